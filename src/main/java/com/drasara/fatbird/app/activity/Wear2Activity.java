/*
 * Plays an animated wearing guide chosen by the device type from the "obj" extra, defaulting to 2,
 * and opens the main screen on click.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

public class Wear2Activity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;
	private int device_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wear2_fragment);
		device_type = getIntent().getIntExtra("obj", 2);
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		// Types 2 and 10 each have their own GIF, and every other type gets gif1. SOURCE caches
		// the original GIF data rather than transformed frames.
		if (device_type == 2)
			Glide.with(mContext).load(R.drawable.gif3).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
			//爱呼宝
		else if (device_type == 10)
			Glide.with(mContext).load(R.drawable.gif4).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
		else
			Glide.with(mContext).load(R.drawable.gif1).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}

	@Override
	public void onClick(View v) {
		// This screen does not finish, so it stays on the back stack under the main screen.
		startActivity(new Intent(mContext, MainActivity.class));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
