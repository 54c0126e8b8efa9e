/*
 * A full-width, wrap-height container that holds one widget view at a time. It can add that view
 * to, or remove it from, a caller's list of resume targets when the view implements
 * HiBoardResumeView.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zentelin.hiboard.HiBoardResumeView;
import com.zentelin.hiboard.HiBoardWidgetManager;

import java.util.List;

public class CustomWidgetRootLayout extends FrameLayout {

    private View mWidgetView;

    public CustomWidgetRootLayout(@NonNull Context context) {
        super(context);
        HiBoardWidgetManager.wrapWidget(this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes any previous child first. detachResume only looks at the current view, so detaching
     * after a replacement leaves the old view in the caller's list.
     */
    public void replaceWidget(View childView) {
        removeAllViews();
        mWidgetView = childView;
        addView(mWidgetView);
    }

    public void attachResume(List<HiBoardResumeView> resumeViews) {
        if (mWidgetView instanceof HiBoardResumeView) {
            resumeViews.add((HiBoardResumeView) mWidgetView);
        }
    }

    public void detachResume(List<HiBoardResumeView> resumeViews) {
        if (mWidgetView instanceof HiBoardResumeView) {
            resumeViews.remove(mWidgetView);
        }
    }

    public void clearViews() {
        // After clearing, attachResume and detachResume do nothing until a new widget is set.
        mWidgetView = null;
        removeAllViews();
    }

}
