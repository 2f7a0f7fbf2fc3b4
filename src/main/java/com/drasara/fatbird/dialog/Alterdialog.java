/*
 * A two-button message dialog built on WiterBaseDialog. setView inflates the alterdialog layout,
 * makes the dialog the click handler of both buttons, and shows the message resource if one was
 * set. Button clicks are passed to the caller's OnClickListener. The dialog does not dismiss
 * itself on a click.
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

public class Alterdialog extends WiterBaseDialog {
	private Context context;
	private Button leftBtn,rightBtn;
	private TextView messgeText;
	private int textId;
	private OnClickListener onClickListener;

	public Alterdialog(@NonNull Context context) {
		super(context);
		init(context);
	}

	public Alterdialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected Alterdialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}


	/**
	 * The id is stored so that setView can apply it if the view is not built yet. If it is built,
	 * the id is applied at once. Returns this for chaining.
	 */
	public Alterdialog setText(int text){
		this.textId = text;
		if(messgeText!=null) messgeText.setText(text);
		return this;
	}

	public Alterdialog setListener(OnClickListener onClickListener){
		this.onClickListener = onClickListener;
		return this;
	}

	private void init(Context context){
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View setView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.alterdialog, null);
		view.findViewById(R.id.btn_left).setOnClickListener(this);
		view.findViewById(R.id.btn_right1).setOnClickListener(this);
		messgeText = (TextView) view.findViewById(R.id.messge);
		// 0 means no message was set, so the layout's own text stays.
		if(textId!=0) messgeText.setText(textId);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views are ignored. With no listener, a click does nothing, not even
		// dismissing the dialog.
		switch (v.getId()){
			case R.id.btn_left:
				if(onClickListener!=null)
					onClickListener.onLeftClick(this,v);
				break;
			case R.id.btn_right1:
				if(onClickListener!=null)
					onClickListener.onRightClick(this,v);
				break;
		}
	}



	/**
	 * The dialog is passed to both methods so the handler can dismiss it or change it.
	 */
	public interface OnClickListener{
		void onLeftClick(Alterdialog dialog, View v);
		void onRightClick(Alterdialog dialog, View v);
	}


}
