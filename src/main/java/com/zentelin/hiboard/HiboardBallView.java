/*
 * Draws a round gauge that fills with two scrolling translucent wave layers up to a level given as
 * a 0–1 percent, with rising bubbles, a centred percentage label, and an optional rocket with
 * moving wind streaks that takes the label's place. Callers drive it through
 * updatePerformancePercent and show/hideRocketReadyBoost, which run property animators on the
 * @Keep setters; those setters store the value, recompute derived geometry and invalidate. A
 * self-reposting runnable ticks every 16 ms to advance the wave phase, the rocket bob and the
 * wind. onDraw paints the contents into a layer that the mask drawable clips with DST_IN. A touch
 * press scales the whole view down to 0.8 and back through one shared press animator.
 */
package com.zentelin.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Keep;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.android.launcher3.Utilities;
import com.best.ilauncher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 水滴View
 * 处理了触摸效果，增加了气泡动画缩放效果
 */
public class HiboardBallView extends View {
    // 波浪长度
    private int mWaveLength;
    // 波浪移动的初始值
    private float mWave1StartX;
    /**
     * The second wave layer advances at 0.7 of mWaveSpeed, so the two layers drift out of phase.
     */
    private float mWave2StartX;
    // 波浪移动的速度
    private int mWaveSpeed;
    // 波浪画笔
    private Paint mWavePaint;
    // 填充数字的画笔
    private Paint mTextPaint;
    // 波浪路径
    private Path mWavePath;
    // 文本的边界矩形
    private Rect mTextBounds = new Rect();
    // 波浪纵坐标
    private float mWaveY;
    /**
     * Shared by every Bubble and reseeded from System.nanoTime on each Bubble.reset.
     */
    private Random mRandom;

    // 波浪控制点的纵向偏移
    private int mDiffControlY;
    // 文本 大小；包括 已用、数字、单位
    private int mNumberSizePx;
    private int mUnitSizePx;
    private int mUsedSizePx;
    // 数字与已用 之间的空隙
    private int mTextCenterMargin;
    // 有多大的性能在，就有多大的波浪高度的改变
    private float mPerformancePercent;
    // 气泡边框占控件高度的比例
    private final float BOARDER_WIDTH_PERCENT = 0.16f;
    // 火箭的默认大小
    private int mRocketSize;
    // 火箭当前的纵向偏移
    private int mRocketYOffset;
    // 火箭纵向偏移的最大值(2dp)
    private int mRocketYOffsetMax;
    // 火箭是否往上飞和飞的百分比
    private boolean mRocketAnimUp = true;
    /**
     * Ranges 0 to 1. Below 0.5 the text is shown and shrinking; above 0.5 the rocket grows in, so
     * the two hand off at 0.5.
     */
    private float mRocketPercent;
    // 控制性能增长百分比上升下降的动画
    private ObjectAnimator mWaveYAnimator;
    // 波浪颜色渐变动画
    private ValueAnimator mWaveColorAnimator;
    // 火箭飞升动画
    private ObjectAnimator mObjectAnimator;
    // 风的长度
    private float mWindLength;
    // 风的画笔
    private Paint mWindPaint;
    private float mWindStrokeWidth;
    // 控件宽高
    private int mWidth;
    private int mHeight;
    /**
     * Y of the bottom of the inner area, which is mHeight minus the border band; new bubbles start
     * here.
     */
    private int mInnerBottomY;
    /**
     * Height below which a rising bubble starts fading, set a third of the way from mBubbleFinalY
     * down to mInnerBottomY.
     */
    private int mBubbleReadyFadeOutY;
    // 气泡动画的终点
    private int mBubbleFinalY;
    // 风的当前百分比
    private float mWindPercent = -999;
    // 气泡动画的X坐标
    private int mMinX ;
    private int mMaxX ;
    /**
     * Speed and radius ranges become Random.nextInt bounds, so initDimens keeps each max above its
     * min.
     */
    private int mMaxSpeed;
    private int mMinSpeed;
    private int mMaxRadius;
    private int mMinRadius;
    private int mBubbleFrameWidth;
    /**
     * Set after the first full wind pass; until then the trailing wind line is not wrapped round
     * and stays hidden.
     */
    private boolean mFirstWindHasShowed;

