// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.Views;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Only the dialog row holders the project extends. */
public class DialogsListAdapter {

    public abstract static class BaseDialogViewHolder<DIALOG extends IDialog<?>> extends ViewHolder<DIALOG> {
        protected ImageLoader imageLoader;

        public BaseDialogViewHolder(View itemView) {
            super(itemView);
        }

        public void setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }
    }

    /**
     * Name, date and text of the last message, dialog avatar, avatar of the last message's sender
     * (group dialogs only) and an unread-count bubble.
     */
    public static class DialogViewHolder<DIALOG extends IDialog<?>> extends BaseDialogViewHolder<DIALOG> {
        protected ViewGroup container;
        protected TextView tvName;
        protected TextView tvDate;
        protected ImageView ivAvatar;
        protected ImageView ivLastMessageUser;
        protected TextView tvLastMessage;
        protected TextView tvBubble;

        public DialogViewHolder(View itemView) {
            super(itemView);
            container = Views.find(itemView, "dialogContainer");
            tvName = Views.find(itemView, "dialogName");
            tvDate = Views.find(itemView, "dialogDate");
            ivAvatar = Views.find(itemView, "dialogAvatar");
            ivLastMessageUser = Views.find(itemView, "dialogLastMessageUserAvatar");
            tvLastMessage = Views.find(itemView, "dialogLastMessage");
            tvBubble = Views.find(itemView, "dialogUnreadBubble");
        }

        @Override
        public void onBind(DIALOG dialog) {
            IMessage last = dialog.getLastMessage();
            if (tvName != null) {
                tvName.setText(dialog.getDialogName());
            }
            if (tvDate != null) {
                // The time is always shown as hour and minute. ChatKit shows the time only for
                // today's messages and a day or year form for older ones, and it accepts a custom
                // date formatter.
                tvDate.setText(last == null || last.getCreatedAt() == null ? ""
                        : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(last.getCreatedAt()));
            }
            if (ivAvatar != null && imageLoader != null) {
                imageLoader.loadImage(ivAvatar, dialog.getDialogPhoto(), null);
            }
            if (ivLastMessageUser != null) {
                boolean group = dialog.getUsers() != null && dialog.getUsers().size() > 1;
                boolean show = group && imageLoader != null && last != null && last.getUser() != null;
                ivLastMessageUser.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    imageLoader.loadImage(ivLastMessageUser, last.getUser().getAvatar(), null);
                }
            }
            if (tvLastMessage != null) {
                tvLastMessage.setText(last == null ? "" : last.getText());
            }
            if (tvBubble != null) {
                tvBubble.setText(String.valueOf(dialog.getUnreadCount()));
                tvBubble.setVisibility(dialog.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
