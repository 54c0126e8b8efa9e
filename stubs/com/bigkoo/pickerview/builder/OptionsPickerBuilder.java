/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: only
 * the members this project calls. Collects the picker's options and builds an OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private int mCancelColor;
    private int mVisibleCount = 5;
    private int mTextSize = 18;
    private int mCenterColor = 0xFF000000;
    private int mSelectOption;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        mCancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setItemVisibleCount(int count) {
        mVisibleCount = count;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        mTextSize = sizeSp;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        mCenterColor = color;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        mSelectOption = option1;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mContext, mListener, mCancelColor, mVisibleCount, mTextSize,
                mCenterColor, mSelectOption);
    }
}
