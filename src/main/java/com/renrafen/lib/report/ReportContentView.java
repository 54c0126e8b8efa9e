/*
 * Base for a pluggable report content view. Subclasses supply a layout id and set up the root view
 * in onInitView. finish and startDefaultReportMain forward to the callback, which must be set
 * first through setContentViewActionCallback. By default the background is the black80 colour and
 * both animation ids are -1.
 */
package com.renrafen.lib.report;

import android.content.Context;
import android.view.View;

public abstract class ReportContentView {

    private ReportContentViewActionCallback contentViewActionCallback;

    public abstract int getLayoutId();

    public abstract void onInitView(View rootView, @ReportManger.BRIEF_REPORT_TYPE int type);

    public void setContentViewActionCallback(ReportContentViewActionCallback callback) {
        this.contentViewActionCallback = callback;
    }

    protected void finish() {
        contentViewActionCallback.onFinish();
    }

    protected void startDefaultReportMain() {
        contentViewActionCallback.onStartDefaultReportMain();
    }

    public int getWindowBackgroundColor(Context context) {
        return context.getResources().getColor(R.color.black80);
    }

    public int getEnterAnimId() {
        return -1;
    }

    public int getExitAnimId() {
        return -1;
    }
}
