/*
 * Builds the heart path from the view size in onSizeChanged and paints it in onDraw, with style
 * and colour picked from mChecked. Every state change goes through setCheckedWithoutAnimator,
 * which cancels a running bounce, resets the scale to 1 and redraws. setChecked adds the bounce
 * only when the heart turns on, and toggle flips the state through setChecked. Colours and stroke
 * width are read once in init, at construction.
 */
package com.dralevo.jiongx.utils.mylikeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.R;

/**
 * 点赞/收藏按钮：一颗心，选中时实心黄色，未选中时灰色描边。setChecked 和 toggle 带一下缩放弹跳，
 * setCheckedWithoutAnimator 只改状态（列表绑定时用）。点击由调用方处理，这里不自己切换。
 */
public class MyLikeView extends View {

    /**
     * Bounce length in milliseconds. The scale runs 0.6 → 1.2 → 1 within it.
     */
    private static final long ANIM_DURATION = 300L;

    private boolean mChecked = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeartPath = new Path();
    /**
     * Resolved once in init from the colour resources; later resource changes are not picked up.
     */
    private int mCheckedColor;
    private int mUncheckedColor;
    /**
     * Running bounce, or null. It is kept so the next state change can cancel it before resetting
     * the scale.
     */
    private ValueAnimator mAnimator;

    public MyLikeView(Context context) {
        super(context);
        init(context);
    }

    public MyLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCheckedColor = ContextCompat.getColor(context, R.color.colorPrimaryFontYellow);
        mUncheckedColor = ContextCompat.getColor(context, R.color.colorPrimaryFontGrey_999999);
        // Stroke of 2dp in pixels, e.g. 6 px at density 3. onSizeChanged insets the heart by it,
        // so it is set here in the constructor, before the first layout.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 改状态；变成选中时弹跳一下。
     */
    public void setChecked(boolean checked) {
        // The same state returns early, so a repeated setChecked(true) does not restart the
        // bounce.
        if (checked == mChecked) {
            return;
        }
        // Cancels any earlier bounce and resets the scale first. Turning off ends here, with no
        // animation.
        setCheckedWithoutAnimator(checked);
        if (checked) {
            mAnimator = ValueAnimator.ofFloat(0.6f, 1.2f, 1f);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float) animation.getAnimatedValue();
                    setScaleX(scale);
                    setScaleY(scale);
                }
            });
            mAnimator.start();
        }
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Without this reset, a bounce cancelled midway would leave the view stuck at its current
        // scale, e.g. 0.6.
        setScaleX(1f);
        setScaleY(1f);
        mChecked = checked;
        invalidate();
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 心形放在内容区中间的正方形里
        float stroke = mPaint.getStrokeWidth();
        float contentW = w - getPaddingLeft() - getPaddingRight();
        float contentH = h - getPaddingTop() - getPaddingBottom();
        // The heart sits in a square of the smaller content side minus one stroke, because the
        // stroke is centred on the path. Example: 48×48 px, no padding, stroke 6 → size 42, left =
        // top = 3.
        float size = Math.min(contentW, contentH) - stroke;
        float left = getPaddingLeft() + (contentW - size) / 2f;
        float top = getPaddingTop() + (contentH - size) / 2f;
        mHeartPath.reset();
        // When padding and stroke leave no room, the path stays empty and onDraw paints nothing.
        if (size <= 0) {
            return;
        }
        // Starts at the top dip, at centre x and 30% down. The four cubics trace the left lobe,
        // down to the point at 95%, up the right side and back to the dip.
        mHeartPath.moveTo(left + size / 2f, top + size * 0.3f);
        mHeartPath.cubicTo(left + size * 0.5f, top, left, top, left, top + size * 0.35f);
        mHeartPath.cubicTo(left, top + size * 0.6f, left + size * 0.3f, top + size * 0.75f, left + size / 2f, top + size * 0.95f);
        mHeartPath.cubicTo(left + size * 0.7f, top + size * 0.75f, left + size, top + size * 0.6f, left + size, top + size * 0.35f);
        mHeartPath.cubicTo(left + size, top, left + size * 0.5f, top, left + size / 2f, top + size * 0.3f);
        mHeartPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // FILL_AND_STROKE makes the filled heart the same outer size as the grey outline.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(mCheckedColor);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mUncheckedColor);
        }
        canvas.drawPath(mHeartPath, mPaint);
    }
}
