/*
 * A CoordinatorLayout behavior that keeps a LinearLayout child under the bottom edge of a
 * dependency view chosen by XML id. Upward pre-scrolls collapse that dependency until only offset
 * pixels show, and unconsumed downward scrolls expand it back to zero translation. The child is
 * never moved directly, only through the dependency. The dependency reference comes from
 * layoutDependsOn, and both nested scroll callbacks read it.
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

public class UserTabScrollingBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    private WeakReference<View> dependentView;

    private int offset = 0;
    private int mDependViewId = 0;
    private Context mContext;


    public UserTabScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        // Both attributes default to 0 when the layout XML does not set them.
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
        // Only a match-parent height is overridden; the child is laid out offset pixels shorter,
        // so it ends at the parent's bottom once the dependency is collapsed.
        if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == CoordinatorLayout.LayoutParams.MATCH_PARENT) {
            child.layout(0, 0, parent.getWidth(), parent.getHeight() - offset);
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy < 0) {
            return;
        }

        View dependentView = getDependentView();
        float translationY = dependentView.getTranslationY() - dy;
        // This is the lowest allowed translation: height 300 and offset 100 give -200, which
        // leaves 100 pixels visible.
        float minTranslation = -(dependentView.getHeight() - this.offset);
        if (translationY >= minTranslation) {
            dependentView.setTranslationY(translationY);
            consumed[1] = dy;
        } else {
            // Only the distance left to the limit is consumed, e.g. 50 when going from -150 toward
            // -200, so the target scrolls the rest.
            consumed[1] = (int) (dependentView.getTranslationY() - minTranslation);
            dependentView.setTranslationY(minTranslation);
        }
    }



    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, LinearLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Continues only for leftover downward scroll (negative or zero dyUnconsumed), as when the
        // content is already at its top.
        if (dyUnconsumed > 0) {
            return;
        }

        View dependentView = getDependentView();
        // From -200, a leftover of -50 gives -150; values above 0 are clamped, so the dependency
        // never sits below its laid-out position.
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
        // Accepting only the vertical axis keeps horizontal-only gestures out of the scroll
        // callbacks.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