    public boolean isShowingRocket() {
        return mIsShowingRocket;
    }

    public boolean isReadyBoost() {
        return mIsReadyBoost;
    }

    public void setIsReadyBoost(boolean isReadyBoost) {
        mIsReadyBoost = isReadyBoost;
    }

    /**
     * While true and no rocket is showing, a touch-down is swallowed without the press animation.
     */
    private boolean mIsReadyBoost;
    /**
     * True between a down and an up or cancel; the press animator's end listener reads it to
     * decide whether to spring back.
     */
    private boolean isPressing;

    public HiboardBallView(Context context) {
        this(context, null);
    }

    public HiboardBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * One animator drives both the press-down and the spring-back by rewriting its float values
     * and duration each time.
     */
    private ObjectAnimator mPressAnimator;
    /**
     * DST_IN keeps the layer's pixels only where the mask is opaque, clipping the wave, bubbles,
     * text and rocket to the mask shape.
     */
    private PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private float mMinPressedScale = 0.8f;
    private float mCurrPressedScale = 1;
    /**
     * Duration of the full 0.8 to 1 range; a partial move gets a share in proportion to its
     * distance, e.g. 0.9 down to 0.8 takes 5 ms.
     */
    private final long PRESS_ANIM_MILLS = 10;

    /**
     * Order matters: dimensions must exist before the paints use mWindStrokeWidth, and the
     * animators must exist before the posted runnable and the first percent update use them. The
     * level animates from 0 to 0.4 over 1800 ms; mHeight is still 0 here, so onSizeChanged redoes
     * the geometry.
     */
    private void init() {
        mRandom = new Random();
        initDimens();
        initResource();
        initPaint();
        initPath();
        initAnimator();
        post(mWaveRunnable);
        updatePerformancePercent(0.4f, true);
    }

