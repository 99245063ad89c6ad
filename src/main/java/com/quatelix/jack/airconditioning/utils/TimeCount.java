/*
 * Adapts Android's CountDownTimer to a listener: the timer calls onTick every countDownInterval
 * milliseconds and onFinish once at the end, and this class forwards each call to the listener set
 * with setOnTimeListener, or drops it while none is set.
 */
package com.quatelix.jack.airconditioning.utils;

import android.os.CountDownTimer;

/**
 * A countdown that reports each tick and the end to its listener.
 */
public class TimeCount extends CountDownTimer {
    private OnTimeListener mOnTimeListener;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Can be set or replaced at any time, and the next tick uses whichever listener is set then.
     */
    public void setOnTimeListener(OnTimeListener onTimeListener) {
        mOnTimeListener = onTimeListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mOnTimeListener != null) {
            mOnTimeListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mOnTimeListener != null) {
            mOnTimeListener.onFinish();
        }
    }

    public interface OnTimeListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
