/*
 * setAdapter builds every page at once as a child. setCurrentPage clamps the index, updates the
 * indicator and asks for layout. onLayout then places each child a whole width left or right of
 * the current page, so only that page falls inside the view. mDownX holds the x of the last
 * touch-down; a sideways move past the touch slop is taken over, and on release it becomes one
 * page step.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Horizontal pager: one page per adapter item, each as wide as this view. A sideways swipe turns
 * to the next or previous page, and the indicator shows the current one.
 */
public class ViewFlow extends ViewGroup {
    private CircleFlowIndicator mIndicator;
    private int mCurrentPage;
    private float mDownX;
    private final int mTouchSlop;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        // Old pages are dropped; views are built with no convertView, so none are reused.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        setCurrentPage(0);
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        // Re-sends the current page so a newly attached indicator shows the right dot at once.
        setCurrentPage(mCurrentPage);
    }

    private void setCurrentPage(int page) {
        // Clamps to 0..count-1; with no children count-1 is -1, and the max then gives 0.
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        if (mIndicator != null) {
            mIndicator.setPage(mCurrentPage, getChildCount());
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets this view's exact width and a height up to the parent's limit; the
            // tallest child sets this view's height.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Offset in whole widths: with width 400 and current page 1, page 0 sits at -400, page
            // 1 at 0 and page 2 at 400.
            int left = (i - mCurrentPage) * width;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
    }

    /**
     * Takes over the touch once it moves sideways, so a tap still reaches the tiles.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // mDownX is recorded here because the down event may go on to a child, and onTouchEvent
        // would then never see it.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            // A swipe left moves forward: down at 300 and up at 200 gives dx -100, so the page
            // goes up by one, clamped at the last page.
            if (dx < -mTouchSlop) {
                setCurrentPage(mCurrentPage + 1);
            } else if (dx > mTouchSlop) {
                setCurrentPage(mCurrentPage - 1);
            }
        }
        // Claims every event so the release comes back here after the down.
        return true;
    }
}
