/*
 * Bottom-sheet dialog with three buttons, each reporting a choice code to OnCompleListener:
 * TYPE_CAMERA for button1, TYPE_PHOTO for button2 and TYPE_CANCLE for any other click. The dialog
 * never dismisses itself on a click; the listener receives the dialog instance so it can close it.
 * onCreate inflates the layout, wires the buttons and stretches the window across the full width
 * at the bottom edge with no decor padding.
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

public class CameraBottomDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected Button btn;
    protected OnCompleListener onCompleListener;
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_PHOTO = 1;
    /**
     * Values passed as tag to onComple.
     */
    public static final int TYPE_CANCLE = 2;

    /**
     * Only this constructor sets context and onCompleListener; the other two constructors leave
     * both unset.
     */
    public CameraBottomDialog(@NonNull Context context, OnCompleListener onCompleleisten) {
        super(context, R.style.Full_width);
        this.context = context;
        this.onCompleListener = onCompleleisten;
    }

    public CameraBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CameraBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.camerabottomdialog);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        this.setCancelable(true);
        Window dialogWindow = this.getWindow();
        // Clearing the decor view's padding lets the full-width content reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams mLayoutParams = dialogWindow.getAttributes();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Anchors the dialog at the bottom of the screen, centred horizontally.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(mLayoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button1) {
            onCompleListener.onComple(this, TYPE_CAMERA);
        } else if (view.getId() == R.id.button2) {
            onCompleListener.onComple(this, TYPE_PHOTO);
        } else {
            // Reached by any click that is not button1 or button2, which here means button3.
            onCompleListener.onComple(this, TYPE_CANCLE);
        }

    }

    public interface OnCompleListener {
        void onComple(CameraBottomDialog dialog, int tag);
    }
}
