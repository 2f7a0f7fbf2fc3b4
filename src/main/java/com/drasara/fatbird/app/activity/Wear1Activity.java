/*
 * Shows a wearing picture for the device type from the "obj" extra, defaulting to 2. A click
 * starts the matching anti-snore test with a waiting dialog showing. The right title button skips
 * to the main data screen and posts a disconnect string event. Unlike WearActivity, it has two
 * images and does not finish after a click.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.dialog.WaitingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 穿戴叠佩
 */
@Deprecated
public class Wear1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared across instances and outlives this one; each onCreate overwrites it
	 * from the intent.
	 */
	private static int DEVICE_TYPE;
	private ImageView imageView;

	private WaitingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wear_fragment);
		DEVICE_TYPE = getIntent().getIntExtra("obj", 2);
		initView();
		setTitle(-1, -1, -1, -1, -1, R.string.tiaoguo, -1, -1);
		if (dialog == null)
			dialog = new WaitingDialog.Builder(mContext).setText(R.string.jjjrty).builder();
	}


	@Override
	protected void onRightBtnOnClick(View v) {
		startActivity(new Intent(mContext, MainDataActivity.class));
		EventBus.getDefault().post("sleeplecoobroadcase.set.disconnection");
		finish();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		// Type 2 gets one image and every other type the other.
		if (DEVICE_TYPE == 2)
			imageView.setImageResource(R.drawable.ya_1313_jpg);
		else imageView.setImageResource(R.drawable.ya_3100_jpg);
	}

	@Override
	public void onClick(View v) {
		// Covers the launch of the next screen; onStop dismisses it.
		if (dialog != null && !dialog.isShowing()) dialog.show();
		//轮旗八
		if (DEVICE_TYPE == 11) {
			Intent intent = new Intent(mContext, Stopper8AntiSnoreTestActivity.class);
			intent.putExtra("action", 101);
			startActivity(intent);
		}
		//打鼾测试
		else {
			Intent intent = new Intent(mContext, StopperAntiSnoreTestActivity.class);
			intent.putExtra("obj", DEVICE_TYPE);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed when the screen is hidden, so it is gone when the user comes back.
		if (dialog != null) dialog.dismiss();
	}
}
