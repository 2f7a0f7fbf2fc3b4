package com.drasara.fatbird.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Adds nothing to Toast, so a view must be set before show, as with Toast.
 */
public class MyToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call
     * {@link #setView} before you can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link android.app.Application}
     *                or {@link android.app.Activity} object.
     */
    public MyToast(Context context) {
        super(context);
    }
}
