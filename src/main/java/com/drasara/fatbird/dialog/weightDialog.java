/*
 * Bottom-sheet picker with one wheel of whole values from 5 to 750 as strings, starting at the
 * weight passed in. Confirming dismisses the sheet and reports the selected string.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view1.WheelView;

import java.util.ArrayList;

public class weightDialog extends WiterBottomDialog {

    WheelView mWheelViewweight;

    OnCompleListener onCompleListener;

    private String weight;

    public weightDialog(@NonNull Context context, OnCompleListener onCompleListener, String weight) {
        super(context);
        this.onCompleListener = onCompleListener;
        this.weight = weight;
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.weightdialog, null);
        mWheelViewweight = (WheelView) view.findViewById(R.id.wheelviewweight);
        mWheelViewweight.setOffset(2);
        ArrayList list = new ArrayList();
        // Items are whole numbers only, so a fractional weight can be shown only by its integer
        // part.
        for (int i = 5; i <= 750; i++) {
            list.add(i + "");
        }

        mWheelViewweight.setItems(list);
        // The escaped dot splits on a literal period, so "62.5" gives "62", and a value without a
        // dot is used whole. weight must be non-null.
        mWheelViewweight.setValue(weight.split("\\.")[0]);

        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (onCompleListener != null) {
            onCompleListener.onComple(mWheelViewweight.getSeletedValue());
        }

    }

    /**
     * 体重选择回调
     */
    public interface OnCompleListener {
        void onComple(String weight);
    }
}
