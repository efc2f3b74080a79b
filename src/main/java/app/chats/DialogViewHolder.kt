package app.chats

import android.view.View
import android.widget.ImageView
import com.dorsatix.android.data.chatapi.BaseDialog
import com.dorsatix.android.medsestry.R
import com.stfalcon.chatkit.dialogs.b_2

class DialogViewHolder(itemView: View) : b_2.b_3<BaseDialog>(itemView) {

    private val bannedIcon = itemView.findViewById<ImageView>(R.id.banned_state)
    private val mutedIcon = itemView.findViewById<ImageView>(R.id.muted_state)

    override fun b(dialog: BaseDialog) {
        super.b(dialog)
        l.visibility = View.VISIBLE
        m.visibility = View.VISIBLE
        bannedIcon.visibility = View.GONE
        mutedIcon.visibility = View.GONE
        if (dialog.users.size < 3) m.visibility = View.GONE
        if (dialog.isBanned) {
            l.visibility = View.INVISIBLE
            bannedIcon.visibility = View.VISIBLE
        }
        if (!dialog.isNotificationsEnabled) mutedIcon.visibility = View.VISIBLE
    }
}
