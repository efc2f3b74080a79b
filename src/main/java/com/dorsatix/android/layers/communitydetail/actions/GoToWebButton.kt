/*
 * Website-contact action. updateCommunity enables the button only when the community has a WEBSITE
 * contact, and a click shows those contacts in a list dialog.
 */
package com.dorsatix.android.layers.communitydetail.actions

import android.content.Context
import android.util.AttributeSet

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter

import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization

import app.ui.contacts.ContactListAdapter

class GoToWebButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : ActionButton(context, attr, defRes) {

  override val filter: Organization.Contact.Type.Code = Organization.Contact.Type.Code.WEBSITE

  fun updateCommunity(community: Community) {
    this.mCommunity = community
    // For example, a community with two WEBSITE contacts enables the button, and one with none
    // disables it.
    isEnabled = this.mContacts?.isNotEmpty() == true
  }

  // Uses the constructor's context for both the dialog and the adapter.
  override val onClickAction: () -> Unit = {
    MaterialDialog(context).show {
      // mCommunity and mContacts are read when clicked, not when the lambda is created, so they
      // reflect the latest updateCommunity call.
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
