/*
 * Shows the terms-of-use consent sentence as a centred text view in which everything after the
 * opening phrase is one clickable link. The init block styles the text, then builds a spannable
 * from string resources. It marks the appended part with a private span whose click passes the
 * rules URL to openUrl on the hosting activity.
 */
package com.dorsatix.android.layers.registration

import android.app.Activity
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
import app.util2.openUrl

class TermsOfUseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private class RulesLinkSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            (context as Activity)
                    .openUrl(App.mContext.getString(R.string.dorsatix_rules_url))
        }
    }

    init {
        setTextColor(ContextCompat.getColor(context, R.color.reg_terms_of_use_label))
        // Links reuse the normal text colors, so the link is not tinted differently from the rest
        // of the sentence.
        setLinkTextColor(textColors)
        setTextSize(13f)
        gravity = Gravity.CENTER
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        movementMethod = LinkMovementMethod.getInstance()

        val spannable = SpannableStringBuilder(context.getString(R.string.terms_logging_in_you_agree_to) + " ")
        val linkSpan = RulesLinkSpan(context)
        // The span starts after the leading phrase and its trailing space, so that space is not
        // part of the link.
        val start = spannable.length
        spannable.append(context.getString(R.string.terms_of_use_app) + " " +
                context.getString(R.string.terms_and_agree_to) + " " +
                context.getString(R.string.terms_processing_personal_data))
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the span out of the
        // link.
        spannable.setSpan(linkSpan, start, spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(spannable, TextView.BufferType.SPANNABLE)
    }

}
