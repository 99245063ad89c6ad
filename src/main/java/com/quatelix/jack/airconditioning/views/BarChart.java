/*
 * Draws a bar chart from the parallel label and value arrays given to setData, which also triggers
 * a redraw. onDraw splits the width into equal columns and scales each bar so that the largest
 * value reaches 90% of the space above the label row. Each label is written centred under its
 * column.
 */
package com.quatelix.jack.airconditioning.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The consumption pages' bar chart: one bar per value, scaled to the largest, with its label
 * underneath.
 */
public class BarChart extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mLabels = new String[0];
    private double[] mValues = new double[0];

    public BarChart(Context context) {
        super(context);
        mBarPaint.setColor(0xFF5BA532);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(String[] labels, double[] values) {
        mLabels = labels;
        mValues = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setData supplies at least one value.
        if (mValues.length == 0) {
            return;
        }
        // Because max starts at 0, it stays 0 when no value is positive, and then every bar is
        // drawn flat at the baseline.
        double max = 0;
        for (double value : mValues) {
            max = Math.max(max, value);
        }
        float labelHeight = mTextPaint.getTextSize() * 1.5f;
        float bottom = getHeight() - labelHeight;
        float column = (float) getWidth() / mValues.length;
        for (int i = 0; i < mValues.length; i++) {
            float left = i * column;
            // Example: with bottom at 200 px, max 50 and a value of 25, top = 200 - 200*0.9*25/50
            // = 110, giving a bar 90 px tall. The max > 0 test avoids a division by zero.
            float top = max > 0 ? (float) (bottom - bottom * 0.9 * mValues[i] / max) : bottom;
            canvas.drawRect(left + column * 0.2f, top, left + column * 0.8f, bottom, mBarPaint);
            canvas.drawText(mLabels[i], left + column / 2, getHeight() - mTextPaint.descent(), mTextPaint);
        }
    }
}
