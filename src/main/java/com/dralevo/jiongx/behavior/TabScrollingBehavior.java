/*
 * Keeps a LinearLayout child just below a dependency view in a CoordinatorLayout, and lets
 * vertical nested scrolls slide that dependency up and back. layoutDependsOn captures the
 * dependency that matches the XML id. onDependentViewChanged makes the child follow the
 * dependency's bottom edge. The two nested scroll callbacks move the dependency's translation
 * between zero and minus its height plus offset, so the child moves only through the dependency.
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

public class TabScrollingBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    /**
     * Filled by layoutDependsOn and read through getDependentView by both nested scroll callbacks.
     */
    private WeakReference<View> dependentView;

    private int offset = 0;
    private int mDependViewId = 0;

    public TabScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        // Both attributes fall back to 0 when the layout XML leaves them out.
        mDependViewId = typedArray.getResourceId(R.styleable.ViewBehavior_behavior_dependsOn, 0);
        offset = typedArray.getDimensionPixelOffset(R.styleable.ViewBehavior_behavior_offset, 0);
        typedArray.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependency != null && dependency.getId() == mDependViewId) {
            dependentView = new WeakReference<View>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, LinearLayout child, int layoutDirection) {
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            // With parent height 1000 and offset 100 the child is 900 tall; once the dependency
            // collapses to show 100 px, the child's translation is 100 and its bottom meets the
            // parent's.
            child.layout(0, 0, parent.getWidth(), parent.getHeight() - offset);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // A height of 300 and a translation of -120 put the child's top at 180, the dependency's
        // visible bottom.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Downward drags pass through untouched, so the content scrolls first; the header comes
        // back only from leftovers in onNestedScroll.
        if (dy < 0) {
            return;
        }

        View dependentView = getDependentView();
        float translationY = dependentView.getTranslationY() - dy;
        // Example: height 300 and offset 100 give -200; from -150 a dy of 80 would reach -230, so
        // only 50 is consumed, the translation stops at -200, and 30 is left for the target.
        float minTranslation = -(dependentView.getHeight() - this.offset);
        if (translationY >= minTranslation) {
            dependentView.setTranslationY(translationY);
            consumed[1] = dy;
        } else {
            consumed[1] = (int) (dependentView.getTranslationY() - minTranslation);
            dependentView.setTranslationY(minTranslation);
        }
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed > 0) {
            return;
        }

        View dependentView = getDependentView();
        float translationY = dependentView.getTranslationY() - dyUnconsumed;
        if (translationY <= 0) {
            dependentView.setTranslationY(translationY);
        } else {
            dependentView.setTranslationY(0);
        }
    }

    private View getDependentView() {
        return dependentView.get();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View directTargetChild, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
