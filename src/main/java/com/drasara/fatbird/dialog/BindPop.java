/*
 * A screen-filling PopupWindow built from the dialogbind layout, with a title, content text, icon
 * and two text buttons. The setters fill these views and return this for chaining. Button clicks
 * go to the BindDialogOnClick passed in the constructor. Touches above or below the inner
 * doaliglayout box dismiss the popup.
 */
package com.drasara.fatbird.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drasara.fatbird.R;

public class BindPop implements View.OnClickListener {
	private TextView leftbtn;
	private TextView rightbtn;
	private TextView titletext;
	private TextView contenttext;
	private ImageView iconimg;
	private Context context;
	private BindDialogOnClick onclick;
	private PopupWindow pop;
	private View doaliglayout;
	/**
	 * onclick must not be null, because onClick calls it without a check.
	 */
	public BindPop(Context context,BindDialogOnClick  onclick) {
		this.context = context;
		this.onclick = onclick;
        View popLayout = LayoutInflater.from(context)
                .inflate(R.layout.dialogbind, null);
		initView(popLayout);
		pop = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The height overrides the WRAP_CONTENT given above, so the popup and its backdrop cover
        // the whole window and the touch listener sees touches around the box.
        pop.setWidth(LayoutParams.MATCH_PARENT);
        pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		pop.setOutsideTouchable(false);
		// dismiss when touching above or below the dialog area
		popLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getY()>doaliglayout.getBottom()){
					pop.dismiss();
				}
				if(event.getY()<doaliglayout.getTop()){
					pop.dismiss();
				}
				return false;
			}
		});
	}
	public boolean isShowing(){
		if(pop!=null){
          return pop.isShowing();
		}
		return false;
	}
	public void dismiss(){
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
		}
	}
	public void setOutsideTouchable(boolean outsiderToucable){
		pop.setOutsideTouchable(outsiderToucable);
	}
	/**
	 * The cast requires the constructor's context to be an Activity. The isShowing check stops a
	 * second show while the popup is visible.
	 */
	public void show(){
		if(!pop.isShowing())
		pop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	public void show(View v){
		if(!pop.isShowing())
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private void initView(View view) {
		doaliglayout = view.findViewById(R.id.doaliglayout);
		leftbtn = (TextView) view.findViewById(R.id.left);
		leftbtn.setOnClickListener(this);
		rightbtn = (TextView) view.findViewById(R.id.right);
		rightbtn.setOnClickListener(this);
		titletext = (TextView) view.findViewById(R.id.title);
		// Fake bold draws the title thicker.
		titletext.getPaint().setFakeBoldText(true);
		contenttext = (TextView) view.findViewById(R.id.content);
		iconimg = (ImageView) view.findViewById(R.id.icon);

	}
	public BindPop setLeftText(String text){
		leftbtn.setText(text);
		return this;
	}
	public BindPop setRightText(String text){
		rightbtn.setText(text);
		return this;
	}
	public BindPop setTitleText(String text){
		titletext.setText(text);
		return this;
	}
	public BindPop setContentText(String text){
		contenttext.setText(text);
		return this;
	}
	public BindPop setIcon1(int idplus){
		iconimg.setImageResource(idplus);
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Clicks do not dismiss the popup; the callback gets this instance so it can call
			// dismiss.
			onclick.onclickcancle(this);
			break;
		case R.id.right:
			onclick.onclickconfirm(this);
			break;

		}
	}
	public interface BindDialogOnClick{
		public void onclickcancle(BindPop dialog);
		public void onclickconfirm(BindPop dialog);
	}
}
