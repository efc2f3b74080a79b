/*
 * Overflow-menu button for toolbars that opens a PopupMenu. It reads the same icon-style attribute
 * and enum as ToolbarBackButton, and it has no click behaviour until inflateMenu supplies a menu.
 */
package com.dorsatix.android.layers.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.PopupMenu
import com.dorsatix.android.medsestry.R

class ToolbarOptionsButton @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Within this class it is read only by the click listener that inflateMenu sets after
     * assigning it.
     */
    lateinit var popupMenu: PopupMenu

    init {
        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // These defaults match ON_IMAGE and are overwritten by the style lookup below.
        setBackgroundResource(R.drawable.toolbar_button_bg_accent)
        setImageResource(R.drawable.ic_more_vert_white)

        // Uses the ToolbarBackButton styleable, so the same attribute and ordinal mapping apply
        // here: 0 WHITE, 1 BLACK, 2 ON_IMAGE.
        context.obtainStyledAttributes(attrs, R.styleable.ToolbarBackButton, 0, 0).apply {
            try {
                when (ToolbarBackButton.IconStyle.values()[getInt(0, 0)]) {
                    ToolbarBackButton.IconStyle.BLACK -> {
                        setBackgroundColor(Color.TRANSPARENT)
                        setImageResource(R.drawable.ic_more_vert_black)
                    }

                    ToolbarBackButton.IconStyle.WHITE -> {
                        setBackgroundColor(Color.TRANSPARENT)
                        setImageResource(R.drawable.ic_more_vert_white)
                    }

                    ToolbarBackButton.IconStyle.ON_IMAGE -> {
                        setBackgroundResource(R.drawable.toolbar_button_bg_accent)
                        setImageResource(R.drawable.ic_more_vert_white)
                    }
                }
            } finally {
                recycle()
            }
        }
    }

    /**
     * Each call makes the button visible, builds a new popup anchored to this button and replaces
     * any earlier popup and click listener.
     */
    fun inflateMenu(menuRes: Int, onMenuItemClickListener: PopupMenu.OnMenuItemClickListener) {
        visibility = View.VISIBLE
        popupMenu = PopupMenu(context ?: return, this).apply {
            setOnMenuItemClickListener(onMenuItemClickListener)
            inflate(menuRes)
        }
        setOnClickListener { popupMenu.show() }
    }
}
