/*
 * Text-only notice dialog that reuses the progress layout with its progress view hidden. It is
 * built only through Builder, which copies the text and cancel flags onto a new dialog. With a
 * positive delay, Builder also posts a message that dismisses the dialog later if it is still
 * showing.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class MessgeTextDialog extends Dialog {
    /**
     * String resource id; 0 leaves the layout's own text in place.
     */
    private int text;
    private TextView textView;

    private MessgeTextDialog(Context context) {
        super(context, R.style.add_dialog);
    }

    public void setTextView(int text) {
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progressdialog);
        findViewById(R.id.progress).setVisibility(View.GONE);
        // Inside this layout the message text lives in the view with id button1.
        textView = (TextView) findViewById(R.id.button1);
        if (text != 0) {
            refresh(text);
        }
    }

    public void refresh(int text) {
        // textView is assigned in onCreate, so refresh can be called only after the dialog has
        // been created.
        textView.setText(text);
    }

    /**
     * 构造器
     */
    public final static class Builder {
        private Context mContext;
        private int text;
        private boolean CanceledOnTouchOutside;
        private boolean Cancelable;
        private long delayTime;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置 text
         */
        public Builder setText(int text) {
            this.text = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            CanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            Cancelable = cancelable;
            return this;
        }

        public Builder setDismiss(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        /**
         * Holds the most recent dialog built by this Builder; the pending dismiss message acts on
         * whichever dialog is stored here when it fires.
         */
        private MessgeTextDialog dialog;

        public MessgeTextDialog builder() {
            dialog = new MessgeTextDialog(mContext);
            dialog.setTextView(text);
            dialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
            dialog.setCancelable(Cancelable);
            if (delayTime > 0) {
                // The delay counts from builder(), not from show(); with setDismiss(2000) and
                // show() 500 ms later, the dialog stays up for about 1.5 s.
                handler.sendEmptyMessageDelayed(0, delayTime);
            }
            return dialog;
        }

        /**
         * The no-argument Handler binds to the looper of the thread that creates the Builder.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Does nothing if the dialog was already dismissed or never shown.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
    }
}
