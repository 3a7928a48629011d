/*
 * A modal confirm dialog with a title, a message and two buttons that reports the user's choice to
 * a listener and then closes. Both constructors inflate the same layout and wire both buttons to
 * this dialog; the second also sets the button labels. onClick routes by view id to the positive
 * or negative callback and dismisses in every case. The back key can cancel it but a tap outside
 * cannot, and a cancel does not reach the listener.
 */
package com.symerio.musicbox.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symerio.musicbox.controller.util.StringUtils;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private DialogActionListener listener;

    public ConfirmDialog(Context context, String title, String message,
                         DialogActionListener listener) {
        super(context, R.style.DialogStyleConfirm);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        this.setContentView(view);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        messageView = (TextView) view.findViewById(R.id.message_tv);
        positiveButton = (Button) view.findViewById(R.id.positive_button);
        negativeButton = (Button) view.findViewById(R.id.negative_button);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // When StringUtils reports the title empty, the layout's own text stays in place; the
        // message follows the same rule.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public ConfirmDialog(Context context, String title, String message, String positiveStr,
                         String negativeStr, DialogActionListener listener) {
        super(context, R.style.DialogStyleConfirm);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        this.setContentView(view);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        messageView = (TextView) view.findViewById(R.id.message_tv);
        positiveButton = (Button) view.findViewById(R.id.positive_button);
        // Button labels are set as given, with no empty check, unlike the title and message.
        positiveButton.setText(positiveStr);
        negativeButton = (Button) view.findViewById(R.id.negative_button);
        negativeButton.setText(negativeStr);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                listener.onPositive();
                break;
            case R.id.negative_button:
                listener.onNegative();
                break;
            default:
                break;
        }
        // Runs after either callback and also for an unexpected id, so any click handled here
        // closes the dialog.
        dismiss();
    }

    /**
     * Receives the result of a button press; exactly one of the two methods runs per press.
     */
    public interface DialogActionListener {
        public void onPositive();

        public void onNegative();
    }
}
