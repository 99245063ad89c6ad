/*
 * Draws a semicircular gauge: gradient-shaded tick lines between two concentric upper half-arcs,
 * five labels from 0 to 100 beside the outer arc, and a bitmap pointer turned about the arcs'
 * shared center. onSizeChanged stores the size and builds the arc paths, and onDraw then moves the
 * origin to that center before drawing the ticks and the pointer. The pointer is drawn last
 * because drawing it rotates the canvas, which would tilt anything drawn after it.
 * setPointerRotate takes a 0 to 180 value, stores it as a pointer angle and requests a redraw.
 */
package com.quatelix.jack.airconditioning.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quatelix.jack.airconditioning.R;

public class PointerView extends View {
    private float mWidth = 540;
    private float mHeight = 838;
    /**
     * Highest tick index: the loop in drawCircleLine runs from 0 to mCount inclusive, giving 60
     * ticks, with labels at indices 0, 14, 29, 44 and 59.
     */
    private int mCount = 59;
    private int[] mColors = new int[]{0XFFFFFFFF, 0xFF2B2728};//大圆线条颜色渐变
    private Paint mPaint;
    private Paint mTextPain;
    private Path mExCirclePath;//大圆
    private Path mInnerCirclePath;//小圆
    private Path mLinePath;//连接大圆和小圆之间的线条
    private RectF mExCircleOval;
    private RectF mInnerOval;
    private int mBgColor = 0x00000000;//背景颜色
    private float mTextSize = 16;
    private Bitmap mPointer;
    /**
     * Degrees passed to canvas.rotate: -90 turns the upward-drawn pointer to the left end of the
     * arc, 0 points straight up, and 90 points to the right end.
     */
    private float mPointerRotate = -90f;//初始指针角度
    private float mPointerHeight = 76;//指针的高度
    private float mPointerWidth = 35f;//指针的宽度
    private Context mContext;
    /**
     * Inner-arc start and end points scaled toward the center by sPercent, together with their y/x
     * slopes; they are filled on the first draw and kept after that.
     */
    private float[] mLeftEndPoint;
    private float mLeftEndTan;
    private float[] mRightEndPoint;
    private float mRightEndTan;
    private static float sPercent = .9f;//当前大圆和小圆之间起始点的位置，比如percent = 1;代表的就是弧线的起点，而percent=0.9；起始点就会回退一个弧线的1-0.9部分

    public PointerView(Context context) {
        this(context, null);
    }

