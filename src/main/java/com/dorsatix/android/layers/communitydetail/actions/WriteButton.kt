/*
 * Email-contact action. updateCommunity enables the button only when the community has an EMAIL
 * contact, and a click opens a dialog listing those contacts through ContactListAdapter, as the
 * other action buttons do.
 */
package com.dorsatix.android.layers.communitydetail.actions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter

import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization

import app.ui.contacts.ContactListAdapter

class WriteButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : ActionButton(context, attr, defRes) {

  override val filter: Organization.Contact.Type.Code = Organization.Contact.Type.Code.EMAIL

  fun updateCommunity(community: Community) {
    this.mCommunity = community
    // This is the only place mCommunity is set, so it must run before the button can be clicked.
    isEnabled = this.mContacts?.isNotEmpty() == true
  }

  /**
   * A fresh lambda is built on each read, and mContacts is recomputed from the community when it
   * runs.
   */
  override val onClickAction: () -> Unit
    get() = {
      val intent = Intent(Intent.ACTION_SENDTO)
      intent.type = "text/plain"
      intent.data = Uri.parse("mailto:")

      MaterialDialog(context).show {
        // The !! assertions rely on the button being enabled only when mContacts is non-empty.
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
