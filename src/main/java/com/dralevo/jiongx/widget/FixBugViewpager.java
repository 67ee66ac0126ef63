/*
 * ViewPager that, at construction, overwrites its superclass's private minimum fling velocity
 * through reflection. It also stops intercepting move events while the shared
 * BottomSheetLayout.IS_SHOW flag is set, so a visible bottom sheet keeps the drag. Any exception
 * thrown by the superclass's interception is swallowed and reported as not intercepted.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.lang.reflect.Field;

public class FixBugViewpager extends ViewPager {

    private Context mContext;

    public FixBugViewpager(Context context) {
        super(context);
        // mContext is stored before fixTouchSlop runs because that method reads it for the unit
        // conversion.
        mContext = context;
        fixTouchSlop();
    }

    public FixBugViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        fixTouchSlop();
    }

    private void fixTouchSlop(){
        Field field = null;
        try {
            // If the superclass has no field by this name, the lookup fails and the velocity keeps
            // its default.
            field = ViewPager.class.getDeclaredField("mMinimumVelocity");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        // The field lookup succeeded, so field is non-null here.
        field.setAccessible(true);
        try {
            field.setInt(this, ScreenUtils.px2dip(mContext, 10));//通过反射修改最小滑动速度
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        // 底部面板显示时不拦截滑动事件
        if(action == MotionEvent.ACTION_MOVE && BottomSheetLayout.IS_SHOW){
            return false;
        }
        try {
            // An exception from the superclass counts as not intercepting, which leaves the event
            // to the children.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

}
