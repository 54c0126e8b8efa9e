/*
 * Draws a row of PIN dots and collects digits typed into them, reporting progress through a
 * Callback. The digit count comes from ScreenControlManager: 4 or 6 pick a matching array,
 * anything else picks an empty one that measures and draws nothing. enterNumber and deleteNumber
 * move a cursor through the active array and redraw the dots. When the row is full, verify mode
 * compares it with the stored password. Otherwise the first full entry is kept, the row is
 * cleared, and a second entry must match it.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.launcher3.R;
import com.beldezo.control.ScreenControlManager;

import java.util.Objects;

public class NumberPassWordView extends View {
    /**
     * Tells the owner about the entry; onReset runs on every reset, and the other three only when
     * the row becomes full.
     */
    public interface Callback {

        void onReset();

        void onFirstInputCompleted();

        void onVerifySuccess();

        void onVerifyFailed();
    }

    /**
     * mPassWords always points at one of these arrays, so their lengths decide the dot count; each
     * array's contents are reused between entries.
     */
    private final int[] mNoPassCode = new int[0];
    private final int[] mPassCodes4 = new int[4];
    private final int[] mPassCodes6 = new int[6];

    public NumberPassWordView(Context context) {
        this(context, null);
    }

    public NumberPassWordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final Paint mBlankPaint;
    private final Paint mFillPaint;
    private final int mBoardSize;
    private final int mDisplaySize;
    private final int mGapSize;
    private final Vibrator mVibrator;

    /**
     * True compares a full entry with the stored password; false runs the enter-twice confirmation
     * flow instead.
     */
    private boolean mVerifyMode;

    public NumberPassWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs before the attributes are read; it works because mPassWords already holds the empty
        // array, set by a field initializer that runs before the constructor body, and no callback
        // is set yet when it resets.
        checkPassCodeNumber();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberPassWordView);
        final int defaultColor = Color.WHITE;
        final int defaultFillColor = Color.WHITE;
        // Attributes are read by their index in the styleable array; size defaults are raw pixel
        // values.
        final int blankColor = typedArray.getColor(0, defaultColor);
        final int fillColor = typedArray.getColor(3, defaultFillColor);
        mBoardSize = typedArray.getDimensionPixelSize(1, 6);
        mDisplaySize = typedArray.getDimensionPixelSize(2, 30);
        mGapSize = typedArray.getDimensionPixelSize(4, 180);
        mVerifyMode = typedArray.getBoolean(5, false);
        typedArray.recycle();
        mBlankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The ring's stroke width is the board size; onDraw shrinks the blank radius by half of
        // it.
        mBlankPaint.setStrokeWidth(mBoardSize);
        mBlankPaint.setStyle(Paint.Style.STROKE);
        mBlankPaint.setColor(blankColor);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(fillColor);
    }

    public void setVerifyMode(boolean verifyMode) {
        mVerifyMode = verifyMode;
        reset();
    }

    private int[] mPassWords = mNoPassCode;
    /**
     * Index of the last filled slot: -1 means empty, length - 1 means full.
     */
    private int mPosition = -1;
    private String mFirstInput = null;
    /**
     * Becomes true after the first full entry in confirmation mode; mFirstInput holds that entry's
     * text.
     */
    private boolean mVerifyInput = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = mPassWords.length;
        if (count <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int paddingEnd = getPaddingLeft() + getPaddingEnd();
        int paddingTop = getPaddingTop() + getPaddingBottom();

        // For example, 4 dots of 30 px with 180 px gaps and no padding give 4*30 + 3*180 = 660 px
        // wide and 30 px high.
        int width = paddingEnd + (count * mDisplaySize + (count - 1) * mGapSize);
        int height = paddingTop + mDisplaySize;
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mPassWords.length;
        if (count <= 0) return;

        int startX = getPaddingLeft();
        int halfSize = mDisplaySize / 2;
        int startY = getPaddingTop() + halfSize;
        for (int i = 0; i < count; i++) {
            // Dot i is centred one half-size into its cell, e.g. i = 2 with size 30 and gap 180
            // gives 2*210 + 15 = 435 px.
            int centerX = startX + (mDisplaySize + mGapSize) * i + halfSize;
            /*
             * 当前是否输入了密码
             */
            if (i <= mPosition) {
                // Slots 0 through mPosition are filled; when mPosition is -1, none are.
                canvas.drawCircle(centerX, startY, halfSize, mFillPaint);
            } else {
                // With half-size 15 and board 6, the radius is 12, so the 6 px stroke reaches out
                // to 15 and fits the cell.
                canvas.drawCircle(centerX, startY, halfSize - mBoardSize / 2, mBlankPaint);
            }
        }
    }

    /**
     * 检查用户设置的密码长度，无密码不显示,4位密码，6位密码.
     */
    public void checkPassCodeNumber() {
        // 4 and 6 map to their arrays, and any other count hides the view.
        int mNumber = ScreenControlManager.getDefault().getPassWordsNumber();
        // Layout is only requested when the length changes, since onMeasure depends on it; the
        // reset below always runs.
        if (mNumber != mPassWords.length) {
            if (mNumber == 4) {
                mPassWords = mPassCodes4;
            } else if (mNumber == 6) {
                mPassWords = mPassCodes6;
            } else {
                mPassWords = mNoPassCode;
            }
            requestLayout();
        }
        reset();
    }

    public void reset() {
        mFirstInput = null;
        mVerifyInput = false;
        clearPassWords();
        invalidate();
        // 通知更改
        if (mCallback != null) {
            mCallback.onReset();
        }
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public String getInputText() {
        return intArray2Text(mPassWords);
    }

    /**
     * 删除一位
     */
    public void deleteNumber() {
        // Nothing to delete on an empty row; otherwise the last slot is marked -1 again.
        if (mPosition < 0) return;
        mPassWords[mPosition] = -1;
        mPosition--;
        invalidate();
    }

    /**
     * 输入一位
     */
    public void enterNumber(int num) {
        // Extra digits are ignored once the row is full, and always when the empty array is
        // active.
        if (mPosition + 1 > mPassWords.length - 1) {
            return;
        }
        mPassWords[++mPosition] = num;
        invalidate();
        // Only the digit that fills the last slot starts a check.
        if (mPosition == mPassWords.length - 1) {
            // 输入完成
            if (mVerifyMode) {
                //直接验证是否和设置的密码相同
                String inputText = intArray2Text(mPassWords);
                int passWordsNumber = mPassWords.length;
                ScreenControlManager controlManager = ScreenControlManager.getDefault();
                String correctText;
                // Only 4 or 6 can get here, because the empty array rejects every digit.
                if (passWordsNumber == 4) {
                    correctText = controlManager.getScreenLockPassword4();
                } else {
                    correctText = controlManager.getScreenLockPassword6();
                }
                // A missing stored password always counts as a failure.
                boolean isVerifySuccess = correctText != null && correctText.equals(inputText);
                // The result is only reported, and the vibration and reset only run, when a
                // callback is set.
                if (mCallback != null) {
                    if (isVerifySuccess) {
                        mCallback.onVerifySuccess();
                    } else {
                        mCallback.onVerifyFailed();
                        vibrate();
                        onVerifyFailed();
                    }
                }
                return;
            }
            if (mVerifyInput) {
                String secondInputStr = intArray2Text(mPassWords);
                if (mCallback != null) {
                    if (Objects.equals(secondInputStr, mFirstInput)) {
                        mCallback.onVerifySuccess();
                    } else {
                        mCallback.onVerifyFailed();
                        //两次输入不一致，震动提示
                        vibrate();
                        // reset also clears mFirstInput and mVerifyInput, so the next full row
                        // counts as a new first entry.
                        reset();// 第二次验证时应该让用户再次从第一次开始
                    }
                }
            } else {
                // Keeps the first entry as text and empties the row for the confirming entry.
                mVerifyInput = true;
                mFirstInput = intArray2Text(mPassWords);
                clearPassWords();
                if (mCallback != null) {
                    mCallback.onFirstInputCompleted();
                }
            }
        }
    }

    private void onVerifyFailed() {
        reset();
        // This runs after reset, so the long-press feedback comes after the dots have been
        // cleared.
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }


    private void clearPassWords() {
        mPosition = -1;
        for (int i = 0; i < mPassWords.length; i++) {
            mPassWords[i] = -1;
        }
        invalidate();
    }

    /**
     * Joins the digits without separators, e.g. {1,2,3,4} gives "1234"; a cleared slot would add
     * "-1".
     */
    private String intArray2Text(int[] array) {
        StringBuilder builder = new StringBuilder();
        for (int value : array) {
            builder.append(value);
        }
        return builder.toString();
    }

    private void vibrate() {
        // Off for 0 ms, then on for 20 ms; repeat -1 plays the pattern once.
        long[] pattern = {0, 20, 0, 0};
        mVibrator.vibrate(pattern, -1);
    }
}
