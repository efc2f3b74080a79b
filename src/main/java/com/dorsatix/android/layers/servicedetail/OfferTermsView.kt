/*
 * Renders an offer-agreement sentence whose trailing terms-of-service phrase links to the
 * order-offer step for one provider. Styling and text are applied only when setupView is called,
 * so the view stays empty until then. Each call replaces the text with a new span bound to the
 * given provider id.
 */
package com.dorsatix.android.layers.servicedetail

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.dorsatix.android.App
import com.dorsatix.android.medsestry.R
import org.kodein.di.generic.instance
import app.router.AnalyticsRouter
import app.navigation.screens.OrderOfferStep

class OfferTermsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The span is a nested, not inner, class, so it holds only the provider id and no reference to
     * the view.
     */
    class OfferTermsSpan(private val providerId: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            // The router is resolved from the Kodein container at click time rather than when the
            // span is built.
            val router: AnalyticsRouter by App.kodein.instance()
            router.navigateTo(OrderOfferStep(providerId))
        }
    }

    fun setupView(providerId: String) {
        setTextColor(ContextCompat.getColor(context, R.color.reg_terms_of_use_label))
        setLinkTextColor(textColors)
        setTextSize(13f)
        gravity = Gravity.CENTER
        movementMethod = LinkMovementMethod.getInstance()

        val spannable = SpannableStringBuilder(context.getString(R.string.offer_agree_text) + " ")
        val linkSpan = OfferTermsSpan(providerId)
        // start is taken after the space has been appended, so the link covers only the terms
        // phrase.
        val start = spannable.length
        spannable.append(context.getString(R.string.to_terms_of_service))
        spannable.setSpan(linkSpan, start, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(spannable, TextView.BufferType.SPANNABLE)
    }


}
