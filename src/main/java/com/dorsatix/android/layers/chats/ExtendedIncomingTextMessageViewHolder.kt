/*
 * Binds incoming text messages: after the base binding it shows the sender avatar only in group
 * dialogs, then pads the already-set message text with trailing non-breaking spaces.
 */
package com.dorsatix.android.layers.chats

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.resources.ResourceIds
import com.dorsatix.android.data.chatapi.BaseMessage
import com.stfalcon.chatkit.messages.MessageHolders
import de.hdodenhof.circleimageview.CircleImageView

class ExtendedIncomingTextMessageViewHolder(itemView: View) :
  MessageHolders.IncomingTextMessageViewHolder<BaseMessage>(itemView, null) {

  @SuppressLint("SetTextI18n")
  override fun onBind(message: BaseMessage) {
    super.onBind(message)
    if (message.isGroupDialog) {
      itemView.findViewById<CircleImageView>(ResourceIds.userAvatar).visibility = View.VISIBLE
    } else {
      itemView.findViewById<CircleImageView>(ResourceIds.userAvatar).visibility = View.GONE
    }
    val itemText = itemView.findViewById<TextView>(ResourceIds.messageText)
    // Must run after super.onBind, which sets the text this appends to; ten non-breaking spaces
    // cannot be split by line wrapping, so they stay together at the end of the last line.
    itemText.text = "${itemText.text.toString()}${"\u00A0".repeat(10)}"
  }
}
