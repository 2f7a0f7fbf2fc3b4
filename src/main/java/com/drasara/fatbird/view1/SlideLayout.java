/*
 * A LinearLayout whose first child can be dragged to the right by changing that child's left
 * margin. On touch down, init records the child's layout params and a threshold offsx. On move,
 * the margin is set to the rightward distance from the down point. On up or cancel, the listener
 * fires if the threshold was reached; otherwise the child snaps back to margin 0.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.drasara.fatbird.R;

public class SlideLayout extends LinearLayout {
    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float recentx = 0, downx;
    int offsx = 0;
    LinearLayout.LayoutParams lp;
    int width;

    public void setonMoveCompleteListener(onMoveCompleteListener lis) {

        monMoveCompleteListener = lis;
    }

    onMoveCompleteListener monMoveCompleteListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        // Runs on every ACTION_DOWN. The move and up branches read lp and offsx, so they rely on
        // this having run first.
        lp = (LayoutParams) getChildAt(0).getLayoutParams();
        width = getWidth();
        // The threshold is the free width less two x10 dimensions. For example, 1080 − 200 − 2×20
        // = 840.
        offsx = (int) (width - getChildAt(0).getWidth() - getResources().getDimension(R.dimen.x10)*2);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recentx = event.getX();
                downx = recentx;
                init();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once the threshold is reached, the child is left where it is and only the
                // listener is told.
                if (lp.leftMargin >= offsx) {
                    if (monMoveCompleteListener != null) {
                        monMoveCompleteListener.onMoveComplete(event);
                    }
                    break;
                }
                lp.leftMargin = 0;
                getChildAt(0).setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // 向左滑动
                if (x - downx <= 0) {
                    // The margin keeps its last value.
                    return true;
                }

                lp.leftMargin = (int) (x - downx);
                Log.i("iiiiiiiiiiiiii", lp.leftMargin + "  " + offsx);
                // lp is the child's own params object, so the new margin is already stored and the
                // up branch sees it. Without setLayoutParams, though, no relayout is requested and
                // the child stays where it last was.
                if (lp.leftMargin >= offsx) {
                    return false;
                }
                getChildAt(0).setLayoutParams(lp);
                recentx = x;

                break;
            default:
                break;
        }
        return true;
    }

    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            android.os.Message message = new android.os.Message();
            if (msg.arg1 > 100) {
                scrollTo((msg.arg1 - 100), 0);
                message.what = 1;
                message.arg1 = msg.arg1;
                han.sendMessageDelayed(message, 100);
            } else {
                message.what = 1;
                message.arg1 = msg.arg1;
                han.sendMessageDelayed(message, 100);
                han.removeMessages(1);
                scrollTo(msg.arg1, 0);
            }
        }
    };

    public interface onMoveCompleteListener {
        public void onMoveComplete(MotionEvent ev);
    }
}
