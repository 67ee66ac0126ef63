/*
 * Implements the indicator navigator with a plain View. onMeasure sizes it to a row of
 * mCircleCount dots of diameter 2·mRadius with mSpacing between them, and onDraw centres that row
 * in the content area. Only onPageSelected moves mCurrentIndex; scroll and attach callbacks are
 * empty, so the highlight jumps rather than slides. notifyDataSetChanged clamps the index to the
 * new count and asks for a new measure and draw.
 */
package com.dralevo.jiongx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * 轮播下面的圆点：每页一个圆点，当前页用选中色，其余用未选中色，居中排成一行。
 * 页数变了先 setCircleCount 再 notifyDataSetChanged。
 */
public class MyCircleNavigator extends View implements IPagerNavigator {

    private int mCircleCount;
    private int mCurrentIndex;
    /**
     * Both colours stay 0 until set, and 0 draws the dots fully transparent.
     */
    private int mSelectColor;
    private int mUnSelectColor;
    private final int mRadius;
    private final int mSpacing;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 3dp radius and 8dp gap, rounded to pixels, e.g. 9 px and 24 px at density 3.
        mRadius = (int) (3 * density + 0.5f);
        mSpacing = (int) (8 * density + 0.5f);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Does not redraw or relayout; notifyDataSetChanged does that.
     */
    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
    }

    public void setSelectColor(int selectColor) {
        mSelectColor = selectColor;
        invalidate();
    }

    public void setUnSelectColor(int unSelectColor) {
        mUnSelectColor = unSelectColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots, r = 9, gap 24 gives 3·18 + 2·24 = 102 px plus padding. The max keeps a
        // count of 0, where the formula gives -24, from going negative.
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, mCircleCount * mRadius * 2 + (mCircleCount - 1) * mSpacing);
        int height = getPaddingTop() + getPaddingBottom() + mRadius * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCircleCount <= 0) {
            return;
        }
        int rowWidth = mCircleCount * mRadius * 2 + (mCircleCount - 1) * mSpacing;
        // x is the first dot's centre: left padding, plus half of the free content width, plus one
        // radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            mPaint.setColor(i == mCurrentIndex ? mSelectColor : mUnSelectColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Steps one diameter plus one gap to the next centre.
            x += mRadius * 2 + mSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // No bounds check here; an index outside 0..count-1 leaves every dot unselected.
        mCurrentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: the count drops from 5 to 3 while index 4 is selected, so the index becomes 2.
        // With a count of 0 it becomes 0.
        if (mCurrentIndex >= mCircleCount) {
            mCurrentIndex = Math.max(0, mCircleCount - 1);
        }
        requestLayout();
        invalidate();
    }
}
