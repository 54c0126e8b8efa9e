/*
 * Reads an optional leading dimension from the view's XML attributes and turns it into extra line
 * spacing, so that each line of text takes up exactly that height.
 */
package com.garralia.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithLeading extends AppCompatTextView {

    protected TextViewWithLeading(Context context) {
        super(context);
    }
    public TextViewWithLeading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.TextViewWithLeading,0, 0);

        if (a.hasValue(R.styleable.TextViewWithLeading_leading)) {
            float leading = a.getDimension(R.styleable.TextViewWithLeading_leading, 0.f);
            // The float returned by getFontMetrics is the font's recommended line spacing, so the
            // extra spacing added is leading minus that value. For example, a leading of 24px with
            // a font spacing of 19px adds 5px.
            float topOffset = getPaint().getFontMetrics(null);

            // extra spacing so that each line takes exactly the requested leading
            setLineSpacing(leading - topOffset, 1.f);
        }

        // The TypedArray has to be recycled once its values are read.
        a.recycle();
    }
}
