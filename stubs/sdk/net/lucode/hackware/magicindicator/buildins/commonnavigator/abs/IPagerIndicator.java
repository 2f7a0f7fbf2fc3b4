/*
 * A small working replacement for MagicIndicator (IPagerIndicator), written from the app's
 * callers, not the real library. An indicator view (a View) under the titles: CommonNavigator
 * gives it the titles' bounds and the pager's events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> titleBounds);
}
