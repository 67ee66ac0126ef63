/*
 * SwipeRefreshLayout that gives up a gesture once it turns out to be horizontal, so a horizontally
 * scrolling child can take it. The down position is recorded on ACTION_DOWN. Once a move passes
 * the touch slop horizontally and is wider than it is tall, mIsVpDragger stays true and no further
 * move of that gesture is intercepted. Up and cancel clear the flag.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FixSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    private final int mTouchSlop;
    private boolean mIsVpDragger;

    public FixSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture has been classed as horizontal, it stays that way until the next
                // down, up or cancel.
                if(mIsVpDragger){
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // For example, with a slop of 16px, dx 30 and dy 10 mark the gesture as
                // horizontal. dx 30 with dy 40 does not, and falls through to the refresh
                // handling.
                if(distanceX > mTouchSlop && distanceX > distanceY){
                    mIsVpDragger = true;
                    return false;
                }
                // 多指触摸时不拦截
                if(ev.getPointerCount() > 1){
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