    private void initAnimator() {

        // This animator is never started; drawWave seeks it by play time to read a colour between
        // the two resource colours for the current level.
        mWaveColorAnimator = ValueAnimator.ofInt(getResources().getColor(R.color.hiboard_ball_color_1), getResources().getColor(R.color.hiboard_ball_color_2));
        mWaveColorAnimator.setDuration(1000);
        mWaveColorAnimator.setEvaluator(ArgbEvaluator.getInstance());

        // 做一个按下去缓慢恢复的效果。
        // 思路：每次的缩放其实是个百分比(0.8f~1.0f),而按下和起来的百分比是一定的，也就是每个(1.0f-0.2f)时手指一直按着，再以恒定速度回弹回1。
        mPressAnimator = ObjectAnimator.ofFloat(this, "currPressedScale", 0f, 1);
        // setCurrPressedScale does not invalidate, so each frame of the press effect is redrawn
        // from here.
        mPressAnimator.addUpdateListener(animation -> {
            invalidate();
        });
        mPressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Once a press-down completes with the finger already lifted, spring back to full
                // size.
                if (mCurrPressedScale == mMinPressedScale && !isPressing) {
                    ballPressAnimUp();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }
        });

        // Its start and end values are overwritten by changeRocketPercentByAnim before each start.
        mObjectAnimator = ObjectAnimator.ofFloat(this, "rocketPercent", mRocketPercent, mRocketPercent);
    }

    private void initResource() {
        mBgShellD = getResources().getDrawable(R.drawable.bg_hiboard_ball_shell3);
        mBgCoverD = getResources().getDrawable(R.drawable.bg_hiboard_ball_cover3);
        mBgMaskD = getResources().getDrawable(R.drawable.bg_hiboard_ball_mask3);
        mRocketD = getResources().getDrawable(R.drawable.ic_hiboard_rocket);
        mIcBubble = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hiboard_boast_hubble_bubble);
    }

    private void initDimens() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mWaveSpeed = Utilities.pxFromDp(1f, dm);
        mDiffControlY = Utilities.pxFromDp(6f, dm);
        mNumberSizePx = Utilities.pxFromSp(24f, dm);
        mUnitSizePx = Utilities.pxFromSp(10f, dm);
        mUsedSizePx = Utilities.pxFromSp(8f, dm);
        // 数字与已使用之间的垂直空隙
        mTextCenterMargin = Utilities.pxFromDp(6, dm);
        mRocketSize = Utilities.pxFromDp(48, dm);
        mRocketYOffsetMax = Utilities.pxFromDp(2, dm);
        mWindLength = Utilities.pxFromDp(14, dm);
        mWindStrokeWidth = Utilities.pxFromDp(2, dm);
        mBubbleFrameWidth = Utilities.pxFromDp(60, dm);

        mMaxSpeed = Utilities.pxFromDp(1.5f, dm);
        mMinSpeed = Utilities.pxFromDp(1f, dm);
        // Random.nextInt needs a positive bound, so equal min and max after rounding would throw
        // in Bubble.reset; raising the max by one avoids that.
        if (mMinSpeed == mMaxSpeed) mMaxSpeed++;

        mMaxRadius = Utilities.pxFromDp(6, dm);
        mMinRadius = Utilities.pxFromDp(2, dm);
        if (mMinSpeed == mMaxSpeed) mMaxSpeed++;
        // The same positive-bound rule applies to the radius range.
        if (mMinRadius == mMaxRadius) mMaxRadius++;
    }

    private Drawable mBgShellD;
    private Drawable mBgCoverD;
    private Drawable mBgMaskD;
    private Drawable mRocketD;

    private void initPath() {
        mWavePath = new Path();
    }

    private void initPaint() {
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mWindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWindPaint.setStyle(Paint.Style.FILL);
        mWindPaint.setStrokeWidth(mWindStrokeWidth);

    }

    /**
     * 设置液体高度的百分比，供属性动画调用
     * @param performancePercent 液体高度百分比
     */
    @Keep public void setPerformancePercent(float performancePercent) {
        // The border band takes 16% of the height at the top and at the bottom. Example with
        // mHeight 200 and mDiffControlY 6: innerTopY is 32, so percent 0 gives mWaveY 174, 0.5
        // gives 100 and 1 gives 26.
        float innerTopY = mHeight * BOARDER_WIDTH_PERCENT;
        mWaveY = (int) ((mHeight + mDiffControlY * 2 - 2 * innerTopY) * (1 - performancePercent) - mDiffControlY + innerTopY);

        // Bubbles stop rising just below the wave line. At percent 0.5 in the example this is 106,
        // and with mInnerBottomY 169 fading begins at 106 + 63/3 = 127.
        mBubbleFinalY = (int) Math.abs(mWaveY + mDiffControlY + 0.5);
        mBubbleReadyFadeOutY = mBubbleFinalY + ( mInnerBottomY - mBubbleFinalY ) / 3;
        mPerformancePercent = performancePercent;

        invalidate();
    }

    /**
     * 设置火箭显示的百分比，供属性动画调用
     * @param rocketPercent 火箭显示百分比
     */
    @Keep public void setRocketPercent(float rocketPercent) {
        mRocketPercent = rocketPercent;
        invalidate();
    }

    /**
     * 显示火箭
     * 动画实现
     */
    public synchronized void showRocketReadyBoost() {
        // Raises the rocket over 1200 ms, starting from whatever mRocketPercent currently is.
        mIsShowingRocket = true;
        changeRocketPercentByAnim(1 , 1200);
    }
    private boolean mIsShowingRocket;
    /**
     * 隐藏火箭
     * 动画实现
     */
    public synchronized void hideRocketReadyBoost() {
        mIsShowingRocket = false;
        // Clearing the ready flag lets the next touch-down play the press animation again. The 200
        // ms drop removes the rocket first and then brings the text back.
        setIsReadyBoost(false);
        changeRocketPercentByAnim(0 , 200);
    }

    private void changeRocketPercentByAnim(float target , long duration) {
        // Cancelling leaves mRocketPercent at its mid-animation value, which becomes the new
        // start, so a reversal carries on without a jump.
        if (mObjectAnimator.isRunning())
            mObjectAnimator.cancel();
        mObjectAnimator.setFloatValues(mRocketPercent, target);
        mObjectAnimator.setDuration(duration);
        mObjectAnimator.start();
    }

    /**
     * 更新气泡内液体的高度
     * @param percent 液体高度百分比
     * @param animate 是否处理属性动画效果
     */
    public void updatePerformancePercent(@FloatRange(from = 0.0, to = 1.0) float percent, boolean animate) {
        // Out-of-range input is clamped rather than rejected.
        if (percent < 0) percent = 0;
        if (percent > 1) percent = 1;
        if (animate) {
            if (mWaveYAnimator != null && mWaveYAnimator.isRunning())
                mWaveYAnimator.cancel();
            // Duration scales with the distance moved: a full 0 to 1 change takes 4.5 s, and a
            // move from 0.4 to 0.5 takes 450 ms.
            mWaveYAnimator = ObjectAnimator.ofFloat(this, "performancePercent"
                    , mPerformancePercent
                    , percent)
                    .setDuration((long) (Math.abs(percent - mPerformancePercent) * 4500));
            mWaveYAnimator.start();
        } else {
            setPerformancePercent(percent);
        }
    }


    @Override public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While a boost is ready but the rocket is not showing, return before any press
                // handling; returning true still keeps the gesture.
                if (isReadyBoost()&&!isShowingRocket()) return true;
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleActionCancel(event);
                break;
        }
        // Runs View's standard handling, such as click listeners, then returns true regardless so
        // the rest of the gesture keeps arriving.
        super.onTouchEvent(event);
        return true;
    }

    private void handleActionMove(MotionEvent event) {
    }

    private void handleActionCancel(MotionEvent event) {
        // A cancelled gesture springs back exactly as a lift does.
        handleActionUp(event);
    }

    private void handleActionUp(MotionEvent event) {
        isPressing = false;
        // If the press-down is still running, spring back after a delay derived from the current
        // scale (at 0.9 it is 10 - 5 = 5 ms); otherwise spring back at once.
        if (mPressAnimator.isRunning())
            postDelayed(() -> ballPressAnimUp(), PRESS_ANIM_MILLS - (long)((mCurrPressedScale - mMinPressedScale) / (1 - mMinPressedScale) * PRESS_ANIM_MILLS));
        else
            ballPressAnimUp();
    }

    private void ballPressAnimUp() {
        mPressAnimator.setFloatValues(mCurrPressedScale , 1);
        // Duration is the share of the full 0.8 to 1 travel still left, e.g. starting from 0.8 it
        // is the whole 10 ms.
        final long duration = (long) ((1 - mCurrPressedScale) / (1 - mMinPressedScale) * PRESS_ANIM_MILLS);
        mPressAnimator.setDuration(duration);
        mPressAnimator.start();
    }

    private void ballPressAnimDown( ) {
        mPressAnimator.setFloatValues(mCurrPressedScale , mMinPressedScale);
        final long duration = (long) ((mCurrPressedScale - mMinPressedScale) / (1 - mMinPressedScale) * PRESS_ANIM_MILLS);
        mPressAnimator.setDuration(duration);
        mPressAnimator.start();
    }

    private void handleActionDown(MotionEvent event) {
        isPressing = true;
        // Cancelling first stops a running spring-back from fighting the new press; the down
        // animation then starts from the current scale.
        if (mPressAnimator.isRunning())
            mPressAnimator.cancel();
        ballPressAnimDown();
    }

    @Keep public void setCurrPressedScale(float currPressedScale) {
        mCurrPressedScale = currPressedScale;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = getWidth();
        mHeight = getHeight();

        // Four segments of half the width span twice the width, which lets drawWave slide the path
        // by a full width before restarting it.
        mWaveLength = mWidth /2;
        int centerX = mWidth / 2;
        int halfBubbleFrameWidth = mBubbleFrameWidth / 2;
        // Example: a height of 200 gives 200 - (int) 31.5 = 169.
        mInnerBottomY = mHeight - (int) Math.abs(mHeight * BOARDER_WIDTH_PERCENT - 0.5);

        // Bubbles spawn in a horizontal band mBubbleFrameWidth wide, centred on the view.
        mMinX = centerX - halfBubbleFrameWidth;
        mMaxX = centerX + halfBubbleFrameWidth;

        // Redo the level geometry now that the height is known.
        setPerformancePercent(mPerformancePercent);

    }

    @Override protected void onDraw(Canvas canvas) {
        // Scaling about the centre applies the press effect to every layer drawn after it.
        canvas.scale(mCurrPressedScale , mCurrPressedScale , mWidth /2f , mHeight /2f);
        drawBg(canvas); //底壳
        // Everything between saveLayer and restoreToCount goes to an offscreen layer, so the mask
        // can cut it without touching the shell underneath.
        int id = canvas.saveLayer(0, 0, mWidth, mHeight, null, Canvas.ALL_SAVE_FLAG);
        drawWave(canvas); //波动
        drawHubbleBubble(canvas); // 气泡
        drawText(canvas); //  文字
        drawRocket(canvas); // 火箭
        if ( mIsShowingRocket )
            drawWind(canvas); // 动态风
        // The mask must be drawn last inside the layer for DST_IN to clip everything before it.
        // The cast requires the mask resource to be a bitmap drawable.
        mBgMaskD.setBounds(0, 0, mWidth, mHeight);
        ( (BitmapDrawable) mBgMaskD ).getPaint().setXfermode(mXfermode);
        mBgMaskD.draw(canvas);
        canvas.restoreToCount(id);
        // The cover is drawn after the layer is composited, so it sits on top and is not clipped.
        drawCover(canvas); //外壳
    }

    private List<Bubble> mBubbleBuffers = new ArrayList<>();
    private List<Bubble> mBubbleDraws = new ArrayList<>();

    private int mNowDensity = 0;
    /**
     * A new bubble is released on every eleventh onDraw call, so the spawn rate follows the frame
     * rate.
     */
    private final static int EXEC_DENSITY = 10;
    /**
     * Delay in milliseconds between runnable ticks.
     */
    private final static long EXEC_TIME = 16;

    private void drawHubbleBubble(Canvas canvas) {
        // The counter runs from 1 to 11 before resetting, so one bubble moves from the pool to the
        // draw list every eleven frames.
        mNowDensity++;
        if (mNowDensity > EXEC_DENSITY) {
            mNowDensity = 0;
            Bubble target = null;
            // The pool grows only when it is empty, so bubble objects are reused rather than
            // allocated for each spawn.
            if (mBubbleBuffers.size() == 0) {
                target = new Bubble();
                target.reset();
                mBubbleBuffers.add(target);
            }
            target = mBubbleBuffers.remove(0);
            mBubbleDraws.add(target);
        }
        for (Iterator<Bubble> t = mBubbleDraws.iterator(); t.hasNext(); ) {
            Bubble b = t.next();
            // Alpha is read before move, so each frame uses the fade of the previous position.
            float alpha = b.getCurrentAlpha();
            if (b.canMove()) {
                b.move();
                mBubblePaint.setAlpha((int)( alpha * 255 ));
                canvas.drawBitmap(mIcBubble, null, b.rect, mBubblePaint);
            } else {
                // Once a bubble rises past mBubbleFinalY it is re-randomised and returned to the
                // pool; removing through the iterator is required while looping.
                b.reset();
                t.remove();
                mBubbleBuffers.add(b);
            }
        }
    }

    private final Paint mBubblePaint = new Paint();

    private class Bubble {
        private int x;
        private int y;
        private int radius;
        private int speed = 7;
        private Rect rect = new Rect();

        public boolean canMove(){

            // True while the bubble is still at or below its stop height; it rises because move
            // decreases y.
            return y >= mBubbleFinalY || y <= 0;
        }

        public boolean needToFadeOut( ) {
            return y <= mBubbleReadyFadeOutY;
        }

        public float getCurrentAlpha() {
            // Fades linearly from 1 at mBubbleReadyFadeOutY to 0 at mBubbleFinalY; in the earlier
            // example, y 116 gives 1 - 11/21, about 0.48.
            return  needToFadeOut() ?  1 - ( (float)(mBubbleReadyFadeOutY - y )/ (mBubbleReadyFadeOutY - mBubbleFinalY) ) : 1 ;
        }

        public void move(){
            y -= speed;
            rect.left = x;
            // The bitmap is scaled into a square with sides of 2 × radius and its top-left corner
            // at x, y.
            rect.right = rect.left + radius * 2;
            rect.top = y;
            rect.bottom = rect.top + radius * 2;
        }

        public void reset(){
            mRandom.setSeed(System.nanoTime());
            // The bounds are exclusive, so x lies in [mMinX, mMaxX), radius in [mMinRadius,
            // mMaxRadius) and speed in [mMinSpeed, mMaxSpeed).
            x = mMinX + mRandom.nextInt(mMaxX - mMinX);
            y = mInnerBottomY;
            radius = mMinRadius + mRandom.nextInt(mMaxRadius - mMinRadius);
            speed = mMinSpeed + mRandom.nextInt(mMaxSpeed - mMinSpeed);
        }
    }
    private Bitmap mIcBubble;

    private void drawCover(Canvas canvas) {
        mBgCoverD.setBounds(0, 0, mWidth, mHeight);
        mBgCoverD.draw(canvas);
    }

    private void drawBg(Canvas canvas) {
        mBgShellD.setBounds(0, 0, mWidth, mHeight);
        mBgShellD.draw(canvas);
    }

    private Runnable mWaveRunnable = new Runnable() {
        @Override public void run() {
            // Both starts only increase; drawWave wraps them back once they reach 0.
            mWave1StartX += mWaveSpeed;
            mWave2StartX += mWaveSpeed * 0.7f;
            // 火箭完全显示后，更新火箭晃动和风
            if ( mRocketPercent == 1f ){
                // The rocket bob and wind advance only once the show animation has reached exactly
                // 1.
                calculateRocketOffset();
                calculateWindPercent();
            }
            invalidate();
            // Reposting itself keeps the loop alive until stopWaveAnim removes it.
            postDelayed(this, EXEC_TIME);
        }
    };

    private void drawWave(Canvas canvas) {

        // Restarting at minus twice the wavelength, one view width, keeps the two-width path
        // covering the view as it slides right. Both starts begin at 0, so each layer's first
        // frame also starts here.
        if (mWave1StartX >= 0) mWave1StartX = -mWaveLength * 2;
        if (mWave2StartX >= 0) mWave2StartX = -mWaveLength * 2;
        // 手动设置波浪颜色，  0 就是默认色，1 的时候是变了的水色
        mWaveColorAnimator.setCurrentPlayTime((long) (mWaveColorAnimator.getDuration() * mPerformancePercent));
        // Seeking to duration × percent gives the colour for the current level, shaped by the
        // animator's interpolator; percent 0 gives the first colour and 1 the second.
        int color = (int) mWaveColorAnimator.getAnimatedValue();
        // The back layer uses the same colour at half alpha and is drawn first, so the solid front
        // wave covers it.
        int color2 = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
        drawWaveSpecial(canvas, mWave2StartX, color2);
        drawWaveSpecial(canvas, mWave1StartX, color);
    }

    private void drawWind(Canvas canvas) {
        float percent1 = mWindPercent;
        // The second streak trails the first by 0.2. Before the first pass ends, a negative value
        // is left as is and the line is skipped; afterwards it wraps, e.g. 0.1 - 0.2 becomes 0.9.
        float percent2 = mWindPercent - 0.2f;
        if (percent2 < 0) {
            if (mFirstWindHasShowed)
                percent2 += 1f;
        }
        // The streaks sit this far to the left and right of centre, outside the rocket's sides.
        float diameter = mRocketSize / 2f / 1.4f;
        float circleCenterX = mWidth / 2f;
        // The centre of each streak moves down the rocket's height as its percent goes from 0 to
        // 1.
        float circleCenterY = (mHeight - mRocketSize) / 2f + mRocketSize * percent1;
        float circleCenterX2 = mWidth / 2f;
        float circleCenterY2 = (mHeight - mRocketSize) / 2f + mRocketSize * percent2;
        float windStartX = circleCenterX + diameter;
        float windStartY = circleCenterY - mWindLength / 2;
        float windStopY = circleCenterY + mWindLength / 2;
        float windStartX1 = circleCenterX2 - diameter;
        float windStartY2 = circleCenterY2 - mWindLength / 2;
        float windStopY2 = circleCenterY2 + mWindLength / 2;
        mWindPaint.setColor(Color.WHITE);
        mWindPaint.setAlpha(calculateWindAlpha(percent1));
        // A percent of exactly 0, right after the cycle wraps, is not drawn.
        if (percent1 > 0)
            canvas.drawLine(windStartX, windStartY, windStartX, windStopY, mWindPaint);
        mWindPaint.setAlpha(calculateWindAlpha(percent2));
        if (percent2 > 0)
            canvas.drawLine(windStartX1, windStartY2, windStartX1, windStopY2, mWindPaint);
    }

    /**
     * 计算风所需要的透明度
     * @return 透明度
     */
    private int calculateWindAlpha(float percent) {
        float p = 0;
        // Fades in over 0 to 0.45, holds full over 0.45 to 0.55, fades out by 1, and is 0 outside
        // 0 to 1. The result peaks at 127; for example, 0.225 gives 63.
        if (percent >= 0 && percent < 0.45f) {
            p = percent / 0.45f;
        } else if (percent > 0.55f && percent <= 1) {
            p = 1 - (percent - 0.55f) / 0.45f;
        } else if (percent < 0 || percent > 1) {
            p = 0;
        } else
            p = 1;
        return (int) (0.5 * p * 255); // 0.45~0.55 之间透明度最高
    }


    /**
     * 绘制火箭
     */
    private void drawRocket(Canvas canvas) {
        float rocketPercent;
        // Only the upper half of mRocketPercent drives the rocket, remapped to 0..1, so 0.75
        // becomes 0.5.
        if (mRocketPercent <= 0.5f || ( rocketPercent = (mRocketPercent - 0.5f) * 2) <= 0)
            return;
        if (rocketPercent > 1)
            rocketPercent = 1;
        float locationX = mWidth / 2f;
        // The rocket rises from the bottom edge towards the centre and grows as it appears.
        // Example with height 200, size 48 and offset 0: at scale 0.5 it spans y 138 to 162, and
        // at full scale it spans 76 to 124, centred at 100.
        float locationY = mHeight / 2f + (1 - rocketPercent) * (mHeight / 2) + mRocketYOffset;
        float halfRocketSize = mRocketSize / 2f * rocketPercent;
        locationY = (int) (locationY + halfRocketSize);
        ((BitmapDrawable) mRocketD).getPaint().setAlpha((int) ( 255 * rocketPercent));
        mRocketD.setBounds((int) (locationX - halfRocketSize),
                (int) (locationY - halfRocketSize * 2),
                (int) (locationX + halfRocketSize),
                (int) (locationY));
        mRocketD.draw(canvas);
    }

    /**
     * 晃动火箭，产生slide的效果
     */
    private void calculateRocketOffset() {
        // Steps the offset a fixed amount each tick and reverses once its magnitude passes
        // mRocketYOffsetMax, so it bobs around zero and can overshoot by one step.
        int animDirInt = mRocketAnimUp ? -1 : 1;
        int individuality = Utilities.pxFromDp(0.8f, getResources().getDisplayMetrics()) * animDirInt;
        mRocketYOffset += individuality;
        if (Math.abs(mRocketYOffset) > mRocketYOffsetMax)
            mRocketAnimUp = !mRocketAnimUp;
    }

    /**
     * 计算风的 百分比,循环动画
     * 与发射火箭联动一起
     */
    private void calculateWindPercent() {
        // Clears the -999 start value on the first tick.
        if (mWindPercent < 0)
            mWindPercent = 0;
        // At 0.05 per 16 ms tick, one pass takes about 20 ticks before it wraps to 0 and marks the
        // first pass as done.
        mWindPercent += 0.05f;
        if (mWindPercent > 1) {
            mWindPercent = 0;
            mFirstWindHasShowed = true;
        }
    }

    /**
     * 绘制数字与使用率和%单位
     */
    private void drawText(Canvas canvas) {
        float centerX = mWidth / 2f;
        float centerY = mHeight / 2f;
        // The label shrinks and fades as the rocket rises: mRocketPercent 0.25 gives a scale and
        // alpha of 0.5, and from 0.5 on the label is not drawn.
        float currentPcttmp = 1 - ( mRocketPercent * 2 );

        if (currentPcttmp > 1) currentPcttmp =1;
        if (currentPcttmp <= 0)
            return;
        canvas.save();
        canvas.scale(currentPcttmp , currentPcttmp , centerX , centerY);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.argb((int) (currentPcttmp * 255),
                Color.red(Color.WHITE),
                Color.green(Color.WHITE),
                Color.blue(Color.WHITE)));

        mTextPaint.setTextSize(mNumberSizePx);
        // The level is truncated to a whole number, e.g. 0.406 shows 40.
        String numberStr = String.valueOf((int) (mPerformancePercent * 100));
        mTextPaint.getTextBounds(numberStr, 0, numberStr.length(), mTextBounds);
        int numberTextHeight = mTextBounds.height();
        int numberTextWidth = mTextBounds.width();
        mTextPaint.setTextSize(mUsedSizePx);
        String usedTips = getContext().getString(R.string.used);
        mTextPaint.getTextBounds(usedTips, 0, usedTips.length(), mTextBounds);
        int usedTextHeight = mTextBounds.height();
        float x = centerX;
        // Centres the block of number, gap and used label vertically; y is the number's baseline.
        float y = (mHeight - numberTextHeight - mTextCenterMargin - usedTextHeight) / 2f + numberTextHeight;
        mTextPaint.setTextSize(mNumberSizePx);
        canvas.drawText(numberStr, x, y, mTextPaint);
        x = centerX;
        y = y + mTextCenterMargin + usedTextHeight;
        mTextPaint.setTextSize(mUsedSizePx);
        canvas.drawText(usedTips, x, y, mTextPaint);

        // (mWidth + numberTextWidth) / 2 is the right edge of the centred number; the percent sign
        // starts 4 dp past it, on the number's baseline.
        x = (float) mWidth - (mWidth - numberTextWidth) / 2f;
        y = y - mTextCenterMargin - usedTextHeight;
        float pixelsFromDp = Utilities.pxFromDp(4, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(mUnitSizePx);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("%", x + pixelsFromDp , y, mTextPaint);
        canvas.restore();
    }


    private void drawWaveSpecial(Canvas canvas, float startX, int color) {
        mWavePath.reset();
        mWavePath.moveTo(startX, mWaveY);
        // Each segment's control point sits mid-segment and alternates 2 × mDiffControlY below and
        // above the baseline, so the curve swings by mDiffControlY each way.
        float ctrlX = mWaveLength / 2 + startX;
        for (int i = 0; i < 4; i++) {
            mWavePath.quadTo(ctrlX + i * mWaveLength, mWaveY + 2 * mDiffControlY * ((i % 2 == 0) ? 1 : -1),
                    startX + (i + 1) * mWaveLength, mWaveY);
        }
        // Closing the path through the bottom corners fills everything under the wave.
        mWavePath.lineTo(mWidth, mHeight);
        mWavePath.lineTo(0, mHeight);
        mWavePath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mWavePath, mWavePaint);
    }

    public void stopWaveAnim() {
        // Removing the posted runnable freezes the waves, rocket bob and wind until startWaveAnim
        // is called.
        removeCallbacks(mWaveRunnable);
    }

    public void startWaveAnim() {
        // Stopping first keeps only one tick chain running.
        stopWaveAnim();
        post(mWaveRunnable);
    }

}
