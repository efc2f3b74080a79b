/*
 * Binds outgoing image messages. The image loader gets the message thumbnail as its payload. After
 * the base binding, the time label gets an indicator icon chosen from the message's send status.
 * The icon is placed after the time with a small gap.
 */
package com.dorsatix.android.layers.chats

import android.view.View
import android.widget.TextView
import app.resources.ResourceIds
import app.util2.dpToPx
import com.dorsatix.android.data.chatapi.BaseImageMessage
import com.dorsatix.android.data.chatapi.BaseMessage
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.messages.MessageHolders

class ExtendedOutcomingImageMessageViewHolder(itemView: View) :
  MessageHolders.OutcomingImageMessageViewHolder<BaseImageMessage>(itemView, null) {

  override fun getPayloadForImageLoader(message: BaseImageMessage?): Any {
    // A null message gets a placeholder thumbnail with null source and zero sizes instead of a
    // null payload.
    return message?.thumbnail ?: BaseImageMessage.Thumbnail(null,0,0)
  }

  override fun onBind(message: BaseImageMessage) {
    super.onBind(message)
    val timeTextView = itemView.findViewById<TextView>(ResourceIds.messageTime)
    // The when is used as an expression with no else branch, so it must cover every SentStatus
    // value; adding a status breaks compilation until it is mapped here.
    val drawable = when(message.sentStatus) {
      BaseMessage.SentStatus.SENDING -> R.drawable.ic_waiting_indicator
      BaseMessage.SentStatus.SENT -> R.drawable.ic_check_indicator
      BaseMessage.SentStatus.DELIVERED -> R.drawable.ic_double_check_indicator
      BaseMessage.SentStatus.FAILED -> R.drawable.ic_error_indicator
      BaseMessage.SentStatus.READ -> R.drawable.ic_double_check_indicator_read
    }
    // Zeros clear the start, top and bottom drawables, so only the end-side status icon remains,
    // sized to its intrinsic bounds.
    timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    // Padding between time text and icon is given in pixels, hence the conversion from 3 dp.
    timeTextView.compoundDrawablePadding = itemView.context.dpToPx(3)
  }
}
