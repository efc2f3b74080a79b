/*
 * Shows a 28dp bell indicator that switches between an off icon, a spinner and an on icon. Each
 * setStatus call rebuilds the single child view for the new status. It also remembers the status
 * it replaces, which refresh uses to step back once.
 */
package com.dorsatix.android.layers.feed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.dorsatix.android.medsestry.R
import app.util2.dpToPx

class SubscribeBellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These are declared before init, so both are set when init calls setStatus. That first call
     * leaves previousStatus as LOADING, so refresh before any other change keeps the spinner.
     */
    private var status = BellStatus.LOADING
    private var previousStatus = BellStatus.LOADING

    init {
        setStatus(status)
        val params = LayoutParams(
            context.dpToPx(
                28
            ), context.dpToPx(28)
        )
        params.gravity = Gravity.CENTER
        layoutParams = params
    }

    fun setStatus(status: BellStatus) {
        previousStatus = this.status
        this.status = status
        // Clearing first keeps exactly one child, so repeated calls don't stack icons or spinners.
        removeAllViews()
        when (this.status) {
            BellStatus.OFF -> {
                val imageView = ImageView(context)
                imageView.setImageResource(R.drawable.ic_notifications_off_white)
                // imageTintList exists only from Lollipop on. On older devices the icon keeps the
                // drawable's own colors.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    imageView.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            imageView.context,
                            R.color.theme_toolbar_text
                        )
                    )
                }
                addView(imageView)
            }
            BellStatus.LOADING -> {
                val progressBar = ProgressBar(context)
                // MULTIPLY multiplies each pixel of the spinner drawable by the toolbar text
                // color.
                progressBar.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(progressBar.context, R.color.theme_toolbar_text),
                    PorterDuff.Mode.MULTIPLY
                )
                addView(progressBar)
            }
            BellStatus.ON -> {
                val imageView = ImageView(context)
                imageView.setImageResource(R.drawable.ic_notifications_white)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    imageView.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            imageView.context,
                            R.color.theme_toolbar_text
                        )
                    )
                }
                addView(imageView)
            }
        }
    }

    // Goes back to the status shown before the last change
    fun refresh() {
        // Because this goes through setStatus, the state being left becomes previousStatus. After
        // ON then LOADING, refresh shows ON, and a second refresh shows LOADING again.
        setStatus(previousStatus)
    }

    enum class BellStatus { OFF, LOADING, ON }
}
