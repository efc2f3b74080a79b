/*
 * A clickable text row showing a provider's name in bold, followed by its address, with a pin icon
 * at the start. The constructor sets the look and a selectable background taken from the app
 * theme. setupView fills in the text and the click handler for one provider, and tapping opens a
 * map route only when the provider has an address.
 */
package com.dorsatix.android.layers.orders

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Provider
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import app.community.navigation.OpenMapRoute
import org.kodein.di.generic.instance
import app.util2.dpToPx
import app.util2.setHtmlText
import org.jetbrains.anko.backgroundDrawable
import views.startPadding
import org.jetbrains.anko.textColorResource as textColorRes
import views.tintRes
import org.jetbrains.anko.topPadding

class PreorderAddressLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textAlignment = View.TEXT_ALIGNMENT_CENTER

        (context.dpToPx(3)).let {
            setPadding(it, it, it, it)
        }

        textSize = 12f
        textColorRes = R.color.white

        // The size and alignment set here replace the 12sp and centered values set just above, so
        // the row shows 14sp start-aligned text.
        startPadding = context.dpToPx(12)
        topPadding = context.dpToPx(8)
        textSize = 14f
        tintRes = R.color.order_place_line
        textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pin_geo_wrapped, 0, 0, 0)
        compoundDrawablePadding = context.dpToPx(4)

        // Reads the theme's selectableItemBackground as a resource id at index 0 of the requested
        // attributes. The TypedArray is recycled once the id has been turned into a drawable.
        val attrsArray = context.theme.obtainStyledAttributes(
            R.style.AppTheme,
            intArrayOf(R.attr.selectableItemBackground)
        )

        val background = ContextCompat.getDrawable(
            context,
            attrsArray.getResourceId(0, 0)
        )

        attrsArray.recycle()
        backgroundDrawable = background
    }

    fun setupView(provider: Provider) {
        // For title "Clinic" and address title "Main 5" this gives "<b>Clinic</b>, Main 5". With
        // no address, only the bold title remains.
        val text = """<b>${provider.title}</b>${provider.address?.let { ", ${it.title}" } ?: ""}"""
        setHtmlText(text)

        // The router is resolved from App.di only when the click listener first uses it.
        val router by App.di.instance<AnalyticsRouter>()

        if (provider.address != null) {
            setOnClickListener {
                router.navigateTo(OpenMapRoute(provider.id, provider.address))
            }
        }
    }
}
