/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only
 * the members this project calls. A one-level picker: a dialog with a NumberPicker wheel over the
 * options, a confirm and a cancel button; confirm reports the wheel's index to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.widget.Button;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private final int mCancelColor;
    private final int mVisibleCount;
    private final int mTextSize;
    private final int mCenterColor;
    private final int mSelectOption;
    private List<?> mOptions;
    private AlertDialog mDialog;
    private NumberPicker mWheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int cancelColor,
                             int visibleCount, int textSize, int centerColor, int selectOption) {
        mContext = context;
        mListener = listener;
        mCancelColor = cancelColor;
        mVisibleCount = visibleCount;
        mTextSize = textSize;
        mCenterColor = centerColor;
        mSelectOption = selectOption;
    }

    public void setPicker(List<?> options) {
        mOptions = options;
    }

    public void show() {
        String[] labels = new String[mOptions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mOptions.get(i));
        }
        mWheel = new NumberPicker(mContext);
        mWheel.setDisplayedValues(labels);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(labels.length - 1);
        mWheel.setValue(Math.max(0, Math.min(mSelectOption, labels.length - 1)));
        // mVisibleCount only decides wrapping here, since NumberPicker always shows three rows.
        mWheel.setWrapSelectorWheel(labels.length > mVisibleCount);
        // The colour and size are applied only from API 29, where NumberPicker gained these
        // setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mWheel.setTextColor(mCenterColor);
            mWheel.setTextSize(mTextSize * mContext.getResources().getDisplayMetrics().scaledDensity);
        }
        mDialog = new AlertDialog.Builder(mContext)
                .setView(mWheel)
                .setPositiveButton(android.R.string.ok, (d, w) ->
                        mListener.onOptionsSelect(mWheel.getValue(), 0, 0, mWheel))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.show();
        Button cancel = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (cancel != null && mCancelColor != 0) {
            cancel.setTextColor(mCancelColor);
        }
    }
}
