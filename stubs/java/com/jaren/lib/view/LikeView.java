// Stand-in for LikeView's com.jaren.lib.view.LikeView (JitPack/jcenter only, no reachable registry
// serves it) as far as jiongx calls it: a checkable like button whose checked state the code sets
// without animation, toggles on a tap and can read back. It shows a solid dot: red while checked
// (liked), grey otherwise. The real view animates toggle(); this one does not.
package com.jaren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class LikeView extends View implements Checkable {
    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        mPaint.setColor(mChecked ? Color.rgb(0xF4, 0x43, 0x36) : Color.rgb(0x99, 0x99, 0x99));
        canvas.drawCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, mPaint);
    }
}
