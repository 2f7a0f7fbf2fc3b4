/*
 * Dialog built from the playescdialog layout with two controls. tuichu runs the caller's click
 * listener directly, and quxiao dismisses the dialog.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;

import com.drasara.fatbird.R;

public class PlayEscDialog extends Dialog {
    /**
     * Only this constructor stores the listener; the other two leave onClickListener unset.
     */
    public PlayEscDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Full_width);
        this.onClickListener = onClickListener;
    }

    public PlayEscDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PlayEscDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    View.OnClickListener onClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.playescdialog);
        // The caller's listener is attached as it is, so clicking tuichu does not close the dialog
        // unless that listener does.
        findViewById(R.id.tuichu).setOnClickListener(onClickListener);
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

}
