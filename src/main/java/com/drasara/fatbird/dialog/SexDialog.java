/*
 * Shows a two-choice radio picker inside the bottom sheet from WiterBottomDialog and reports the
 * choice when the sheet's confirm button is clicked. The constructor stores the starting value and
 * the callback. setView, called from the base onCreate, inflates the buttons, applies the starting
 * value and wires a shared listener that turns the checked button green and the other grey.
 * onClick dismisses first, then passes 1 when the male button is checked and 0 otherwise.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.drasara.fatbird.R;

public class SexDialog extends WiterBottomDialog {

    OnCompleListener onCompleListener;

    RadioButton maleBtn, femaleBtn;

    /**
     * Starting choice: 0 checks the female button, and any other value, including the default -1,
     * checks the male button.
     */
    int sex = -1;

    public SexDialog(@NonNull Context context, OnCompleListener onCompleListener, int sex) {
        super(context);
        this.onCompleListener = onCompleListener;
        this.sex = sex;
    }

    @Override
    protected View setView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.sexdialog, null);

        maleBtn = (RadioButton) view.findViewById(R.id.male);
        // The listener is attached before setChecked below, so the initial check also fires it.
        // The button whose state does not change never fires, so its grey colour is set
        // explicitly.
        maleBtn.setOnCheckedChangeListener(onCheckedChangeListener);
        femaleBtn = (RadioButton) view.findViewById(R.id.female);
        femaleBtn.setOnCheckedChangeListener(onCheckedChangeListener);

        if (sex == 0) {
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
            onCompleListener.onComple(maleBtn.isChecked() ? 1 : 0);
        }
    }

    /**
     * Reads the inherited context at call time, so it works even though this field is initialised
     * after the base constructor has run.
     */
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
