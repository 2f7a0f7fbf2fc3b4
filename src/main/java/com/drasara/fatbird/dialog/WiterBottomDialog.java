/*
 * Abstract base for bottom-anchored sheets. onCreate sets the witerbottomdialog layout, adds the
 * subclass body from setView and wires the layout's button1 to the subclass's onClick. It then
 * stretches the window to full width, wraps its height and pins it to the bottom centre.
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
import android.widget.LinearLayout;

import com.drasara.fatbird.R;

public abstract class WiterBottomDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    protected LinearLayout layout;

    protected Button btn;

    public WiterBottomDialog(@NonNull Context context) {
        super(context, R.style.Full_width);
        this.context = context;
    }

    public WiterBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected WiterBottomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.witerbottomdialog);
        layout = (LinearLayout) findViewById(R.id.layout);
        // setView runs here at the first show, after subclass constructors have stored their
        // starting values.
        layout.addView(setView(context));

        btn = (Button) findViewById(R.id.button1);
        btn.setOnClickListener(this);
        // The back key can close the sheet without reaching onClick, so in that case subclasses
        // report no result.
        setCancelable(true);
        Window dialogWindow = this.getWindow();

        /*获得窗体的视图*/
        View decorView = dialogWindow.getDecorView();
        // Zero decor padding lets the content reach the window edges, so the MATCH_PARENT width
        // below is not inset.
        decorView.setPadding(0, 0, 0, 0);
        /*获得窗体属性*/
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The changed width and height take effect only once the attributes are passed back here.
        dialogWindow.setAttributes(lp);
    }

    protected abstract View setView(Context context);

}
