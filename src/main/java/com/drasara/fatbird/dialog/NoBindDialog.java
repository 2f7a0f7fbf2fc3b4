/*
 * Centred, wrap-content prompt dialog. button1 forwards the click to the caller's
 * View.OnClickListener and leaves the dialog open, while imageButton dismisses it. onCreate
 * inflates the layout, wires both buttons and removes the decor padding.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drasara.fatbird.R;

public class NoBindDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;

    /**
     * Only this constructor sets mContext and onClickListener; the other two constructors leave
     * both unset.
     */
    public NoBindDialog(@NonNull Context context, View.OnClickListener onClickListener) {
        super(context, R.style.Full_width);
        this.mContext = context;
        this.onClickListener = onClickListener;
    }

    public NoBindDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected NoBindDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    View.OnClickListener onClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nobinddialog);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.imageButton).setOnClickListener(this);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        // Clearing the decor view's padding keeps the wrap-content window sized to the layout
        // itself.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(mLayoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button1) {
            // The dialog stays open; the caller's listener decides whether to close it.
            onClickListener.onClick(view);
        } else if (view.getId() == R.id.imageButton) {
            // The image button only closes the dialog and does not notify the caller.
            dismiss();
        }

    }
}
