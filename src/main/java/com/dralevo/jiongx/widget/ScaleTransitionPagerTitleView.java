/*
 * Keeps the title's scale in step with the indicator callbacks. Selected and deselected set the
 * two end sizes, and onEnter and onLeave interpolate linearly by the swipe fraction. Each override
 * calls super first, so the parent's colour handling still runs.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 标签标题：选中的标题原大，其余缩小；翻页时随滑动比例在两者之间过渡。颜色切换沿用 SimplePagerTitleView。
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        // Starts small, so a title that has not been selected yet matches the deselected ones.
        setScale(MIN_SCALE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Example: enterPercent 0.5 gives 0.8 + 0.2·0.5 = 0.9, and 1 gives full size.
        setScale(MIN_SCALE + (1f - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Example: leavePercent 0.25 gives 1 − 0.2·0.25 = 0.95, reaching 0.8 at 1.
        setScale(1f + (MIN_SCALE - 1f) * leavePercent);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
