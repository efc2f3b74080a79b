/*
 * Card listing a community's chats. setupView hides the card unless the user is a confirmed member
 * and there is at least one chat room or WhatsApp or Telegram contact. It then inflates one row
 * per chat room followed by one row per messenger contact. Chat-room rows navigate in-app through
 * a router resolved from Kodein. Messenger rows keep their Contact in the view tag and share this
 * view's onClick, which opens the contact value as a URI and logs analytics using the community
 * stored by setupView.
 */
package com.dorsatix.android.layers.communitydetail.cards

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.chats.ChatFragment
import app.chats.ChatScreen

import com.dorsatix.android.App
import com.dorsatix.android.data.analytics.AUtil
import com.dorsatix.android.data.analytics.Crabalytics
import com.dorsatix.android.data.crabapi.community.ChatRoom
import com.dorsatix.android.data.model.place.Community
import com.dorsatix.android.data.model.place.Organization.Contact
import com.dorsatix.android.data.model.place.Organization.Contact.Type.Code
import com.dorsatix.android.layers.cards.HeaderCardView
import com.dorsatix.android.medsestry.R

import org.kodein.di.generic.instance

import app.resources.ResourceIds

import app.router.AnalyticsRouter


class ChatsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defRes: Int = 0
) : HeaderCardView(context, attr, defRes), View.OnClickListener {

  /**
   * Set by setupView and read by onClick for analytics, so rows can only be clicked after it is
   * assigned.
   */
  private var community: Community? = null

  init {
    findViewById<TextView>(ResourceIds.header_title).text = context.getString(R.string.chats)
    setIcon(R.drawable.ic_discussions)
  }

  override fun setupView(data: Any) {
    super.setupView(data)

    // The cast throws ClassCastException for any other type, and it smart-casts data to Community
    // for the rest of the method.
    community = data as Community

    // A null chatRooms is treated as no rooms.
    val discussions = data.chatRooms ?: emptyList()

    // Only WhatsApp and Telegram contacts become messenger rows, and other contact types are
    // ignored.
    val messengers = data.contacts()
        .filter { contact ->
          contact.type.code == Code.WHATSAPP || contact.type.code == Code.TELEGRAM
        }

    // For example, a confirmed member with no rooms but one Telegram contact sees the card, while
    // an unconfirmed member is hidden even with rooms.
    if ((messengers.isEmpty() && discussions.isEmpty()) || (data.memberStatus != Community.MemberStatus.CONFIRMED)) {
      visibility = GONE
      return
    }

    visibility = VISIBLE

    val viewGroup = findViewById<LinearLayout>(ResourceIds.groupDiscuss)

    for (chatRoom in discussions) {
      val discussLine =
          LayoutInflater.from(context).inflate(R.layout.discussions_line, this, false)

      // Chat-room rows carry no messenger logo, and only messenger rows set the icon.
      discussLine.findViewById<ImageView>(ResourceIds.messenger_logo).visibility = GONE
      discussLine.findViewById<TextView>(ResourceIds.discussion_title).text = chatRoom.name
      discussLine.findViewById<TextView>(ResourceIds.discussion_topic).text = chatRoom.topic

      // Each listener captures its own chatRoom, so every row opens its own room.
      discussLine.setOnClickListener {
        openChatRoom(
            chatRoom,
            it,
        )
      }

      viewGroup.addView(discussLine)
    }

    for (discuss in messengers) {
      val discussLine =
          LayoutInflater.from(context).inflate(R.layout.discussions_line, this, false)
      val icon = discussLine.findViewById<ImageView>(ResourceIds.messenger_logo)
      // Any code other than WHATSAPP here is TELEGRAM, given the filter above.
      icon.setImageResource(
          if (discuss.type.code == Code.WHATSAPP) R.drawable.ic_whatsapp_gray else R.drawable.ic_telegram_gray,
      )
      discussLine.findViewById<TextView>(ResourceIds.discussion_title).text = discuss.title
      discussLine.findViewById<TextView>(ResourceIds.discussion_topic).text = discuss.comment
      // The tag lets the shared onClick recover which contact was tapped.
      discussLine.tag = discuss
      discussLine.setOnClickListener(this)

      viewGroup.addView(discussLine)
    }
  }

  private fun openChatRoom(
      chatRoom: ChatRoom,
      view: View,
  ) {
    // Resolved lazily from the global Kodein container on each call.
    val router: AnalyticsRouter by App.kodein.instance()

    router.navigateTo(ChatScreen(
        chatRoom.chatId,
        ChatFragment.NotificationMode.INAPP,
    ))
  }

  override fun onClick(v: View) {

    // Only messenger rows register this listener, so the tag is always a Contact here.
    val contact = v.tag as Contact

    // The contact value is used directly as the URI, and ACTION_VIEW leaves the choice of the
    // handling app to the system.
    val i = Intent(Intent.ACTION_VIEW, Uri.parse(contact.value))
    ContextCompat.startActivity(v.context, i, null)

    // community!! holds because setupView assigns it before adding any clickable row.
    Crabalytics.logEvent(
        Crabalytics.Event.community_contact_click,
        AUtil.getCommunityType(community!!),
        AUtil.getCommunityUID(community!!),
        AUtil.getCommunityName(community!!),
        AUtil.getCommunityContactType(contact.type.code),
    )
  }
}
