/*
 * A WiterBaseDialog that inflates the anitsnorebinddialog layout and registers itself as the click
 * handler of that layout's button1.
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

import com.drasara.fatbird.R;

public class AnitSnoreConnetDialog extends WiterBaseDialog {
	/**
	 * Set by every constructor through init.
	 */
	private Context context;

	public AnitSnoreConnetDialog(@NonNull Context context) {
		super(context);
		init(context);
	}

	public AnitSnoreConnetDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected AnitSnoreConnetDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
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
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied against a parent.
		View view = LayoutInflater.from(context).inflate(R.layout.anitsnorebinddialog, null);
		view.findViewById(R.id.button1).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.button1:

				break;

		}
	}
}
