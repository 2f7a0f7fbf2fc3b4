/*
 * Message dialog built on WiterBaseDialog, whose content comes from setView: a text view for a
 * message and a clear button that dismisses the dialog. setText and setListener return the dialog
 * so calls can be chained. The message string resource id is applied in onCreate.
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
import android.widget.Button;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class Messgedialog extends WiterBaseDialog {
    private int textId;
    private Button leftBtn;
    private Button rightBtn;
    private TextView messgeText;
    private OnClickListener onClickListener;
    private Context context;

    public Messgedialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public Messgedialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected Messgedialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Takes effect only if called before onCreate runs, since nothing else applies textId to the
     * view.
     */
    public Messgedialog setText(int textId) {
        this.textId = textId;
        return this;
    }

    public Messgedialog setListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    private void init(Context context) {
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: 0 means no text was set, and messgeText stays null until setView
        // has run.
        if (textId != 0 && messgeText != null) {
            messgeText.setText(textId);
        }
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.messgedialog, null);
        // Clicks on the clear button go to this dialog's onClick, which dismisses it.
        view.findViewById(R.id.clear).setOnClickListener(this);
        messgeText = (TextView) view.findViewById(R.id.messge);


        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view are ignored.
        if (view.getId() == R.id.clear) {
            dismiss();
        }
    }

    public interface OnClickListener {
        void onLeftClick(Messgedialog dialog, View view);

        void onRightClick(Messgedialog dialog, View view);
    }
}
