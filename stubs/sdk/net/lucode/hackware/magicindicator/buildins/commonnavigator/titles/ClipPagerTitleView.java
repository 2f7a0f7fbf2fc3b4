/*
 * A small working replacement for MagicIndicator (ClipPagerTitleView), written from the app's
 * callers, not the real library. A centred one-line title: in the text colour, and in the clip
 * colour while its page is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ClipPagerTitleView extends TextView implements IPagerTitleView {
    private int mTextColor;
    private int mClipColor;
    private boolean mSelected;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        if (!mSelected) {
            super.setTextColor(color);
        }
    }

    public void setClipColor(int color) {
        mClipColor = color;
        if (mSelected) {
            super.setTextColor(color);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mSelected = true;
        super.setTextColor(mClipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mSelected = false;
        super.setTextColor(mTextColor);
    }
}
