/*
 * Builds a non-cancellable prompt with a title, message, icon and two text buttons, filled with
 * default update strings. onCreate inflates the dialogbind layout, and initView finds and labels
 * the views. Clicks on the left or right view are routed to the BindDialogOnClick given to the
 * constructor, which receives the dialog itself. The dialog never dismisses itself here, so the
 * callback has to close it.
 */
package com.drasara.fatbird.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class UpdateDialog extends AlertDialog implements View.OnClickListener {

    private Context context;

    private View doaliglayout;

    private TextView titletext, contenttext, leftbtn, rightbtn;

    private ImageView iconimg;

    public UpdateDialog(Context context, BindDialogOnClick onclick) {
        super(context, R.style.Transparent);
        this.context = context;
        this.onclick = onclick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialogbind, null);
        initView(view);
        // setCancelable(false) also blocks the back key, so only a dismiss call from code can
        // close this dialog.
        setCancelable(false);                   // 点击外部不可dismiss
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    private void initView(View view) {
        doaliglayout = view.findViewById(R.id.doaliglayout);
        leftbtn = (TextView) view.findViewById(R.id.left);
        leftbtn.setOnClickListener(this);
        rightbtn = (TextView) view.findViewById(R.id.right);
        rightbtn.setOnClickListener(this);
        titletext = (TextView) view.findViewById(R.id.title);
        // Fake bold thickens the title through its paint without needing a bold typeface.
        titletext.getPaint().setFakeBoldText(true);
        contenttext = (TextView) view.findViewById(R.id.content);
        iconimg = (ImageView) view.findViewById(R.id.icon);

        titletext.setText(R.string.checkupdate);
        contenttext.setText(R.string.isnew);
        leftbtn.setText(R.string.ignore);
        rightbtn.setText(R.string.nowupdate);
        iconimg.setImageResource(R.drawable.icon);
    }

    /**
     * The setters write to views that exist only after onCreate, which runs on the first show, so
     * call them after show(). Each returns this for chaining.
     */
    public UpdateDialog setLeftText(String str) {
        leftbtn.setText(str);
        return this;
    }

    public UpdateDialog setRightText(String str) {
        rightbtn.setText(str);
        return this;
    }

    public UpdateDialog setTitleText(String str) {
        titletext.setText(str);
        return this;
    }

    public UpdateDialog setContentText(String str) {
        contenttext.setText(str);
        return this;
    }

    public UpdateDialog setIcon1(int src) {
        iconimg.setImageResource(src);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any id other than left or right falls through with no effect.
        switch (v.getId()) {
            case R.id.left:
                onclick.onclickcancle(this);
                break;
            case R.id.right:
                onclick.onclickconfirm(this);
                break;
        }
    }

    private BindDialogOnClick onclick;

    public interface BindDialogOnClick {
        void onclickcancle(UpdateDialog dialog);

        void onclickconfirm(UpdateDialog dialog);
    }

}
