// Stand-in for ChatKit (com.stfalcon.chatkit), not served here: a small RecyclerView-based message
// list and input; only the members the project calls. Views come from the layouts the app passes in.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.stfalcon.chatkit.commons.Views;

/** Attachment button, text field and send button, built in code. */
public class MessageInput extends LinearLayout {

    public interface InputListener {
        /** Returns true when the input was taken, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    protected EditText messageInput;
    protected ImageButton messageSendButton;
    protected ImageButton attachmentButton;

    private CharSequence input = "";
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        attachmentButton = Views.named(new ImageButton(context), "attachmentButton");
        attachmentButton.setImageResource(android.R.drawable.ic_menu_add);
        attachmentButton.setBackground(null);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) {
                attachmentsListener.onAddAttachments();
            }
        });
        addView(attachmentButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageInput = Views.named(new EditText(context), "messageInput");
        messageInput.setMaxLines(5);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input = s;
                messageSendButton.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        messageSendButton = Views.named(new ImageButton(context), "messageSendButton");
        messageSendButton.setImageResource(android.R.drawable.ic_menu_send);
        messageSendButton.setBackground(null);
        messageSendButton.setEnabled(false);
        messageSendButton.setOnClickListener(v -> {
            if (inputListener != null && inputListener.onSubmit(input)) {
                messageInput.setText("");
            }
        });
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public ImageButton getButton() {
        return messageSendButton;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }
}
