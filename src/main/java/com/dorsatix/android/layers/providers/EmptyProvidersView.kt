/*
 * Empty-state view for a provider list: it inflates its own layout, and setupView wires the action
 * button and starts the Lottie animation.
 */
package com.dorsatix.android.layers.providers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.dorsatix.android.medsestry.R
import com.google.android.material.button.MaterialButton
import app.resources.ResourceIds

class EmptyProvidersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.providers_empty_layout, this, true)
    }

    fun setupView(onClickListener: View.OnClickListener) {
        findViewById<MaterialButton>(ResourceIds.empty_action_button).setOnClickListener(onClickListener)
        // The animation view is optional (safe calls) while the button is not. A repeatCount of 3
        // plays the animation once plus three repeats.
        findViewById<LottieAnimationView>(ResourceIds.empty_animation)?.apply {
            repeatCount = 3
        }
        findViewById<LottieAnimationView>(ResourceIds.empty_animation)?.apply {
            setAnimation(R.raw.empty_list)
        }
        findViewById<LottieAnimationView>(ResourceIds.empty_animation)?.playAnimation()
    }

}
