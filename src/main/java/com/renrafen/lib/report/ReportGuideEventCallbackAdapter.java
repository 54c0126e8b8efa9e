/*
 * Implements every ReportGuideEventCallback method with an empty body. A subclass then overrides
 * only the events it reacts to, and any event it leaves alone does nothing.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.content.Context;

/**
 * A ReportGuideEventCallback that does nothing; override the events you need.
 */
public class ReportGuideEventCallbackAdapter implements ReportGuideEventCallback {
    @Override
    public void onRequestShowReportGuide(Context context, int type, int reportDay) {
    }

    @Override
    public void onReportGuideOnCreate(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideOnResume(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideOnDestroy(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideClickClose(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideClickSettings(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideClickCheck(Activity activity, int type, int reportDay) {
    }

    @Override
    public void onReportGuideBackKeyClickClose(Activity activity, int type, int reportDay) {
    }
}
