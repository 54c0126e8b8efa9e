/*
 * Listens to the guide popup's life: the request to show it, its activity's create, resume and
 * destroy, and each way of leaving it (close, settings, check, back key). Every call carries the
 * report type and the count of reports of that type shown so far.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.content.Context;

/**
 * Events of the brief-report guide popup; type is the report type, reportDay how many reports of
 * that type were shown.
 */
public interface ReportGuideEventCallback {
    void onRequestShowReportGuide(Context context, int type, int reportDay);

    void onReportGuideOnCreate(Activity activity, int type, int reportDay);

    void onReportGuideOnResume(Activity activity, int type, int reportDay);

    void onReportGuideOnDestroy(Activity activity, int type, int reportDay);

    void onReportGuideClickClose(Activity activity, int type, int reportDay);

    void onReportGuideClickSettings(Activity activity, int type, int reportDay);

    void onReportGuideClickCheck(Activity activity, int type, int reportDay);

    void onReportGuideBackKeyClickClose(Activity activity, int type, int reportDay);
}
