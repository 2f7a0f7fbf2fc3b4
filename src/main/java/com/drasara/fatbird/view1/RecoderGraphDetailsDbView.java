/*
 * Sets up the shared graph base view to plot each minute's average sound level in dB on a fixed 25
 * to 95 scale, with no gradient and a green line. Before data is passed on, notfiyDateChange1
 * smooths it in place with a centred five-point moving average. getValue and getDialogText both
 * read the minute's sound average.
 */
package com.drasara.fatbird.view1;

import android.content.Context;
import android.util.AttributeSet;

import com.drasara.fatbird.R;
import com.drasara.fatbird.entity.RecSnoreMinute;

import java.util.List;

public class RecoderGraphDetailsDbView<T> extends GraphBaseView {
    public RecoderGraphDetailsDbView(Context context) {
        super(context);
        init();
    }

    public RecoderGraphDetailsDbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGradient(false);
        setRightText("dB");
        setLinearColor(getResources().getColor(R.color.green1));
    }

    @Override
    protected String getDialogText(Object t) {
        return ((RecSnoreMinute) t).getSoundAvg() + "";
    }

    public void notfiyDateChange1(List<RecSnoreMinute> list) {
        // Null lists and lists of fewer than five entries pass through unsmoothed; otherwise the
        // first two and last two entries keep their values.
        if (list != null && list.size() >= 5) {
            float[] raw = new float[list.size()];
            for (int j = 0; j < list.size(); j++) {
                raw[j] = list.get(j).getSoundAvg();
            }
            for (int i = 2; i < list.size() - 2; i++) {
                float avg;
                float soundcontent = 0;
                for (int h = -2; h <= 2; h++) {
                    // Each average reads the raw values saved before any entry was overwritten.
                    // Example: 40,50,60,70,80 turns index 2 into 60.
                    soundcontent += raw[i + h];
                }
                avg = soundcontent / 5;
                // The average is truncated to an int, so 60.8 becomes 60, and the caller's list
                // entries are changed in place.
                list.get(i).setSoundAvg((int) avg);
            }
        }
        notfiyDateChange(list);
    }

    @Override
    protected int initYMax(List list) {
        // The range is fixed whatever the data holds.
        return 95;
    }

    @Override
    protected int initYMin(List list) {
        return 25;
    }

    @Override
    protected int getValue(Object t) {
        return ((RecSnoreMinute) t).getSoundAvg();
    }

    @Override
    protected void getTouch() {

    }
}
