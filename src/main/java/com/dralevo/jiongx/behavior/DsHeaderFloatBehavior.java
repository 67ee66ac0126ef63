/*
 * Lets a view in a CoordinatorLayout track another view whose id comes from XML. The constructor
 * reads that id from the ViewBehavior styleable. CoordinatorLayout then calls layoutDependsOn,
 * which matches views by that id and keeps the match in a weak reference. Each time the matched
 * view changes, the child's vertical translation is reset to zero.
 */
package com.dralevo.jiongx.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dralevo.jiongx.R;

import java.lang.ref.WeakReference;

public class DsHeaderFloatBehavior extends CoordinatorLayout.Behavior<View> {

    private int offset = 0;
    private int mDependViewId = 0;

    private int mHeadHiddenId1;
    private int mHeadAlphaId;

    private Context mContext;
    private WeakReference<View> dependentView;

    public DsHeaderFloatBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        //将xml中传入的属性获取到
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewBehavior);
        // Index 0 is the first attribute declared in the ViewBehavior styleable. With the default
        // 0, no dependency matches unless some view really has id 0.
        mDependViewId = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        //要监听的view id不正确则返回false
        if (dependency == null || dependency.getId() != mDependViewId) {
            return false;
        }

        // A weak reference avoids holding the dependency view alive after it leaves the layout.
        dependentView = new WeakReference<>(dependency);

        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Translation is cleared on every change, so the child stays at its laid-out position.
        // Returning true reports that the child was changed.
        child.setTranslationY(0);

        return true;
    }

    private View getDependentView() {
        // dependentView is only assigned once layoutDependsOn has matched a view, and get()
        // returns null after that view is collected.
        return dependentView.get();
    }
}
