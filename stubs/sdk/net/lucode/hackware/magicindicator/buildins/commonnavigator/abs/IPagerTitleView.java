/*
 * A small working replacement for MagicIndicator (IPagerTitleView), written from the app's
 * callers, not the real library. A title view (a View) that CommonNavigator marks selected or not.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
