/*
 * A fixed-height header that inflates the current place geo layout into itself and lets callers
 * replace the address line's text.
 */
package com.dorsatix.android.layers.places

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ResourceIds
import app.util2.dpToPx
import com.dorsatix.android.medsestry.R

class GeoAddressHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // The width fills the parent and the height is fixed at 169 dp, converted to pixels for
        // the current screen density, before the layout is inflated.
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            context.dpToPx(169)
        )
        LayoutInflater.from(context).inflate(R.layout.current_place_geo_header, this)
    }

    fun setAddressText(address: String) {
        findViewById<TextView>(ResourceIds.addr).text = address
    }
}
