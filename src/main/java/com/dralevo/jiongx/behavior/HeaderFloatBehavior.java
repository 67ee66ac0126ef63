/*
 * Fades and reveals parts of a header bar as a dependency view scrolls off the top. On every
 * dependency change it works out how much of the dependency's collapsible height has left the
 * screen. That fraction becomes the alpha of one inner view. At 0.8 or more a second inner view is
 * made VISIBLE, and below that it is set to GONE.
 */
package com.dralevo.jiongx.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dralevo.jiongx.R;

import java.lang.ref.WeakReference;

public class HeaderFloatBehavior extends CoordinatorLayout.Behavior<View> {

    private WeakReference<View> dependentView;
    //偏移量
    private int offset = 0;

    private int mDependViewId = 0;

    private Context mContext;

    private int mHeadAlphaId;
    private int mHeadHiddenId1;

    public HeaderFloatBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        // Indices 0, 1, 2 and 4 of the ViewBehavior styleable give the dependency id, the faded
        // view id, the toggled view id and the offset; missing values are 0.
        mDependViewId = array.getResourceId(0, 0);
        mHeadAlphaId = array.getResourceId(1, 0);
        mHeadHiddenId1 = array.getResourceId(2, 0);
        offset = array.getDimensionPixelOffset(4, 0);
        array.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (dependency == null || dependency.getId() != mDependViewId) {
            return false;
        }
        dependentView = new WeakReference<>(dependency);
        return true;

    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The child stays at its laid-out position whatever the dependency does.
        child.setTranslationY(0);
        // Fraction = |top| / (height - offset). Height 600, offset 150 and top -360 give 360/450 =
        // 0.8, so the view is shown. If height equals offset the divisor is 0: a nonzero top then
        // gives infinity, and top 0 gives NaN, which matches neither branch below.
        float yPer = Math.abs(dependency.getTop()) * 1.0f / (dependency.getHeight() * 1.0f - offset);
        View alphaView = child.findViewById(mHeadAlphaId);
        if (alphaView != null) {
            alphaView.setAlpha(yPer);
        }
        if (yPer >= 0.8F) {
            View view1 = child.findViewById(mHeadHiddenId1);
            if (view1 != null) {
                view1.setVisibility(View.VISIBLE);
            }

        } else if (yPer < 0.8) {
            View view1 = child.findViewById(mHeadHiddenId1);
            if (view1 != null) {
                view1.setVisibility(View.GONE);
            }
        }
        return true;
    }

    private View getDependentView() {
        return dependentView.get();
    }

}
