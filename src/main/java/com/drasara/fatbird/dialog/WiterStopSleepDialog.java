/*
 * Two-button confirmation on WiterBaseDialog. The left button dismisses through this class's
 * onClick, while the right button is wired straight to the listener passed to the first
 * constructor. That listener does not close the dialog on its own, so it must call dismiss itself
 * if the dialog should close.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;

public class WiterStopSleepDialog extends WiterBaseDialog {

    private Context mContext;

    /**
     * Shadows the base field and is set only by the first constructor, so the other two
     * constructors leave btn_right1 with no click listener.
     */
    private View.OnClickListener onClickListener;

    public WiterStopSleepDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.mContext = context;
        this.onClickListener = listener;
    }

    public WiterStopSleepDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected WiterStopSleepDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View setView(Context context) {

        View views = LayoutInflater.from(context).inflate(R.layout.witerstopsleepdialog, null);

        views.findViewById(R.id.btn_left).setOnClickListener(this);
        views.findViewById(R.id.btn_right1).setOnClickListener(onClickListener);

        return views;
    }

    @Override
    public void onClick(View view) {
        // Only btn_left is routed here, so the base delegation to its own listener is never
        // reached.
        switch (view.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
        }
    }
}
