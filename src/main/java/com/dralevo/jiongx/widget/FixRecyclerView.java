/*
 * Decides in onInterceptTouchEvent, once per gesture, whether to leave the drag to a child.
 * ACTION_DOWN stores the start point and clears mIsVpDragger. Each ACTION_MOVE measures the total
 * offset since that point; the first move past the touch slop that is more horizontal than
 * vertical sets the flag. From then on moves return false, so the child keeps the events. Up or
 * cancel clears the flag again.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖着翻页的 RecyclerView，页里有横向的 ViewPager：横向为主的拖动不拦截，交给页里的 ViewPager。
 */
public class FixRecyclerView extends RecyclerView {

    private float startX;
    private float startY;
    private final int mTouchSlop;
    private boolean mIsVpDragger;

    public FixRecyclerView(Context context) {
        this(context, null);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Platform touch slop in pixels; moves shorter than this never count as horizontal.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                startY = e.getY();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 一次手势判定为横向后，这次手势都不再拦截
                if (mIsVpDragger) {
                    return false;
                }
                // Offsets are measured from the DOWN point, not the last move. Example: 20 px
                // right and 5 px down with a slop of 16 counts as horizontal.
                float distanceX = Math.abs(e.getX() - startX);
                float distanceY = Math.abs(e.getY() - startY);
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        // Every event not returned above still reaches RecyclerView, so it sees the DOWN and can
        // start its own vertical drag.
        return super.onInterceptTouchEvent(e);
    }
}
