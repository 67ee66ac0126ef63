// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (JitPack only, no
// reachable registry serves it): what a MagicIndicator shows. It receives the page events that
// ViewPagerHelper.bind forwards; jiongx's CommonNavigator use and its own MyCircleNavigator implement it.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    /** Called by MagicIndicator.setNavigator once the navigator has been added to the indicator. */
    void onAttachToMagicIndicator();

    /** Called by MagicIndicator.setNavigator when another navigator replaces this one. */
    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator's content after its data changed. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
