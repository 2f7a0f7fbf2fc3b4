/*
 * Shows a wearing picture for the device type from the "obj" extra, defaulting to 2, and on click
 * starts that device's anti-snore test, then finishes. A waiting dialog shows during the launch.
 * The right title button skips to the main data screen and posts a disconnect string event.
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
public class WearActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the value is shared by all instances; each onCreate replaces it from the intent.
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
		// Types 2 and 10 have their own images, and all other types fall back to ya_4100_jpg.
		if (DEVICE_TYPE == 2)
			imageView.setImageResource(R.drawable.ya_1313_jpg);
		else if (DEVICE_TYPE == 10)
			imageView.setImageResource(R.drawable.ya_3100_jpg);
		else imageView.setImageResource(R.drawable.ya_4100_jpg);
	}

	@Override
	public void onClick(View v) {
		// Shown while the test screen starts; onStop dismisses it.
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
		// Finishing here means back from the test does not return to this screen.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissed when the screen stops, so no dialog is left over after finish.
		if (dialog != null) dialog.dismiss();
	}
}
