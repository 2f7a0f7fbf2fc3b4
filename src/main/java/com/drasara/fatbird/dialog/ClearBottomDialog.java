/*
 * Bottom-sheet confirmation dialog. button2 hands the dialog to OnCompleListener and leaves
 * closing it to the listener, while button3 only dismisses it. onCreate inflates the layout, wires
 * those two buttons and stretches the window across the full width at the bottom edge with no
 * decor padding.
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
import android.widget.Button;

import com.drasara.fatbird.R;

public class ClearBottomDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected Button btn;
    protected OnCompleListener onCompleListener;
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_CANCLE = 2;

    /**
     * Only this constructor sets context and onCompleListener; the other two constructors leave
     * both unset.
     */
    public ClearBottomDialog(@NonNull Context context, OnCompleListener onCompleleisten) {
        super(context, R.style.Full_width);
        this.context = context;
        this.onCompleListener = onCompleleisten;
    }

    public ClearBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ClearBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.clearbottomdialog);
        // button1 gets no click listener here, and onClick ignores it as well.
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        // Clearing the decor view's padding lets the full-width content reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(mLayoutParams);
    }

    @Override
    public void onClick(View view) {
        // Clicks on button1 fall through and do nothing.
        if (view.getId() != R.id.button1) {
            if (view.getId() == R.id.button2) {
                // The dialog is not dismissed here; the listener receives it and decides whether
                // to close it.
                onCompleListener.onComple(this);
            } else {
                this.dismiss();
            }
        }

    }

    public interface OnCompleListener {
        void onComple(ClearBottomDialog dialog);
    }
}
