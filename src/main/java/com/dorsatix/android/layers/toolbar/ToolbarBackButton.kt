/*
 * Back arrow for toolbars. When tapped, it runs an optional hook and then exits the current screen
 * through the Cicerone router, and its look is chosen from an XML attribute.
 */
package com.dorsatix.android.layers.toolbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import ru.terrakok.cicerone.Router

class ToolbarBackButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val mRouter by App.kodein.instance<Router>()

    /**
     * Runs right before router.exit() on each tap; the default does nothing.
     */
    var funBeforeExit: () -> Unit = {}

    init {
        tag = ToolbarBackButton::class.java
        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        setOnClickListener {
            this.funBeforeExit()
            mRouter.exit()
        }
        context.obtainStyledAttributes(attrs, R.styleable.ToolbarBackButton, 0, 0).apply {
            try {
                // The attribute's integer is read as an IconStyle ordinal: 0 gives WHITE, 1 BLACK
                // and 2 ON_IMAGE, and an unset attribute falls back to 0, WHITE.
                when (IconStyle.values()[getInt(0, 0)]) {
                    IconStyle.BLACK -> {
                        setBackgroundColor(Color.TRANSPARENT)
                        setImageResource(R.drawable.ic_arrow_back_black)
                    }

                    IconStyle.WHITE -> {
                        setBackgroundColor(Color.TRANSPARENT)
                        setImageResource(R.drawable.ic_arrow_back_white)
                    }

                    IconStyle.ON_IMAGE -> {
                        setBackgroundResource(R.drawable.toolbar_button_bg_accent)
                        setImageResource(R.drawable.ic_arrow_back_white)
                    }
                }
            } finally {
                // Recycling in finally returns the TypedArray even if the style lookup throws.
                recycle()
            }
        }
    }

    enum class IconStyle {
        WHITE, BLACK, ON_IMAGE
    }

}