    public PointerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Reads the CutPointerView attributes; the text size defaults to 16 and is passed through
        // sp2px in initPaint.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CutPointerView);
        this.mBgColor = attributes.getColor(R.styleable.CutPointerView_pointerBgColor, 0);//背景颜色
        this.mTextSize = attributes.getDimension(R.styleable.CutPointerView_pointerTextSize, 16);
        initAll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        initPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Places the origin at the arc center: horizontally centered and dp(35) above the bottom,
        // which leaves room for the pointer's base after drawPointer shifts it down by half that
        // width.
        canvas.translate(mWidth / 2, (mHeight - dp2px(mPointerWidth)));
        canvas.drawColor(mBgColor);//背景
        drawCircleLine(canvas);//画刻度
        drawPointer(canvas);//画指针
    }

    private void initAll() {
        initPaint();
        // Loaded once here and reused on every draw; the drawable is converted because drawBitmap
        // needs a Bitmap.
        mPointer = PointerView.drawableToBitmap(ContextCompat.getDrawable(mContext, R.drawable.pointer));//指针
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.reset();
        mPaint.setColor(mColors[0]);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
        mTextPain = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mTextPain.reset();
        mTextPain.setTextSize(sp2px(mTextSize));
        mTextPain.setColor(0xffffffff);
        mTextPain.setTextAlign(Paint.Align.CENTER);
    }

    private void initPath() {
        // Geometry is built only while the paths are missing, so only the first onSizeChanged sets
        // the radii and later size changes keep them.
        if (null == mExCirclePath || null == mInnerCirclePath || null == mLinePath) {
            mExCirclePath = new Path();
            mInnerCirclePath = new Path();
            mLinePath = new Path();
            // The radius is limited by the padded width and by the padded height minus label room.
            // For example, at density 1 with no padding on a 540x838 view, min(540, 838-18-5=815)
            // is 540; the next line leaves an outer radius of 507, and the inner arc gets 481.
            float radius1 = Math.min(mWidth - (getPaddingLeft() + getPaddingRight()), mHeight - (getPaddingTop() + getPaddingBottom()) - sp2px(18) - dp2px(5));
            radius1 = radius1 - (dp2px(15) + sp2px(18));//留出刻度文字的空间
            mExCircleOval = new RectF(-radius1, -radius1, radius1, radius1);
            // A start angle of 180 with a 180-degree clockwise sweep traces the upper half from
            // the left end over the top to the right end, so path length 0 is the left end.
            mExCirclePath.addArc(mExCircleOval, 180, 180);//弧线
            radius1 = radius1 - (dp2px(26));//小圆
            mInnerOval = new RectF(-radius1, -radius1, radius1, radius1);//小圆
            mInnerCirclePath.addArc(mInnerOval, 180, 180);//弧线
            // The gradient runs horizontally across the outer oval in the translated coordinates
            // used by onDraw, so the ticks shade from white on the left to dark on the right.
            LinearGradient linearGradient = new LinearGradient(mExCircleOval.left, 0, mExCircleOval.right, 0, mColors, null, Shader.TileMode.MIRROR);
            mPaint.setShader(linearGradient);
        }
    }

    private void drawCircleLine(Canvas canvas) {
        PathMeasure pathMeasure1 = new PathMeasure(mExCirclePath, false);//大圆路径
        float length1 = pathMeasure1.getLength();//大圆路径长度
        float[] outPos = new float[2];
        PathMeasure pathMeasure = new PathMeasure(mInnerCirclePath, false);//小圆路径
        float length = pathMeasure.getLength();//小圆路径长度
        float[] innerPos = new float[2];
        //当前大圆和小圆之间起始点的位置，比如percent = 1;代表的就是弧线的起点，而percent=0.9；起始点就会回退一个弧线的1-0.9部分
        if (mLeftEndPoint == null) {
            mLeftEndPoint = new float[2];
            pathMeasure.getPosTan(0, mLeftEndPoint, null);//获得小圆起点位置
            mLeftEndPoint[0] = mLeftEndPoint[0] * sPercent;//左边起始点X
            mLeftEndPoint[1] = mLeftEndPoint[1] * sPercent;
            mLeftEndTan = mLeftEndPoint[1] / mLeftEndPoint[0];
        }
        if (mRightEndPoint == null) {
            mRightEndPoint = new float[2];
            pathMeasure.getPosTan(length, mRightEndPoint, null);//获得小圆终点位置
            mRightEndPoint[0] = mRightEndPoint[0] * sPercent;//右边起始点X
            mRightEndPoint[1] = mRightEndPoint[1] * sPercent;
            mRightEndTan = mRightEndPoint[1] / mRightEndPoint[0];
        }

        // For each index, both arcs are sampled at the same fraction i/mCount of their lengths, so
        // each tick is a radial line from the outer to the inner arc. For example, i=29 sits 29/59
        // of the way along, just left of the top.
        for (int i = 0; i <= mCount; i++) {
            float outNowLength = i * length1 / (mCount * 1.0f);//大圆的每一个刻度的起始位置
            pathMeasure1.getPosTan(outNowLength, outPos, null);//outNowLength位置对应坐标
            float inNowLength = i * length / (mCount * 1.0f);//小圆的每一个刻度的起始位置
            pathMeasure.getPosTan(inNowLength, innerPos, null);//inNowLength位置对应坐标
            // At label indices, the tick's outer end is also pushed dp(5) further toward its
            // label, so labelled ticks are longer.
            if (i == 0) {
                canvas.drawText("0", outPos[0] - sp2px(18), outPos[1], mTextPain);
                outPos[0] = outPos[0] - dp2px(5);
            } else if (i == 14) {
                canvas.drawText("25", outPos[0] - sp2px(18), outPos[1], mTextPain);
                outPos[0] = outPos[0] - dp2px(5);
                outPos[1] = outPos[1] - dp2px(5);
            } else if (i == 29) {
                // The top label is centered horizontally and raised by half the label size instead
                // of being shifted sideways.
                canvas.drawText("50", outPos[0], outPos[1] - sp2px(18) / 2, mTextPain);
                outPos[1] = outPos[1] - dp2px(5);
            } else if (i == 44) {
                canvas.drawText("75", outPos[0] + sp2px(18), outPos[1], mTextPain);
                outPos[0] = outPos[0] + dp2px(5);
                outPos[1] = outPos[1] - dp2px(5);
            } else if (i == 59) {
                canvas.drawText("100", outPos[0] + sp2px(18), outPos[1], mTextPain);
                outPos[0] = outPos[0] + dp2px(5);

            }
            mLinePath.reset();// this tick only
            mLinePath.moveTo(outPos[0], outPos[1]);
            mLinePath.lineTo(innerPos[0], innerPos[1]);//连接
            canvas.drawPath(mLinePath, mPaint);
        }
    }

    private void drawPointer(Canvas canvas) {
        // The pointer rectangle is centered on x=0 and extends upward from y=0, so rotating about
        // the origin swings its tip along the arcs.
        RectF rectF = new RectF(dp2px(-mPointerWidth / 2), dp2px(-mPointerHeight), dp2px(mPointerWidth / 2), 0);
        canvas.rotate(mPointerRotate);
        // Because it comes after the rotate, this shift follows the pointer's own axis and moves
        // its base half a width past the center.
        canvas.translate(0, dp2px(mPointerWidth / 2));
        canvas.drawBitmap(mPointer, null, rectF, null);
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap of its intrinsic size, and createBitmap throws if that size is reported as -1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    private float sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public void setPointerRotate(float mPointerRotate) {
        // 0~180 映射为 -90~90 的指针角度
        this.mPointerRotate = mPointerRotate > 180 ? 90f : mPointerRotate < 0 ? -90f : mPointerRotate == 90 ? 0f : mPointerRotate > 90 ? mPointerRotate - 90 : mPointerRotate < 90 ? -(90 - mPointerRotate) : 0;
        invalidate();
    }

}
