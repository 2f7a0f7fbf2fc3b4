/*
 * Snaps the list so a whole row sits at the top once scrolling stops, and fades each row's
 * imageView1 by its place on screen. When the list goes idle, the scroll listener picks the snap
 * direction. From API 19 the Handler then moves a few pixels per message and reposts until the row
 * is aligned; older versions use smoothScrollToPositionFromTop. The fade pass runs on every scroll
 * callback.
 */
package com.drasara.fatbird.view1;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.CurrentApp;

public class AutoStopListView extends ListView {

	private int height;
	private int offsdp = 3;
	private int offspx;

	@SuppressWarnings("deprecation")
	public AutoStopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(on);
		// Rounds dp to whole pixels: density 2.0 gives 6.0 + 0.5 → 6, and density 1.5 gives 4.5 +
		// 0.5 → 5.
		double f = CurrentApp.density * offsdp;
		offspx = (int) (f + 0.5);
	}

	OnScrollListener on = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// When scrolling stops, snap the first row to the top of the list
			if (scrollState == 0) {
				View v = getChildAt(0);
				int offset = v.getTop();

				height = v.getHeight();

				// scrollListBy and canScrollList exist only from API 19, hence the split. A row
				// hidden by more than half snaps forward to the next row (message 3); otherwise it
				// snaps back to the current one (message 4).
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

					if (offset < -height / 2) {
						// Clearing queued messages before posting keeps a single stepping loop of
						// each kind.
						han.removeMessages(3);
						han.sendEmptyMessage(3);
					} else {
						han.removeMessages(4);
						han.sendEmptyMessage(4);
					}

				}else {
					int i = getFirstVisiblePosition();

					if (offset < -height / 2) {
						i++;
						smoothScrollToPositionFromTop(i, 0, 2000);

					} else {

						smoothScrollToPositionFromTop(i, 0, 2000);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


			setItem();
		}
	};


	Handler han = new Handler() {

		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void handleMessage(Message msg) {

			if (getChildCount() == 0) {
				return;
			}
			View v = getChildAt(0);
			int offset = v.getTop();

			// Each message moves at most offspx pixels and then posts itself again. The loop ends
			// when child 0's top is exactly 0, or, going forward, when the list's end is reached.
			if (msg.what == 3) {
				 if (offset == 0 || !canScrollList(1)) {
					han.removeMessages(3);
				}else{

					// A forward step pushes content up by offspx; once child 0's top lies within
					// offspx of zero, scrollListBy(offset) lands it exactly.
					if (offset < -offspx) {
						scrollListBy(offspx);
					}else{
						scrollListBy(offset);
					}

					han.sendEmptyMessage(3);
				}

			}else if(msg.what==4){

				 if (offset == 0) {
					han.removeMessages(4);
				}else{

					// A negative distance moves content down. The last gap under offspx is closed
					// exactly: offset -4 with offspx 6 scrolls by -4.
					if (offset < -offspx) {
						scrollListBy(-offspx);
					}else{
						scrollListBy(offset);
					}
					han.sendEmptyMessage(4);

				}
			}
		};
	};

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	/**
	 * The alpha ramp peaks in the middle. exist is 1 when the first row's top is at or below 0,
	 * shifting every row one slot so that child 2 rather than child 3 is opaque. The child count
	 * plus exist must stay within the seven entries of aph.
	 */
	public void setItem() {
		float[] aph = { 0.1f, 0.2f, 0.5f, 1f, 0.5f, 0.2f, 0.1f };

		int exist = 0;
		if (getChildAt(0) != null) {
			if (getChildAt(0).getTop() >= 0) {
				exist = 1;
			}
		}

		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);

			if (v != null) {
				View im = v.findViewById(R.id.imageView1);
				im.setAlpha(aph[i + exist]);
			}
		}
	}
}
