/*
 * Centred, wrap-content prompt dialog with two actions. button1 opens SearchDeviceActivity,
 * passing 10 under the key "obj", and closes the dialog, while imageButton only closes it. After
 * handling any click, it calls AppUtil.setChangeFirstLogin, so the prompt is recorded whichever
 * way the user leaves it.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.activity.SearchDeviceActivity;
import com.drasara.fatbird.utils.AppUtil;

public class FirstBindDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;

    /**
     * Only this constructor sets mContext, which onClick needs to start the activity and to call
     * AppUtil.
     */
    public FirstBindDialog(@NonNull Context context) {
        super(context, R.style.Full_width);
        this.mContext = context;
    }

    public FirstBindDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected FirstBindDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.firstbinddialog);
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
            Intent intent = new Intent(mContext, SearchDeviceActivity.class);
            intent.putExtra("obj", 10);
            // The activity is started from the dialog's own context before the dialog is
            // dismissed.
            mContext.startActivity(intent);
            dismiss();
        } else if (view.getId() == R.id.imageButton) {
            dismiss();
        }
        // Runs after either branch and also for any other clicked view, so continuing and closing
        // both record the change.
        AppUtil.setChangeFirstLogin(mContext);
    }
}
