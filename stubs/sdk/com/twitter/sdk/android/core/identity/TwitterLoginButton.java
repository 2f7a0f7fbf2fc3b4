/*
 * A plain stand-in for the Twitter Kit for Android (TwitterLoginButton), written from the app's
 * callers, not the real SDK. The callers only keep it as a field, so it is a plain Button that can
 * also sit in a layout.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterLoginButton extends Button {

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
