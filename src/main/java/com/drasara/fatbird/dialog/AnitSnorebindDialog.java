/*
 * A non-cancelable dialog with one button that shows connection progress. When setView builds the
 * view, it enters the connecting state. A main-thread Handler then counts down from DURATION,
 * rewriting the button text each second, and switches to the disconnected state once the count
 * drops below zero. A caller can call setState at any time, for example with STATE_CONNECTED, and
 * this stops the countdown. Any click on the button dismisses the dialog and reports the current
 * state to the listener.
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

public class AnitSnorebindDialog extends WiterBaseDialog {
	public static final int STATE_DISCONNECT =0; //连接失败
	public static final int STATE_CONNECTING = 1;//连接中
	public static final int STATE_CONNECTED = 2;//连接成功
	/**
	 * Countdown length in seconds.
	 */
	private static final int DURATION = 10;
	private Context context;
	private Button btn;
	private AnitSnorebindDialog.OnClickListener onclick;
	private int state;
	private int time = DURATION;
	/**
	 * Each message shows the current count and reschedules itself. Trace: time 10 is shown at
	 * once, then 9 through 0 at one-second steps; the next message sees -1 and calls
	 * setState(STATE_DISCONNECT), about 11 seconds after the start.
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
	public AnitSnorebindDialog(@NonNull Context context) {
		// The one-argument constructor applies the Full_width style.
		super(context,R.style.Full_width);
		init(context);
	}

	public AnitSnorebindDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
		init(context);
	}

	protected AnitSnorebindDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context){
		this.context = context;
	}
	/**
	 * Before setView has built the button, this only stores the state. initData then overwrites it
	 * with STATE_CONNECTING, so a state set that early does not survive view creation.
	 */
	public void setState(int state){
		this.state = state;
		if(btn!=null)
		refresh();
	}

	public void setOnClickListener(AnitSnorebindDialog.OnClickListener onclick){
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
	 * Values other than the three STATE_ constants change nothing.
	 */
	private void refresh(){
		switch (state){
			case STATE_CONNECTING:
				time = DURATION;
				// Pending ticks are removed before the new first tick is sent, so repeated
				// connecting calls restart one countdown instead of running two at once.
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
				// The button is disabled during the countdown, so a click can only report a
				// connected or disconnected state.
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
				btn.setText(R.string.cxbdsb);
				btn.setEnabled(true);
				btn.setBackgroundResource(R.drawable.ghost);
				btn.setTextColor(context.getResources().getColor(R.color.green7));
				break;
		}
	}
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener decides what to do
		// next from the state value.
		dismiss();
		if(onclick!=null){
			onclick.onClick(this,v,state);
		}


	}


	public interface OnClickListener {
		void onClick(AnitSnorebindDialog dialog, View v, int state);
	}
}
