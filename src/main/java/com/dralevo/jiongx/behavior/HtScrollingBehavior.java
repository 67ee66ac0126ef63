/*
 * Slides a header view out of the way of a LinearLayout during vertical nested scrolls and keeps
 * the LinearLayout pinned just under the header. The header is matched by the id at index 0 of the
 * ViewBehavior attributes and held weakly. Upward scrolls move the header up until only offset
 * pixels show, and the scroll is consumed only while it moves. Downward scroll the content can no
 * longer use brings the header back, never below translation 0.
 */
package com.dralevo.jiongx.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.dralevo.jiongx.R;

import java.lang.ref.WeakReference;

public class HtScrollingBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    private WeakReference<View> dependentView;
    //偏移量
    private int offset = 0;

    private int mDependViewId = 0;

    private Context mcontext;

    public HtScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        // Index 0 is the header id and index 4 the offset in pixels; both default to 0.
        mDependViewId = array.getResourceId(0, 0);
        offset = array.getDimensionPixelOffset(4, 0);
        array.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependency == null || dependency.getId() != mDependViewId) {
            return false;
        }
        dependentView = new WeakReference<>(dependency);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        // first layout the child
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // MATCH_PARENT children get height parent minus offset at the top. Translation then moves
        // them down, so once the header is collapsed they end exactly at the parent's bottom.
        if (params.height == -1) {
            //直接布局，占满剩下的屏幕
            child.layout(0, 0, parent.getWidth(), parent.getHeight() - offset);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // The child follows the header's visible bottom, e.g. height 500 and translationY -100
        // place it 400 down.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Negative dy is passed on untouched to the scrolling content.
        if (dy < 0) {
            return;
        }

        View dependentView = getDependentView();

        float nextTranslation = dependentView.getTranslationY() - dy;
        // Lowest allowed translation: height 500 with offset 100 gives -400.
        float minTranslation = -(dependentView.getHeight() - offset);
        // At -380 with dy 50, -430 passes -400, so consumed is 20 and the header stops at -400.
        if (nextTranslation >= minTranslation) {
            //在最小translationY范围内可以消耗所有的dy
            dependentView.setTranslationY(nextTranslation);
            consumed[1] = dy;
        } else {
            //超出最小translationY范围时，父view只能消耗接近到最小translationY的dy
            consumed[1] = (int) (dependentView.getTranslationY() - minTranslation);
            dependentView.setTranslationY(minTranslation);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only a non-positive leftover, left when the content has reached its top, pulls the
        // header down.
        if (dyUnconsumed > 0) {
            return;
        }
        //滚动到了顶端，不消耗完剩下的滚动不展示父view
        View dependentView = getDependentView();

        float nextTranslation = dependentView.getTranslationY() - dyUnconsumed;
        // A header at -30 with a leftover of -60 would reach 30, so it is clamped to 0.
        if (nextTranslation <= 0) {
            dependentView.setTranslationY(nextTranslation);
        } else {
            dependentView.setTranslationY(0);
        }
    }

    /**
     * Null until layoutDependsOn has matched a view, or after the reference is cleared.
     */
    private View getDependentView() {
        return dependentView.get();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View directTargetChild, View target, int axes, int type) {
        // Returning true for the vertical axis is what makes this behavior receive the pre-scroll
        // and scroll calls.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
