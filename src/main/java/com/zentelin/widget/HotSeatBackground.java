/*
 * A plain view that shows the hot seat background drawable at 40% opacity; it has only the
 * constructor used for XML inflation.
 */
package com.zentelin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.best.ilauncher.R;

public class HotSeatBackground extends View {

    public HotSeatBackground(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0.4f);
        setBackgroundResource(R.drawable.bg_hot_seat);
    }
}
