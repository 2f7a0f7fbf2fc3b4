/*
 * Failure dialog built on WiterBaseDialog whose single button opens SearchDeviceActivity and then
 * dismisses. setView inflates the body and routes button1 to this class's onClick, which replaces
 * the base delegation. The value from setType travels to the activity as the int extra "obj", so
 * it must be set before the button is pressed.
 */
package com.drasara.fatbird.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.activity.SearchDeviceActivity;

public class WiterBindFailDialog extends WiterBaseDialog {

    /**
     * Shadows the inherited context field, and init sets it to the same object that every
     * constructor receives.
     */
    private Context context;

    /**
     * Stays 0 when setType is never called, and 0 is then what the activity receives.
     */
    private int type;

    public WiterBindFailDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WiterBindFailDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected WiterBindFailDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setView(Context context) {
        View views = LayoutInflater.from(context).inflate(R.layout.witerbindfaildialog, null);
        views.findViewById(R.id.button1).setOnClickListener(this);
        return views;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button1:
                Intent intent = new Intent(context, SearchDeviceActivity.class);
                intent.putExtra("obj", type);
                // The activity is started before dismiss, using the context the dialog was built
                // with.
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
