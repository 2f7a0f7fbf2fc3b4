/*
 * Callbacks that TitleBar calls with the clicked view, one per title-bar element.
 */
package com.drasara.fatbird.app;

import android.view.View;

public interface TitleBtnOnClickListener {
    void onLeftBtnOnClick(View v);

    void onRightBtnOnClick(View v);

    void onRightBtnOnClick1(View v);

    void onContentBtnOnClick(View v);
}
