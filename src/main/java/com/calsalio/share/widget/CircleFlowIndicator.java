/*
 * ViewFlow calls setPage on each page change, and invalidate makes onDraw repaint from the stored
 * index and count. onDraw centres a row of dots with centres three radii apart. The view's height
 * fits four radii plus padding.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the ViewFlow, one per page; the current page's dot is dark.
 */
public class CircleFlowIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCurrent;
    private int mCount;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels: at density 2.0 the radius is 8 px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setPage(int current, int count) {
        mCurrent = current;
        mCount = count;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is four radii plus padding: at radius 8 px with no padding that is 32
        // px, unless the parent fixes the height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (4 * mRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 3 * mRadius;
        // Centres the row: with width 300, radius 8 (gap 24) and 3 dots, x = (300 - 48) / 2 = 126,
        // so the dots sit at 126, 150 and 174; a count of 0 draws nothing.
        float x = (getWidth() - gap * (mCount - 1)) / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
