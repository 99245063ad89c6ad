// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): wraps the one
// scrolling view of its layout file. Pulling that view down past the header starts a refresh, pulling it
// up past the footer starts a load-more; both call the listener, and finishRefresh/finishLoadmore end
// them. Header and footer come from the static default creators.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private OnRefreshLoadmoreListener mListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.onFinish();
            // The header snaps back at once here, unlike SmartRefreshLayout, which animates it
            // back out of sight.
            moveSpinner(0);
        }
    }

    public void finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            mFooter.onFinish();
            // The footer likewise snaps back at once, where SmartRefreshLayout animates it away.
            moveSpinner(0);
        }
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        mPrimaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (mHeader != null) mHeader.setPrimaryColors(mPrimaryColors);
        if (mFooter != null) mFooter.setPrimaryColors(mPrimaryColors);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // With no default creator set, this stub adds no header or footer, so pulls never start,
        // unlike SmartRefreshLayout, which falls back to a built-in header and footer.
        if (sHeaderCreater != null) {
            mHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            attach(mHeader);
        }
        if (sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            attach(mFooter);
        }
    }

    private void attach(RefreshInternal part) {
        addView(part.getView());
        if (mPrimaryColors != null) part.setPrimaryColors(mPrimaryColors);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(exactWidth, child == mContent
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header waits above the top edge and the footer below the bottom edge; moveSpinner
        // slides them in.
        int width = r - l;
        int height = b - t;
        if (mContent != null) mContent.layout(0, 0, width, height);
        if (mHeader != null) {
            View v = mHeader.getView();
            v.layout(0, -v.getMeasuredHeight(), width, 0);
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            v.layout(0, height, width, height + v.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDragging = canPull(ev.getY() - mDownY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) mDragging = canPull(dy);
                // The spinner follows the finger at half its way.
                if (mDragging) moveSpinner(mPullDown ? Math.max(dy / 2, 0) : Math.min(dy / 2, 0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release((ev.getY() - mDownY) / 2);
                }
                break;
        }
        return true;
    }

    /**
     * A pull starts only while nothing runs and the content already shows the edge it is pulled
     * away from.
     */
    private boolean canPull(float dy) {
        if (mRefreshing || mLoading || mContent == null || Math.abs(dy) <= mTouchSlop) return false;
        mPullDown = dy > 0;
        return mPullDown ? mHeader != null && !mContent.canScrollVertically(-1)
                : mFooter != null && !mContent.canScrollVertically(1);
    }

    /** Pulled past the whole header (footer) it refreshes (loads more), otherwise it springs back. */
    private void release(float offset) {
        if (mPullDown && offset >= mHeader.getView().getHeight()) {
            mRefreshing = true;
            moveSpinner(mHeader.getView().getHeight());
            mHeader.onStartAnimator();
            if (mListener != null) mListener.onRefresh(this);
        } else if (!mPullDown && -offset >= mFooter.getView().getHeight()) {
            mLoading = true;
            moveSpinner(-mFooter.getView().getHeight());
            mFooter.onStartAnimator();
            if (mListener != null) mListener.onLoadmore(this);
        } else {
            moveSpinner(0);
        }
    }

    /** Positive offsets show the header, negative ones the footer. */
    private void moveSpinner(float offset) {
        RefreshInternal part = offset > 0 ? mHeader : mFooter;
        if (mHeader != null) mHeader.getView().setTranslationY(Math.max(offset, 0));
        if (mFooter != null) mFooter.getView().setTranslationY(Math.min(offset, 0));
        mContent.setTranslationY(part != null && part.getSpinnerStyle() == SpinnerStyle.Translate ? offset : 0);
    }
}
