/*
 * Plugs per-record average sound levels into the shared graph base view, plotting each
 * RecStatistics as a yellow dB point on a fixed 25 to 95 scale with points and touch enabled.
 * getValue supplies both the plotted value and the label text, and it returns -1 to mark records
 * that have no usable reading.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.util.AttributeSet;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.RecStatistics;
import com.drasara.frame.Utils.DBUtils;

import java.util.List;

public class RecorderGraphHistoryDbView extends GraphBaseView1 {
    public RecorderGraphHistoryDbView(Context context) {
        super(context);
        init();
    }

    public RecorderGraphHistoryDbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setRightText("dB");
        setLinearColor(getResources().getColor(R.color.yel1ow2));
    }

    @Override
    protected String getDialogText(Object listItem) {
        if (getValue(listItem) < 0) {
            return null;
        }
        return getValue(listItem) + "";
    }

    @Override
    protected int getValue(Object listItem) {
        RecStatistics recStatistics = (RecStatistics) listItem;
        // A negative sleep time or a zero sound average marks a record with no reading. Returning
        // -1 makes getDialogText return null, so no label is shown for that point.
        if (recStatistics.getSleep_time() < 0 || recStatistics.getSound_avg() == 0) {
            return -1;
        }
        return DBUtils.getDb(recStatistics.getSound_avg());
    }

    @Override
    public void setPathEffect() {
        isPathEffect = false;
    }

    @Override
    protected int[] getColor() {
        return yellowcolors;
    }

    @Override
    protected void setisPoint() {
        isPoint = true;
    }

    @Override
    protected void getTouch() {
        isTouch= true;
    }


    @Override
    protected int initYMax(List list) {
        return 95;
    }

    @Override
    protected int initYMin(List list) {
        return 25;
    }
}
