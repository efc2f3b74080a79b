/*
 * Binds outgoing text messages. After the base binding it pads the message text with trailing
 * non-breaking spaces. It then puts a send-status icon after the time label, using the same
 * status-to-icon mapping as the outgoing image holder.
 */
package com.dorsatix.android.layers.chats

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import app.resources.ResourceIds
import app.util2.dpToPx
import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.messages.MessageHolders

class ExtendedOutcomingTextMessageViewHolder(itemView: View) :
  MessageHolders.OutcomingTextMessageViewHolder<BaseMessage>(itemView, null) {

  @SuppressLint("SetTextI18n")
  override fun onBind(message: BaseMessage) {
    super.onBind(message)
    val itemText = itemView.findViewById<TextView>(ResourceIds.messageText)
    // Appends to the text super.onBind just set; twelve non-breaking spaces here versus ten in the
    // incoming holder, and they cannot be split across a wrap.
    itemText.text = "${itemText.text.toString()}${"\u00A0".repeat(12)}"
    val timeTextView = itemView.findViewById<TextView>(ResourceIds.messageTime)
    // Expression when without else: every SentStatus value must have an icon or the code does not
    // compile.
    val drawable = when (message.sentStatus) {
      BaseMessage.SentStatus.SENDING -> R.drawable.ic_waiting_indicator
      BaseMessage.SentStatus.SENT -> R.drawable.ic_check_indicator
      BaseMessage.SentStatus.DELIVERED -> R.drawable.ic_double_check_indicator
      BaseMessage.SentStatus.FAILED -> R.drawable.ic_error_indicator
      BaseMessage.SentStatus.READ -> R.drawable.ic_double_check_indicator_read
    }
    timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    timeTextView.compoundDrawablePadding = itemView.context.dpToPx(3)
  }
}
