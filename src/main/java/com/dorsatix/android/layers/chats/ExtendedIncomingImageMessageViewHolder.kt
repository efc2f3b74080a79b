/*
 * Binds incoming image messages on top of the library's image holder. The image loader gets the
 * message thumbnail as its payload, and after the base binding the sender avatar shows only in
 * group dialogs.
 */
package com.dorsatix.android.layers.chats

import android.view.View
import app.resources.ResourceIds
import com.dorsatix.android.data.chatapi.BaseImageMessage
import com.stfalcon.chatkit.messages.MessageHolders
import de.hdodenhof.circleimageview.CircleImageView

class ExtendedIncomingImageMessageViewHolder(itemView: View) :
  MessageHolders.IncomingImageMessageViewHolder<BaseImageMessage>(itemView, null) {

  override fun getPayloadForImageLoader(message: BaseImageMessage?): Any {
    // A null message yields an empty thumbnail (null source, zero sizes), so the payload is never
    // null.
    return message?.thumbnail ?: BaseImageMessage.Thumbnail(null,0,0)
  }

  override fun onBind(message: BaseImageMessage) {
    super.onBind(message)
    if (message.isGroupDialog) {
      itemView.findViewById<CircleImageView>(ResourceIds.userAvatar).visibility = View.VISIBLE
    } else {
      itemView.findViewById<CircleImageView>(ResourceIds.userAvatar).visibility = View.GONE
    }
  }
}
