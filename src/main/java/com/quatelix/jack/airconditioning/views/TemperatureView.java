/*
 * Draggable arc slider that picks a temperature from 17 to 30. The arc is the left side of an
 * oval, rising from lower-left; a vertical drag sets mRotate between 0 and 90 degrees. onDraw
 * turns mRotate into a shaded dashed arc, a black mark at its end and a text label. The label text
 * is chosen while drawing, and on finger lift the listener receives the last drawn text. An
 * optional ScrollView is kept from intercepting while the finger is down, and setRotate with
 * getTemperatureRotate lets callers place the slider for a known temperature.
 */
package com.quatelix.jack.airconditioning.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 温度调节控件
 */
public class TemperatureView extends View {
    private Context mContext;
    private Paint paint;
    /**
     * Degrees swept from the arc start, kept between 0 and 90 by onTouchEvent and setRotate.
     */
    private float mRotate = 0f;
    /**
     * Label text, recomputed from mRotate in drawCurrentText on each draw; this is the value the
     * listener receives.
     */
    private String mTemperatureText = "17";
    private Paint mBgPaint, mMarkPaint, mTextPain;
    private int mHeight;
    private Path mBgPath;
    private OnCurrentTempListener mOnCurrentTempListener;
    private ScrollView mScrollView;
    private boolean mIsCanUse = true;
    /**
     * Six degrees per temperature step; values from 17 upward each take one step, and 30 takes
     * everything from 78 to 90.
     */
    private float mTemperatureScale = 90f / 15f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Every event except ACTION_UP stops the ScrollView from intercepting, so a vertical drag
        // moves the slider instead of scrolling the page; lifting the finger hands control back.
        if (event.getAction() == MotionEvent.ACTION_UP && mScrollView != null) {
            mScrollView.requestDisallowInterceptTouchEvent(false);

        } else if (mScrollView != null) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN is what lets the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // With setCanUse(false), drags leave the angle unchanged, but DOWN is still
                // consumed and UP still notifies the listener.
                if (event.getY() <= mHeight && event.getY() >= 0 && mIsCanUse) {
                    // Maps finger height to an angle, with the bottom dp(10) treated as 0. For
                    // example, with height 300 at density 1 the formula is (290 - y)/290*90, so
                    // y=145 gives 45 and y=0 gives 90; touches in the bottom strip go negative and
                    // are clamped to 0.
                    mRotate = (mHeight - dp2px(10) - event.getY()) / (mHeight - dp2px(10)) * 90f;
                    if (mRotate > 90) {
                        mRotate = 90f;
                    }
                    if (mRotate < 0) {
                        mRotate = 0f;
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnCurrentTempListener != null) {
                    // Sends the text from the last draw, so a move that has not yet been redrawn
                    // is not reflected.
                    mOnCurrentTempListener.currentTemp(mTemperatureText);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    public TemperatureView(Context context) {
        super(context);
        init(context);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Receives the chosen temperature as text, from 17 to 30, once per finger lift.
     */
    public interface OnCurrentTempListener {
        void currentTemp(String currentTemp);
    }

    private void init(Context context) {
        this.mContext = context;
        // A 4dp-on, 2dp-off dash pattern shared by the background and progress arcs so their
        // dashes line up.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dp2px(4), dp2px(2)}, dp2px(2));
        paint = new Paint();
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp2px(16));
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setPathEffect(dashPathEffect);

        mBgPaint = new Paint();
        mBgPaint.reset();
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(dp2px(16));
        mBgPaint.setColor(0xFFFFFFFF);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setPathEffect(dashPathEffect);

        mMarkPaint = new Paint();
        mMarkPaint.reset();
        mMarkPaint.setStyle(Paint.Style.STROKE);
        // Wider than the 16dp arcs so the mark sticks out on both sides.
        mMarkPaint.setStrokeWidth(dp2px(22));
        mMarkPaint.setColor(0xFF000000);
        mMarkPaint.setAntiAlias(true);

        mTextPain = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mTextPain.reset();
        mTextPain.setTextSize(sp2px(16));
        mTextPain.setColor(0xffffffff);
        mTextPain.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mHeight = h;
        mBgPath = new Path();
        // The oval spans dp(20) to the view height on x and 0 to height plus dp(20) on y. Starting
        // at 135 and sweeping 90 clockwise draws its left side from lower-left up to upper-left,
        // and the progress arc and mark reuse the same oval.
        mBgPath.arcTo(new RectF(dp2px(20), 0, mHeight, mHeight + dp2px(20)), 135, 90);
        // A vertical gradient from white at the bottom to black at the top, in view coordinates,
        // so the progress arc darkens with height.
        LinearGradient linearGradient = new LinearGradient(0, mHeight, 0, 0, new int[]{0xFFFFFFFF, 0xFF000000}, null, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x00000000);
        // The background arc is drawn first so the progress arc and the mark sit on top of it.
        canvas.drawPath(mBgPath, mBgPaint);
        drawCurrentTemperature(canvas);
        drawCurrentMark(canvas);
    }

    private void drawCurrentTemperature(Canvas canvas) {
        Path path = new Path();
        path.arcTo(new RectF(dp2px(20), 0, mHeight, mHeight + dp2px(20)), 135, mRotate);
        canvas.drawPath(path, paint);
    }

    private void drawCurrentMark(Canvas canvas) {
        Path path = new Path();
        // A 1.6-degree arc ending exactly at the progress end, so its end point gives the label's
        // anchor.
        path.arcTo(new RectF(dp2px(20), 0, mHeight, mHeight + dp2px(20)), 135 + mRotate - 1.6f, 1.6f);
        canvas.drawPath(path, mMarkPaint);
        drawCurrentText(canvas, path);
    }

    private void drawCurrentText(Canvas canvas, Path path) {
        float endLength;
        PathMeasure pathMeasure1 = new PathMeasure(path, false);//标记路径
        float length1 = pathMeasure1.getLength();//标记路径长度
        float[] innerPos = new float[2];


        endLength = length1;//标记的终点位置
        pathMeasure1.getPosTan(endLength, innerPos, null);//endLength位置对应坐标
        // Picks the 6-degree bucket that contains mRotate; for example, 45 is 7.5 steps, which
        // falls in [42, 48) and shows 24.
        if (mRotate >= 0 && mRotate < mTemperatureScale) {
            mTemperatureText = "17";
        } else if (mRotate >= mTemperatureScale && mRotate < mTemperatureScale * 2) {
            mTemperatureText = "18";
        } else if (mRotate >= mTemperatureScale * 2 && mRotate < mTemperatureScale * 3) {
            mTemperatureText = "19";
        } else if (mRotate >= mTemperatureScale * 3 && mRotate < mTemperatureScale * 4) {
            mTemperatureText = "20";
        } else if (mRotate >= mTemperatureScale * 4 && mRotate < mTemperatureScale * 5) {
            mTemperatureText = "21";
        } else if (mRotate >= mTemperatureScale * 5 && mRotate < mTemperatureScale * 6) {
            mTemperatureText = "22";
        } else if (mRotate >= mTemperatureScale * 6 && mRotate < mTemperatureScale * 7) {
            mTemperatureText = "23";
        } else if (mRotate >= mTemperatureScale * 7 && mRotate < mTemperatureScale * 8) {
            mTemperatureText = "24";
        } else if (mRotate >= mTemperatureScale * 8 && mRotate < mTemperatureScale * 9) {
            mTemperatureText = "25";
        } else if (mRotate >= mTemperatureScale * 9 && mRotate < mTemperatureScale * 10) {
            mTemperatureText = "26";
        } else if (mRotate >= mTemperatureScale * 10 && mRotate < mTemperatureScale * 11) {
            mTemperatureText = "27";
        } else if (mRotate >= mTemperatureScale * 11 && mRotate < mTemperatureScale * 12) {
            mTemperatureText = "28";
        } else if (mRotate >= mTemperatureScale * 12 && mRotate < mTemperatureScale * 13) {
            mTemperatureText = "29";
        } else if (mRotate >= mTemperatureScale * 13) {
            mTemperatureText = "30";
        }
        // Past 45 degrees, the label drops by dp(16) and is shifted right by dp(22) instead of the
        // dp(26) used lower on the arc.
        if (mRotate > 45) {
            canvas.drawText(mTemperatureText, innerPos[0] + dp2px(10) + dp2px(12), innerPos[1] + dp2px(16), mTextPain);
        } else {
            canvas.drawText(mTemperatureText, innerPos[0] + dp2px(10) + dp2px(16), innerPos[1], mTextPain);
        }

    }

    /**
     * Inverts the bucket table: 18 to 29 map to the middle of their bucket (for example, 18 gives
     * 1.5*6 = 9, inside [6, 12)), 17 maps to 0, 30 maps to 90, and any other text returns -1,
     * which setRotate clamps to 0.
     */
    public float getTemperatureRotate(String temperature) {
        switch (temperature) {
            case "17":
                return 0;
            case "18":
                return (float) (1.5 * mTemperatureScale);
            case "19":
                return (float) (2.5 * mTemperatureScale);
            case "20":
                return (float) (3.5 * mTemperatureScale);
            case "21":
                return (float) (4.5 * mTemperatureScale);
            case "22":
                return (float) (5.5 * mTemperatureScale);
            case "23":
                return (float) (6.5 * mTemperatureScale);
            case "24":
                return (float) (7.5 * mTemperatureScale);
            case "25":
                return (float) (8.5 * mTemperatureScale);
            case "26":
                return (float) (9.5 * mTemperatureScale);
            case "27":
                return (float) (10.5 * mTemperatureScale);
            case "28":
                return (float) (11.5 * mTemperatureScale);
            case "29":
                return (float) (12.5 * mTemperatureScale);
            case "30":
                return 90f;
            default:
                return -1;
        }
    }

    private float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    private float sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public void setOnCurrentTempListener(OnCurrentTempListener onCurrentTempListener) {
        this.mOnCurrentTempListener = onCurrentTempListener;
    }

    /**
     * Clamps to the range 0 to 90 and redraws; the label and the listener's text change only once
     * that draw runs.
     */
    public void setRotate(float rotate) {
        if (rotate > 90) {
            rotate = 90f;
        }
        if (rotate < 0) {
            rotate = 0f;
        }
        this.mRotate = rotate;
        invalidate();
    }

    public boolean isCanUse() {
        return mIsCanUse;
    }

    /**
     * Only blocks drag updates; setRotate still moves the slider.
     */
    public void setCanUse(boolean canUse) {
        mIsCanUse = canUse;
    }
}
