/*
 * Relies on HorizontalScrollView's own scrolling. While enabled, touches go to the parent class,
 * and on up or cancel the row snaps to scrollX 0 or to the full scroll range. mEnable gates both
 * interception and touch handling; when it is false both return false and the row stays put.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 左滑删除的列表行：唯一的子布局里内容条占满一屏宽，删除按钮在它右边屏幕外。
 * 左滑超过删除按钮一半宽就整个打开，否则弹回去。setEnable(false) 时不能滑。
 * setEnable 每次都把行收回：列表重新绑定（比如删掉一行后）复用的行不会带着打开的删除按钮。
 */
public class SlidingDeleteView extends HorizontalScrollView {

    private boolean mEnable = true;

    public SlidingDeleteView(Context context) {
        super(context);
        init();
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // No scroll bar and no overscroll glow, so the row looks like a plain list item.
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        // scrollTo jumps without animation.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松手后停在全开或全关：删除按钮的宽度就是能滑动的距离
            int deleteWidth = getChildCount() > 0 ? getChildAt(0).getWidth() - getWidth() : 0;
            if (deleteWidth > 0 && getScrollX() >= deleteWidth / 2) {
                smoothScrollTo(deleteWidth, 0);
            } else {
                smoothScrollTo(0, 0);
            }
            return true;
        }
        return handled;
    }
}
