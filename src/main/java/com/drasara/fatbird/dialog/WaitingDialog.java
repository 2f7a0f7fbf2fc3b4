/*
 * Progress dialog configured through its Builder, which collects a text resource, cancel flags and
 * an auto-dismiss delay and hands them to the private constructor. onCreate applies the flags to
 * the platform dialog, inflates progressdialog, sets the text when one was given and starts the
 * timer through setDismiss. The timer is a Handler message that dismisses the dialog after the
 * delay and swallows any exception dismiss throws.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class WaitingDialog extends Dialog {

    private int text;

     private ProgressBar progressBar;

    private TextView textView;

    private boolean Cancelable, CanceledOnTouchOutside;

    private long delayTime;

    private WaitingDialog(Builder builder) {
        super(builder.mContext, R.style.add_dialog);
        text = builder.text;
        Cancelable = builder.Cancelable;
        CanceledOnTouchOutside = builder.CanceledOnTouchOutside;
        delayTime = builder.delayTime;
    }

    public void setTextView(int resId) {
        textView.setText(resId);
    }

    /**
     * This and setCancelable below only record the flag. onCreate passes both values to the
     * superclass, so they take effect only when set before the first show.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        CanceledOnTouchOutside = cancel;
    }

    @Override
    public void setCancelable(boolean flag) {
        Cancelable = flag;
    }

    /**
     * Schedules dismissal delayTime milliseconds from now, and zero or negative schedules nothing.
     * For example, 3000 passed through onCreate closes the dialog three seconds after it is
     * created.
     */
    public void setDismiss(long delayTime) {
        this.delayTime = delayTime;
        if (delayTime > 0) {
            handler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCancelable(Cancelable);
        super.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        setContentView(R.layout.progressdialog);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        textView = (TextView) findViewById(R.id.button1);

        // 0 is the Builder default and means no text was chosen, so the layout's own text is kept.
        if (text != 0) {
            setTextView(text);
        }

        setDismiss(delayTime);
    }

    public final static class Builder {

        private int text;

        private Context mContext;

        private boolean Cancelable, CanceledOnTouchOutside;

        private long delayTime;

        private WaitingDialog dialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setText(int resId) {
            this.text = resId;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.CanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            this.Cancelable = flag;
            return this;
        }

        public Builder setDismiss(long delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings. Unset fields keep Java
         * defaults: no text, both flags false and no auto-dismiss.
         */
        public WaitingDialog builder() {
            dialog = new WaitingDialog(this);
            return dialog;
        }

    }
}
