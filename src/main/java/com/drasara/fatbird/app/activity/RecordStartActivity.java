/*
 * Shows a three-page introduction before recording: a ViewPager of illustrations, plus a text line
 * and a page indicator that follow the current page. A click handled by onClick marks first use in
 * the stored preferences, opens RecordAlarmActivity and closes this screen.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.app.utils.SharedPreferences_JLY;
import com.drasara.fatbird.view1.PagerNumberView;

public class RecordStartActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * images and texts are paired by index; getCount uses images.length while onPageSelected
	 * indexes texts, so both arrays must stay the same length.
	 */
	private int[] images = { R.drawable.sleep_illustrations_1, R.drawable.data_illustrated_3, R.drawable.data_illustrated };
	private int[] texts = { R.string.dhjlhsmjc, R.string.sqqjsjfzzzb, R.string.hsscfbcsyjyzcd };

	private ViewPager viewPager;
	private PagerNumberView pagerNumberView;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordstartactivity);

		setTitleBack();

		textView = (TextView) findViewById(R.id.textView6);

		pagerNumberView = (PagerNumberView) findViewById(R.id.pagelayout);
		// The indicator takes its size from the same image count as the pager.
		pagerNumberView.setSize(images.length);
		viewPager = (ViewPager) findViewById(R.id.viewpager2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	@Override
	protected void onLeftBtnOnClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(mContext, RecordAlarmActivity.class));
		SharedPreferences_JLY.setFirstUsed(mContext);
		finish();
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			textView.setText(texts[position]);
			pagerNumberView.setCurrItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(images[position]);
			container.addView(imageView);
			// The page view itself is the key object, which isViewFromObject matches by identity
			// and destroyItem removes.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	};
}
