/*
 * Abstract base for full-width dialogs whose body comes from a subclass. onCreate sets the shared
 * witerbasedialog layout and adds the view returned by setView into its LinearLayout. Clicks
 * handled by this class are passed on to the listener given to setOnClickListener, unless a
 * subclass overrides onClick.
 */
package com.drasara.fatbird.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;

import com.drasara.fatbird.R;

public abstract class WiterBaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    protected LinearLayout layout;

    protected View.OnClickListener onClickListener;

    public WiterBaseDialog(@NonNull Context context) {
        super(context, R.style.Full_width);
        this.context = context;
    }

    public WiterBaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected WiterBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    protected void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.witerbasedialog);
        layout = (LinearLayout) findViewById(R.id.layout);

        // setView runs here at the first show, after the subclass constructor has finished, so any
        // fields the subclass set in its constructor are already available.
        layout.addView(setView(context));

    }

    /**
     * Called once per onCreate with the stored context, and the returned view must not already
     * have a parent because addView rejects one.
     */
    protected abstract View setView(Context context);


    @Override
    public void onClick(View view) {
        onClickListener.onClick(view);
    }
}
