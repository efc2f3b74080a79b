/*
 * Builds a grid of card buttons for an event community's detail screen. The init block fixes
 * padding and derives the column count from screen width. setupView then rebuilds the grid from
 * the community's data. It adds one card for each section that has content: links, participants,
 * description, discussion channels, contacts and member discounts. Each card is built by
 * createMenuItem. Only confirmed members get the real click action; everyone else gets a toast.
 * Navigation goes through the injected router.
 */
package com.dorsatix.android.layers.communitydetail

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.community.navigation.MembersRoute
import app.events.providers.EventProvidersScreen
import app.resources.ResourceIds
import app.ui.contacts.ContactListAdapter
import app.util2.dpToPx
import app.util2.getScreenWidth
import app.util2.showToastResource
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.customListAdapter
import com.dorsatix.android.App
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization
import com.dorsatix.android.medsestry.R
import app.router.AnalyticsRouter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.kodein.di.generic.instance

class EventMenuGridLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

  /**
   * Resolved lazily from the application's DI container on first use, so no router lookup happens
   * unless a card is clicked.
   */
  private val mRouter: AnalyticsRouter by App.kodein.instance()

  /**
   * Fixed cell width in pixels, used for cards only when the grid has more than one column.
   */
  private val cellWidth = context.dpToPx(172)

  init {
    val dp8 = context.dpToPx(8)
    this.setPadding(dp8,dp8,dp8,dp8)
    // Columns are how many 172 dp cells fit in the screen width minus the 8 dp side padding. For
    // example, if dpToPx(8) is 24 and dpToPx(172) is 516 on a 1080-pixel screen, (1080 - 48) / 516
    // = 2; integer division drops the leftover space.
    this.columnCount = (context.getScreenWidth() - dp8*2) / context.dpToPx(172)
    val layoutParams = LayoutParams()
    // Centres the grid horizontally inside its parent.
    layoutParams.setGravity(Gravity.CENTER_HORIZONTAL)
    this.layoutParams = layoutParams
  }

  /**
   * Wraps the inflated item layout in a styled card inside a padded FrameLayout, and returns the
   * FrameLayout as the grid child. The card's click handler depends on isActive.
   */
  private fun createMenuItem(
    textId: Int, iconId: Int, onClickListener: OnClickListener, isActive: Boolean
  ): View {
    val cardView = CardView(context)
    LayoutInflater.from(context).inflate(R.layout.event_menu_item, cardView, true)
    cardView.apply {
      cardElevation = 4.0f
      preventCornerOverlap = false
      useCompatPadding = true
      setCardBackgroundColor(ContextCompat.getColor(context, R.color.event_menu_card_bg))
      radius = 9.0f
      cardView.findViewById<ImageView>(ResourceIds.menuItemIcon).setImageResource(iconId)
      cardView.findViewById<TextView>(ResourceIds.menuItemTitle).setText(textId)
      // Inactive cards stay clickable but only show a toast asking the user to join the event, so
      // the listener is never left unset.
      if (isActive) {
        setOnClickListener(onClickListener)
      } else {
        setOnClickListener {
          context.showToastResource(R.string.you_must_be_participant_of_the_event)
        }
      }
    }
    // The 4 dp frame padding plus the card's compat padding make the gap between neighbouring
    // cards.
    val dp4 = context.dpToPx(4)
    val frameLayout = FrameLayout(context)
    frameLayout.setPadding(dp4, dp4, dp4, dp4)
    frameLayout.addView(cardView)
    val layoutParams = LayoutParams()
    // With one column the width is 0 and the FILL alignment sizes the card to the column; with
    // several columns each card is fixed at cellWidth.
    val width = if (columnCount == 1) 0 else cellWidth
    layoutParams.apply {
      setGravity(Gravity.CENTER_HORIZONTAL)
      // An UNDEFINED start lets GridLayout place cards in the order they are added, wrapping after
      // columnCount.
      val spec = spec(UNDEFINED, FILL)
      columnSpec = spec
      this.width = width
    }
    frameLayout.layoutParams = layoutParams
    return frameLayout
  }

  /**
   * Rebuilds the menu for the given community and may be called again: non-event communities hide
   * the grid and return early, otherwise old cards are removed before the new ones are added.
   */
  fun setupView(community: Community) {
    if (community.communityType != Community.CommunityTypeCode.EVENT) {
      this.visibility = View.GONE
      return
    }
    this.removeAllViews()
    this.visibility = View.VISIBLE
    // Each group below filters the same contact list by type code, so one contact appears under at
    // most one card.
    val links = community.contacts().filter {
      it.type.code == Organization.Contact.Type.Code.LINK
    }
    // Each card is added only if its group is non-empty, and each passes confirmed membership as
    // isActive.
    if (links.isNotEmpty()) {
      this.addView(
        createMenuItem(
          R.string.links_to_materials,
          R.drawable.ic_attachments_big,
          OnClickListener {
            MaterialDialog(context).apply {
              this.customListAdapter(
                ContactListAdapter(this.context, community, links)
              )
            }.show()
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    // Participants card appears whenever the member count is positive, independent of contacts.
    if (community.membersCount > 0) {
      this.addView(
        createMenuItem(
          R.string.participants,
          R.drawable.ic_members_big,
          OnClickListener {
            mRouter.navigateTo(
              MembersRoute(
                communityId = community.id,
                communityType = community.communityType
              )
            )
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    val description = community.description
    // Checks the local copy; the dialog later reads community.description again.
    if (!description.isNullOrEmpty()) {
      this.addView(
        createMenuItem(
          R.string.information,
          R.drawable.ic_info_big,
          OnClickListener {
            MaterialAlertDialogBuilder(context)
              .setTitle(R.string.info)
              .setMessage(community.description)
              .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
              }
              .show()
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    val discussions = community.contacts().filter {
      it.type.code == Organization.Contact.Type.Code.TELEGRAM
          || it.type.code == Organization.Contact.Type.Code.WHATSAPP
    }
    if (discussions.isNotEmpty()) {
      this.addView(
        createMenuItem(
          R.string.discussion,
          R.drawable.ic_discussions_big,
          OnClickListener {
            MaterialDialog(context).apply {
              this.customListAdapter(
                ContactListAdapter(this.context, community, discussions)
              )
            }.show()
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    val contacts = community.contacts().filter {
      it.type.code == Organization.Contact.Type.Code.PHONE
          || it.type.code == Organization.Contact.Type.Code.WEBSITE
          || it.type.code == Organization.Contact.Type.Code.EMAIL
    }
    if (contacts.isNotEmpty()) {
      this.addView(
        createMenuItem(
          R.string.contacts,
          R.drawable.ic_mail_big,
          OnClickListener {
            MaterialDialog(context).apply {
              this.customListAdapter(
                ContactListAdapter(this.context, community, contacts)
              )
            }.show()
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    // Assumes an event community always has a non-null event; the !! throws here if it does not,
    // even when no discount card would be shown.
    val providersCount = community.event!!.providersCount
    if (providersCount > 0) {
      this.addView(
        createMenuItem(
          R.string.discounts_for_members,
          R.drawable.ic_discounts_big,
          OnClickListener {
            mRouter.navigateTo(
              EventProvidersScreen(
                eventId = community.event!!.id
              )
            )
          },
          community.memberStatus == Community.MemberStatus.CONFIRMED
        )
      )
    }
    // If no section produced a card the grid is hidden rather than left as an empty padded block.
    if (childCount == 0) {
      visibility = View.GONE
    }
  }
}
