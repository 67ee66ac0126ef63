/*
 * Keeps a SwipeRefreshLayout directly under a header view inside a CoordinatorLayout. Vertical
 * nested scrolls slide that header up or down before the list itself moves. layoutDependsOn finds
 * the header by an id from the ViewBehavior attributes and keeps a weak reference to it. The
 * scroll callbacks change the header's translationY, and onDependentViewChanged then moves the
 * child to the header's visible bottom. Upward scrolls collapse the header until only offset
 * pixels remain, and leftover downward scroll reopens it up to translation 0.
 */
package com.dralevo.jiongx.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralevo.jiongx.R;

import java.lang.ref.WeakReference;

/**
 * SwipeRefreshLayout 部件行为
 *
 */
public class DsScrollingBehavior extends CoordinatorLayout.Behavior<SwipeRefreshLayout> {
    /**
     * Set by layoutDependsOn and read by the scroll callbacks, so a matching header must be found
     * before any nested scroll.
     */
    private WeakReference<View> dependentView;
    //偏移量
    private int offset = 0;

    private int mDependViewId = 0;
    private int mRecycleViewId = 0;

    public DsScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 5 and 4 of the ViewBehavior styleable give the header id, the inner
        // RecyclerView id and the offset in pixels; missing values fall back to 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        mDependViewId = array.getResourceId(0, 0);
        mRecycleViewId = array.getResourceId(5, 0);
        offset = array.getDimensionPixelOffset(4, 0);
        array.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SwipeRefreshLayout child, View dependency) {
        if (dependency == null || dependency.getId() != mDependViewId) {
            return false;
        }
        dependentView = new WeakReference<>(dependency);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, SwipeRefreshLayout child, int layoutDirection) {
        // first layout the child
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // -1 is MATCH_PARENT. The child is placed at the top with height parent minus offset and
        // then pushed down by translation: parent 2000 and offset 150 give 1850, which exactly
        // fills 150..2000 once the header is collapsed. Returning true skips the default layout.
        if (params.height == -1) {
            //直接布局，占满剩下的屏幕
            child.layout(0, 0, parent.getWidth(), parent.getHeight() - offset);
            RecyclerView recycleView = child.findViewById(mRecycleViewId);
            if (recycleView != null) {
                recycleView.layout(0, 0, parent.getWidth(), parent.getHeight() - offset);
            }
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Header height 600 with translationY -200 moves the child down by 400.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SwipeRefreshLayout child, View dependency) {

        //单纯的动态改变child位置
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return false;

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, SwipeRefreshLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Downward drags are left for the list; onNestedScroll reopens the header with whatever
        // the list could not use.
        if (dy < 0) {
            return;
        }

        View dependentView = getDependentView();

        float nextTranslation = dependentView.getTranslationY() - dy;
        // Height 600 with offset 150 gives a limit of -450.
        float minTranslation = -(dependentView.getHeight() - offset);
        // At translation -400, a dy of 80 would give -480, which is past -450. So only 50 is
        // consumed, the header stops at -450 and the remaining 30 goes to the list. consumed[1] is
        // the vertical slot.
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
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, SwipeRefreshLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only leftover downward scroll, which means the list is already at its top, moves the
        // header back down.
        if (dyUnconsumed > 0) {
            return;
        }
        //滚动到了顶端，不消耗完剩下的滚动不展示父view
        View dependentView = getDependentView();

        float nextTranslation = dependentView.getTranslationY() - dyUnconsumed;
        // Clamped at 0: at -100, a leftover of -150 would give 50, so the header is set to 0.
        if (nextTranslation <= 0) {
            dependentView.setTranslationY(nextTranslation);
        } else {
            dependentView.setTranslationY(0);
        }
    }

    /**
     * Returns null once the weak reference is cleared; callers use the result without a check.
     */
    private View getDependentView() {
        return dependentView.get();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, SwipeRefreshLayout child, View directTargetChild, View target, int axes, int type) {
        // Accepting any scroll that has the vertical bit is what makes onNestedPreScroll and
        // onNestedScroll reach this behavior.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
