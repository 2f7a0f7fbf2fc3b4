/*
 * Message dialog with a close control and one action button, themed with add_dialog by the
 * one-argument constructor. setMessge only stores the text, which onCreate copies into the view,
 * so the text must be set before the first show, and later calls leave the shown text unchanged.
 * Clicking button1 dismisses and then forwards the click to the listener set through
 * setOnClickListener.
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
import android.widget.TextView;

import com.drasara.fatbird.R;

public class UpdateDialog2 extends Dialog {

    private String text;

    TextView messgeText;

    View.OnClickListener onClickListener;

    public UpdateDialog2(@NonNull Context context) {
        super(context, R.style.add_dialog);
    }

    public UpdateDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected UpdateDialog2(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UpdateDialog2 setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public UpdateDialog2 setMessge(String messge) {
        this.text = messge;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedialog);

        messgeText = (TextView) findViewById(R.id.messge);
        messgeText.setText(text);

        // The clear control only dismisses and invokes no callback.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens first, and the listener then receives the button1 view.
                dismiss();
                onClickListener.onClick(view);
            }
        });
    }
}
