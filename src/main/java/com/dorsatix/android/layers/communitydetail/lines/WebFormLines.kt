/*
 * Shows one clickable row per web-form contact of a community and opens the contact's address in
 * WebViewActivity when a row is tapped. setupView picks the contacts, inflates a row for each and
 * stores the contact in the row's tag. onClick reads that tag back to build the launch extras, so
 * it depends on rows made by setupView.
 */
package com.dorsatix.android.layers.communitydetail.lines

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.ResourceIds
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.layers.WebViewActivity
import com.dorsatix.android.medsestry.R
import android.content.Intent

class WebFormLines @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        orientation = VERTICAL
        showDividers = SHOW_DIVIDER_MIDDLE
    }

    override fun onClick(v: View) {
        // The tag is always an Organization.Contact because setupView sets it on every row it
        // registers this listener on.
        val contact = v.tag as Organization.Contact

        // The hosting context must be an Activity, otherwise this cast throws.
        val context = context as Activity
        val bundle = Bundle()
        bundle.putString("TITLE_EXTRA", contact.title)
        bundle.putString("URL_EXTRA", contact.value)
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtras(bundle))
    }

    fun setupView(community: Community) {
        val webFormContacts = community.contacts().filter {
            it.type.code == Organization.Contact.Type.Code.WEBFORM
        }
        // With no web-form contacts the whole block is removed from layout, not just left empty.
        if (webFormContacts.isEmpty()) {
            this.setVisibility(View.GONE)
            return
        } else {
            this.setVisibility(View.VISIBLE)
        }

        for (contact in webFormContacts) {
            val lineView = LayoutInflater.from(context)
                .inflate(R.layout.webform_line, this, false)
            lineView.findViewById<TextView>(ResourceIds.webform_title).text = contact.title
            lineView.findViewById<TextView>(ResourceIds.webform_comment).text = contact.comment
            lineView.findViewById<ConstraintLayout>(ResourceIds.webform_line).tag = contact
            lineView.findViewById<ConstraintLayout>(ResourceIds.webform_line).setOnClickListener(this)
            addView(lineView)
        }
    }
}
