/*
 * Shows a text message with an OK button, configured through chained setters for the message, an
 * auto-close delay and a dismiss callback, all set before show. When the delay is positive, show()
 * posts the auto-close runnable to a main-thread handler. Closing by OK, by the timer or by cancel
 * all pass through the dismiss listener, which drops any pending auto-close and then calls the
 * callback.
 */
package com.valvotix.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valvotix.sdk.ResourceIds;

/**
 * A message with an OK button; with a duration set it also closes by itself.
 */
public class MessageDialog extends Dialog {
    private TextView messageText;
    /**
     * In milliseconds, since it goes straight to postDelayed; 0 or a negative value means no
     * auto-close.
     */
    private int duration;
    private Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            // Skips the dismiss when the dialog is no longer showing by the time the runnable
            // runs.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public interface Callback {
        void onDismiss();
    }

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.interact_sdk_dialog_message);
        messageText = (TextView) findViewById(ResourceIds.ViewIds.tv_dialog_message);
        findViewById(ResourceIds.ViewIds.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the pending runnable stops a timer from an earlier showing from closing
                // the dialog early after a later show.
                handler.removeCallbacks(autoClose);
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    public MessageDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public MessageDialog setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public MessageDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (duration > 0) {
            // Clearing first keeps one timer per show: a 3000 ms dialog shown again after 1 s
            // closes 3 s after the second show, not 2 s later.
            handler.removeCallbacks(autoClose);
            handler.postDelayed(autoClose, duration);
        }
    }
}
