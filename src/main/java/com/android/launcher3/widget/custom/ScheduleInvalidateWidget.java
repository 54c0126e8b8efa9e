/*
 * Base layout that decides on each onResume whether its content needs a refresh. A refresh happens
 * when the invalidate period has passed since the last one, or when the content has not yet
 * initialized successfully. Subclasses supply the period and doOnNeedRefresh. callInit lets them
 * mark the content as ready without a resume.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zentelin.hiboard.HiBoardResumeView;

/**
 * init at begin, onResume switch by time periodic or Dirty
 *
 */
public abstract class ScheduleInvalidateWidget extends RelativeLayout implements HiBoardResumeView {

    /**
     * Time of the last refresh. Starting at zero means the first resume sees the period as
     * elapsed.
     */
    private long lastTimeMillion = 0;
    private boolean isDirty = false;

    private boolean isInit = false;


    public ScheduleInvalidateWidget(Context context) {
        super(context);
    }

    public ScheduleInvalidateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleInvalidateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void onResume() {
        // Example: with a 5-minute period, a resume 3 minutes after the last refresh does not set
        // dirty, but a resume at 6 minutes does.
        if (System.currentTimeMillis() - lastTimeMillion >= invalidatePeriod()) {
            isDirty = true;
        }
        if (isDirty || !isInit) {
            isDirty = false;
            // The timestamp is set before refreshing, so a failed refresh still waits a full
            // period before time marks it dirty again. While not initialized, however, every
            // resume retries.
            lastTimeMillion = System.currentTimeMillis();
            boolean needToRefresh = doOnNeedRefresh();
            // Once set, isInit stays true even if a later refresh returns false.
            if (!isInit) {
                isInit = needToRefresh;
            }
        }
    }

    @Override
    public boolean isInvalidate() {
        // Content counts as valid only when it is initialized and no dirty flag is pending.
        return !isDirty && isInit;
    }

    final protected void callInit() {
        isInit = true;
        // Starts the period from now, so the next time-based refresh comes one period after this
        // call.
        isDirty = false;
        lastTimeMillion = System.currentTimeMillis();
    }

    // returns whether the content is now initialized
    protected abstract boolean doOnNeedRefresh();

    // zero means refresh on every resume
    protected abstract long invalidatePeriod();
}
