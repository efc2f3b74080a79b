/*
 * Binds one dialog row and adds banned and muted icons to ChatKit's default row. Every visibility
 * is reset first, because recycled rows keep the state left by the previous dialog.
 */
package app.chats

import android.view.View
import android.widget.ImageView
import com.dorsatix.android.data.chatapi.BaseDialog
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.dialogs.DialogsListAdapter

class DialogViewHolder(itemView: View) : DialogsListAdapter.DialogViewHolder<BaseDialog>(itemView) {

    private val bannedIcon = itemView.findViewById<ImageView>(R.id.banned_state)
    private val mutedIcon = itemView.findViewById<ImageView>(R.id.muted_state)

    override fun onBind(dialog: BaseDialog) {
        super.onBind(dialog)
        ivAvatar.visibility = View.VISIBLE
        ivLastMessageUser.visibility = View.VISIBLE
        bannedIcon.visibility = View.GONE
        mutedIcon.visibility = View.GONE
        // A dialog with fewer than three users hides the last-message author's avatar.
        if (dialog.users.size < 3) ivLastMessageUser.visibility = View.GONE
        if (dialog.isBanned) {
            // INVISIBLE keeps the avatar's space, so the banned icon takes its place without
            // shifting the row.
            ivAvatar.visibility = View.INVISIBLE
            bannedIcon.visibility = View.VISIBLE
        }
        if (!dialog.isNotificationsEnabled) mutedIcon.visibility = View.VISIBLE
    }
}
