/*
 * Bottom-sheet picker with two wheels, one for years 1900 to 2017 and one for months 01 to 12,
 * pre-set to the strings passed in. setView, run from the base onCreate, fills both wheels. The
 * base confirm button lands in onClick, which dismisses and reports the selected strings of both
 * wheels.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view1.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class birthDialog extends WiterBottomDialog {

    private OnCompleListener onCompleListener;

    private WheelView mWheelView, mWheelViewMonth;

    private int index = 2;

    private String year, month;

    public birthDialog(@NonNull Context context, OnCompleListener onCompleListener, String year, String month) {
        super(context);
        this.onCompleListener = onCompleListener;
        this.year = year;
        this.month = month;
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.birthdialog, null);
        mWheelViewMonth = (WheelView) view.findViewById(R.id.wheelviewmonth);
        mWheelViewMonth.setOffset(2);

        mWheelView = (WheelView) view.findViewById(R.id.wheelviewyear);
        mWheelView.setOffset(2);

        ArrayList list = new ArrayList();
        for (int i = 1900; i <= 2017; i++) {
            list.add(i + "");
        }

        mWheelView.setItems(list);
        // String concatenation turns a null year into the text "null" instead of throwing.
        mWheelView.setValue(year + "");

        ArrayList<String> listMonth = new ArrayList<>();
        // The "00" pattern pads each month to two digits, so month 3 is listed as "03", and a
        // month passed in must use that form to equal an item.
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 1; i <= 12; i++) {
            listMonth.add(df.format(i));
        }

        mWheelViewMonth.setItems(listMonth);
        mWheelViewMonth.setValue(month + "");

        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (onCompleListener != null) {
            // Values come back exactly as listed, for example "1990" and "07".
            onCompleListener.onComple(mWheelView.getSeletedValue(), mWheelViewMonth.getSeletedValue());
        }
    }

    public interface OnCompleListener {
        void onComple(String year, String month);
    }
}
