/*
 * Image view that works as a checkable toggle. A click goes through its own listener, which may
 * ask an OnToggleListener to approve the new state before flipping it. The checked state is merged
 * into the drawable state, so a stateful button drawable can show a different image when checked.
 * The image can only be set through setButtonDrawable, because the other image setters do nothing.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.launcher3.R;

public class ToggleImage extends AppCompatImageView implements Checkable, View.OnClickListener {


    private boolean mChecked;

    private Drawable mButtonDrawable;

    private OnToggleListener mToggleListener;

    private OnCheckedChangedListener mCheckedChangedListener;


    public ToggleImage(Context context) {
        this(context, null);
    }

    public ToggleImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleable index 1 is read as the button drawable and index 0 as the initial checked
        // state, which defaults to false. The change listener is still null here, so no callback
        // fires during construction.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToggleImage);
        setButtonDrawable(array.getDrawable(1));
        setChecked(array.getBoolean(0, false));
        array.recycle();
        /*不允许自主设置onClick，否则ToggleImage将被设置的onClickListener覆盖*/
        super.setOnClickListener(this);
    }


    /**
     * If set, this listener can veto each click-driven toggle; see onClick.
     */
    public void setOnToggleListener(OnToggleListener toggleListener) {
        this.mToggleListener = toggleListener;
    }


    public void setOnCheckedChangedListener(OnCheckedChangedListener checkedChangedListener) {
        this.mCheckedChangedListener = checkedChangedListener;
    }


    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing: no redraw and no callback.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            if (mCheckedChangedListener != null) {
                mCheckedChangedListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that state_checked can be merged in without the array
        // running out of room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable buttonDrawable = mButtonDrawable;
        // setState returns true only when the drawable's appearance changed, so a redraw is
        // requested only then.
        if (buttonDrawable != null && buttonDrawable.isStateful() &&
                buttonDrawable.setState(getDrawableState())) {
            invalidateDrawable(buttonDrawable);
        }
    }


    /**
     * 设置切换显示的图片
     *
     * @param d 对应的图片
     */
    public void setButtonDrawable(Drawable d) {
        // Passing the same drawable again does nothing. The old drawable is unhooked and
        // unscheduled before it is replaced. A null drawable only clears the field and leaves the
        // displayed image unchanged.
        if (mButtonDrawable != d) {
            if (mButtonDrawable != null) {
                mButtonDrawable.setCallback(null);
                unscheduleDrawable(mButtonDrawable);
            }
            mButtonDrawable = d;
            if (d != null) {
                d.setCallback(this);
                d.setLayoutDirection(getLayoutDirection());
                if (d.isStateful()) {
                    d.setState(getDrawableState());
                }
                d.setVisible(getVisibility() == VISIBLE, false);
                // This must call super, because this class's own setImageDrawable is a no-op.
                super.setImageDrawable(d);
            }
        }
    }


    /**
     * Marked final so that subclasses can't turn these setters back on.
     */
    @Override
    public final void setImageIcon(@Nullable Icon icon) {
        // 图片只能通过 setButtonDrawable 设置
    }

    @Override
    public final void setImageDrawable(@Nullable Drawable drawable) {
        // 图片只能通过 setButtonDrawable 设置
    }

    @Override
    public final void setImageBitmap(Bitmap bm) {
        // 图片只能通过 setButtonDrawable 设置
    }

    @Override
    public final void setImageResource(int resId) {
        // 图片只能通过 setButtonDrawable 设置
    }


    @Override
    public void onClick(View v) {
        if (mToggleListener != null) {
            // The listener receives the state the click would produce. For example, if the view is
            // unchecked, it is asked about true, and the view toggles only if the listener returns
            // true. Without a listener, every click toggles.
            if (mToggleListener.toggle(this, !mChecked)) {
                toggle();
            }
        } else {
            toggle();
        }
    }

    /**
     * Because this is final and does nothing, outside code can't replace the internal listener
     * that the constructor installed through super.
     */
    @Override
    public final void setOnClickListener(@Nullable OnClickListener l) {
        // final防止设置onClickListener
    }




    public interface OnToggleListener {
        /**
         * currentChecked is the new state that will be applied if this method returns true.
         */
        boolean toggle(ToggleImage toggleImage, boolean currentChecked);
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(ToggleImage toggleImage, boolean isChecked);
    }

}
