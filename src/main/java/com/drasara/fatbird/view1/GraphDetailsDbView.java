/*
 * Plots per-minute entries on the curve chart over a fixed 25 to 95 scale, using the value
 * DBUtils.getDb returns for each entry's average and showing the entry's minute count as an hh:mm
 * bubble.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.util.AttributeSet;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.SnoreMinute;
import com.drasara.frame.Utils.DBUtils;

import java.util.List;

/**
 * 详细报告所有睡眠图 重写了dialogtext 设置
 */
public class GraphDetailsDbView extends GraphBaseView {

    public GraphDetailsDbView(Context context) {
        super(context);
        init();
    }

    public GraphDetailsDbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs after the base constructor's own private init, which this method does not override.
     */
    private void init() {
        setRightText("dB");
        setLinearColor(getResources().getColor(R.color.green1));
    }


    @Override
    protected int initYMax(List list2) {
        return 90+5;
    }

    @Override
    protected int initYMin(List list2) {
        return 25+0;
    }

    @Override
    protected int getValue(Object t) {
        return DBUtils.getDb(((SnoreMinute) t).getVoxAvg());
    }

    @Override
    protected String getDialogText(Object t) {
        SnoreMinute minute = (SnoreMinute) t;
        int num = minute.getMinute();
        // E.g. minute 125 gives "02:05"; counts of 6000 or more give three-digit hours.
        return format.format(num/60) + ":" + format.format(num%60);
    }

    @Override
    protected void getTouch() {
    }
}
