/*
 * Builds a map pin for a provider: construction inflates the pin layout straight into this
 * LinearLayout and puts a fixed placeholder drawable into its circular image.
 */
package com.dorsatix.android.layers.providers.onmap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dorsatix.android.App
import com.dorsatix.android.data.crabapi.photo.IPhotoApi
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import de.hdodenhof.circleimageview.CircleImageView
import org.kodein.di.generic.instance
import app.resources.ResourceIds

class ProviderPinView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val photoApi: IPhotoApi by App.kodein.instance()

    /**
     * This has no default, so reading it before a provider is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var provider: Provider

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.provider_pin_view, this, true)
        findViewById<CircleImageView>(ResourceIds.ph).setImageResource(R.drawable.ic_provider_ph)
    }

}
