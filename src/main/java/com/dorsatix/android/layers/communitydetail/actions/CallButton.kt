/*
 * Phone-contact action. updateCommunity stores the community and enables the button only when it
 * has at least one PHONE contact, and a click opens a dialog listing those contacts through
 * ContactListAdapter.
 */
package com.dorsatix.android.layers.communitydetail.actions

import android.content.Context
import android.util.AttributeSet

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter

import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization

import app.ui.contacts.ContactListAdapter

class CallButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : ActionButton(context, attr, defRes) {

    override val filter: Organization.Contact.Type.Code = Organization.Contact.Type.Code.PHONE

    fun updateCommunity(community: Community) {
        this.mCommunity = community
        // A null mContacts (no community) and an empty list both give false, so the base class
        // disables and dims the button.
        isEnabled = this.mContacts?.isNotEmpty() == true
    }

    /**
     * The getter builds a new lambda on each read. Its !! assertions depend on the click listener
     * existing only while enabled.
     */
    override val onClickAction: () -> Unit
        get() = {
            MaterialDialog(context).show {
                customListAdapter(
                    ContactListAdapter(
                        context,
                        mCommunity!!,
                        mContacts!!,
                    )
                )
            }
        }
}
