/*
 * Wheel-picker dialog that supplies its content to WiterBottomDialog through setView. The wheel
 * shows the caller's list of strings with the given value preselected, and a click closes the
 * dialog and reports the selected index and string.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view1.WheelView;

import java.util.List;

public class DrinkDialog extends WiterBottomDialog {
    private WheelView mWheelViewheight;
    private OnCompleListener onCompleListener;
    private String height;
    private List<String> list;

    /**
     * setView reads list and height, so both are stored for use when the content view is built.
     */
    public DrinkDialog(@NonNull Context context, OnCompleListener onCompleleisten, List<String> lists, String height) {
        super(context);
        this.onCompleListener = onCompleleisten;
        this.height = height;
        this.list = lists;
    }


    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.drinkdialog, null);
        mWheelViewheight = (WheelView) view.findViewById(R.id.wheelviewheight);
        mWheelViewheight.setOffset(2);
        mWheelViewheight.setItems(list);
        mWheelViewheight.setValue(height);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs; the wheel's selection is still read
        // afterwards.
        dismiss();
        if (onCompleListener != null)
            onCompleListener.onComple(mWheelViewheight.getSeletedIndex(), mWheelViewheight.getSeletedValue());
    }

    public interface OnCompleListener {
        /**
         * weight1 is the selected index into the caller's list and weight2 is the string at that
         * index.
         */
        void onComple(int weight1, String weight2);
    }
}
