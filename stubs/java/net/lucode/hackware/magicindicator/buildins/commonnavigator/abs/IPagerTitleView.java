// Stand-in for MagicIndicator's
// net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (JitPack only, no
// reachable registry serves it): one title of a CommonNavigator, told by it how its page stands.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** Its page became the selected one. */
    void onSelected(int index, int totalCount);

    /** Another page became the selected one. */
    void onDeselected(int index, int totalCount);

    /**
     * Its page is being scrolled away: leavePercent runs from 0 (fully shown) to 1 (gone).
     * leftToRight tells whether the pager moves towards higher pages.
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Its page is being scrolled in: enterPercent runs from 0 (not shown) to 1 (fully shown). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
