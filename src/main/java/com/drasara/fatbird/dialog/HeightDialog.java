/*
 * Wheel-picker dialog for a height, supplied to WiterBottomDialog through setView. The wheel lists
 * whole numbers from 30 to 270, preselects the caller's value, and a click closes the dialog and
 * reports the chosen value as a string.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.view1.WheelView;

import java.util.ArrayList;
import java.util.List;

public class HeightDialog extends WiterBottomDialog {
    WheelView mWheelViewheight;
    OnCompleListener onCompleListener;
    private String height;

    public HeightDialog(@NonNull Context context, OnCompleListener onCompleleisten, String height) {
        super(context);
        this.onCompleListener = onCompleleisten;
        this.height = height;
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.heightdialog, null);
        mWheelViewheight = (WheelView) view.findViewById(R.id.wheelviewheight);
        mWheelViewheight.setOffset(2);
        final List<String> strings = new ArrayList<>();
        // Builds 241 entries, "30" to "270", so the entry at index i is 30 + i; index 140 is
        // "170".
        for (int i = 30; i <= 270; i += 1) {
            strings.add(i + "");
        }
        mWheelViewheight.setItems(strings);
        // The caller's height is passed as a string in the same form as these entries.
        mWheelViewheight.setValue(height);

        return view;
    }


    @Override
    public void onClick(View view) {
        // The dialog closes first; the wheel's selected value is still read for the listener
        // afterwards.
        dismiss();
        if (onCompleListener != null)
            onCompleListener.onComple(mWheelViewheight.getSeletedValue());
    }

    public interface OnCompleListener {
        void onComple(String height);
    }
}
