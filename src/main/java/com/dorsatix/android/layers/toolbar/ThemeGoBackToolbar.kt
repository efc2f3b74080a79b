/*
 * Provides a toolbar whose title lives in its own inflated TextView instead of Toolbar's built-in
 * title, with slots for an options button and a custom view.
 */
package com.dorsatix.android.layers.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorsatix.android.medsestry.R

class ThemeGoBackToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.theme_go_back_toolbar, this)
        // The default background is applied only when XML gave none, so a background set in the
        // layout wins.
        if(background == null) setBackgroundResource(R.color.theme_toolbar_bg)

        context.obtainStyledAttributes(attrs, R.styleable.ThemeGoBackToolbar, 0, 0).apply {
            // The first attribute of the ThemeGoBackToolbar styleable supplies the initial title
            // text.
            findViewById<TextView>(R.id.toolbar_title).text = getString(0)
            recycle()
        }
    }

    fun showOptionsButton() { findViewById<ToolbarOptionsButton>(R.id.toolbar_options_button).visibility = View.VISIBLE }

    fun setCustomOptionView(view: View?) {
        val holder = findViewById<FrameLayout>(R.id.custom_option_container)
        // Any earlier custom view is removed first; passing null only clears the container and
        // leaves its visibility as it was.
        holder.removeAllViews()
        if(view == null) return
        holder.addView(view)
        holder.visibility = View.VISIBLE
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.toolbar_title).text = title.orEmpty()
    }

    /** Kotlin's `toolbar.title = …` calls Toolbar's setter: the title goes to this class's TextView too. */
    override fun setTitle(title: CharSequence?) {
        // The lookup is nullable because this override can run before init has inflated the
        // layout, for example from Toolbar's own constructor.
        findViewById<TextView?>(R.id.toolbar_title)?.text = title ?: ""
    }

    override fun getTitle(): String {
        return findViewById<TextView>(R.id.toolbar_title).text.toString()
    }
}
