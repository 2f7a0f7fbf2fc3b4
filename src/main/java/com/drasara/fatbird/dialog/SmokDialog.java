/*
 * Two-option radio picker in a bottom sheet, laid out from smokedialog and built the same way as
 * the sex picker. The constructor keeps the starting index and callback. setView, run by the base
 * onCreate, checks one button and hooks a colour-switching listener to both. The base confirm
 * button calls onClick, which dismisses and reports 1 when the male button is checked, else 0.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.drasara.fatbird.R;

public class SmokDialog extends WiterBottomDialog {

    OnCompleListener onCompleListener;

    RadioButton maleBtn, femaleBtn;

    /**
     * Index 0 pre-checks the female button, and every other value pre-checks the male button.
     */
    int index = 0;

    public SmokDialog(@NonNull Context context, OnCompleListener onCompleListener, int index) {
        super(context);
        this.onCompleListener = onCompleListener;
        this.index = index;
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.smokedialog, null);

        maleBtn = (RadioButton) view.findViewById(R.id.male);
        maleBtn.setOnCheckedChangeListener(onCheckedChangeListener);
        femaleBtn = (RadioButton) view.findViewById(R.id.female);
        femaleBtn.setOnCheckedChangeListener(onCheckedChangeListener);

        // setChecked fires the already attached listener only for the button it changes, so both
        // colours are also set directly to cover the untouched one.
        if (index == 0) {
            femaleBtn.setChecked(true);
            femaleBtn.setTextColor(context.getResources().getColor(R.color.green7));
            maleBtn.setTextColor(context.getResources().getColor(R.color.gray_c2));
        } else {
            maleBtn.setChecked(true);
            maleBtn.setTextColor(context.getResources().getColor(R.color.green7));
            femaleBtn.setTextColor(context.getResources().getColor(R.color.gray_c2));
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (onCompleListener != null) {
            // The reported value comes from the male button alone, since exactly one of the two is
            // always checked after setView.
            onCompleListener.onComple(maleBtn.isChecked() ? 1 : 0);
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                compoundButton.setTextColor(context.getResources().getColor(R.color.green7));
            } else {
                compoundButton.setTextColor(context.getResources().getColor(R.color.gray_c2));
            }
        }
    };

    public interface OnCompleListener {
        void onComple(int index);
    }
}
