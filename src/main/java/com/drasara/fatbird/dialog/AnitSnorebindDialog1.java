/*
 * A dialog that cannot be cancelled and holds one button reflecting a connection attempt. Building
 * the view in setView starts the connecting state: a Handler on the main thread shows a
 * DURATION-second countdown on the button and moves to STATE_DISCONNECT after the count passes
 * zero. Calling setState from outside, such as with STATE_CONNECTED, cancels the pending ticks and
 * restyles the button. A button click dismisses the dialog and passes the current state to the
 * listener.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drasara.fatbird.R;

public class AnitSnorebindDialog1 extends WiterBaseDialog {
	public static final int STATE_DISCONNECT =0; //连接失败
	public static final int STATE_CONNECTING = 1;//连接中
	public static final int STATE_CONNECTED = 2;//连接成功
	/**
	 * Number of seconds the countdown lasts.
	 */
	private static final int DURATION = 10;
	private Button btn;
	private OnClickListener onclick;
	private int state;
	private int time = DURATION;
	/**
	 * Each tick writes the count and then schedules the next one a second later. With DURATION 10,
	 * the button shows 10 down to 0 over about 10 seconds, and the tick after 0 finds time at -1
	 * and switches to the disconnected state.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(time<0){
				setState(STATE_DISCONNECT);
				handler.removeMessages(0);
				return;
			}
			btn.setText(context.getResources().getString(R.string.zzlj)+" "+time+"s");
			time--;
			handler.sendEmptyMessageDelayed(0,1000);
		}
	};

	public AnitSnorebindDialog1(@NonNull Context context) {
		super(context,R.style.Full_width);
		init(context);
	}

	public AnitSnorebindDialog1(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected AnitSnorebindDialog1(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context){
		this.context = context;
	}
	/**
	 * If called before the button exists, only the field changes. setView's initData resets it to
	 * STATE_CONNECTING anyway.
	 */
	public void setState(int state){
		this.state = state;
		if(btn!=null)
			refresh();
	}

	public void setOnClickListener(OnClickListener onclick){
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View setView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.anitsnorebinddialog, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view){
		btn = (Button) view.findViewById(R.id.button1);
		btn.setOnClickListener(this);
	}

	private void initData(){
		setCancelable(false);
		setState(STATE_CONNECTING);
	}

	/**
	 * Only the three STATE_ constants have branches; any other value leaves the button as it is.
	 */
	private void refresh(){
		switch (state){
			case STATE_CONNECTING:
				time = DURATION;
				// Clearing queued ticks first keeps a single countdown running when the connecting
				// state is entered again.
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
				// Disabled while counting, so a click can only report connected or disconnected.
				btn.setEnabled(false);
				btn.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				btn.setTextColor(context.getResources().getColor(R.color.black5));
				break;
			case STATE_CONNECTED:
				handler.removeMessages(0);
				btn.setText(R.string.jxty);
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.ghost);
				btn.setTextColor(context.getResources().getColor(R.color.green7));
				break;
			case STATE_DISCONNECT:
				handler.removeMessages(0);
				btn.setText(R.string.jieshu);
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.ghost);
				btn.setTextColor(context.getResources().getColor(R.color.green7));
				break;
		}
	}
	@Override
	public void onClick(View v) {
		// Dismissal happens first; the listener then gets the state to decide what follows.
		dismiss();
		if(onclick!=null){
			onclick.onClick(this,v,state);
		}


	}


	public interface OnClickListener {
		void onClick(AnitSnorebindDialog1 dialog, View v, int state);
	}
}
