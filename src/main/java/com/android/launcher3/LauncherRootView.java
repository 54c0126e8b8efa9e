/*
 * Copies the system window insets into one Rect on every apply and walks the view tree to give
 * that same Rect to each Insettable. Launcher also calls dispatchInsets for children added later.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * The Launcher's window root. It keeps the system bar insets and hands them to every Insettable
 * view inside it.
 */
public class LauncherRootView extends FrameLayout {
    private final Rect mInsets = new Rect();

    public LauncherRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Rect getInsets() {
        return mInsets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The Rect is changed in place, so views that keep it see the next values; the insets are
        // returned unconsumed.
        mInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        dispatchInsets(this);
        return insets;
    }

    /**
     * Walks depth first; an Insettable ends the walk on its branch, so Insettables nested inside
     * it get nothing from here.
     */
    void dispatchInsets(View view) {
        if (view instanceof Insettable) {
            ((Insettable) view).setInsets(mInsets);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dispatchInsets(group.getChildAt(i));
            }
        }
    }
}
