/*
 * The single hook through which the host app opens its own report screen for a report type value.
 */
package com.renrafen.lib.report;

import android.content.Context;

/**
 * Shows the brief report of the given type (ReportManger.BRIEF_REPORT_TYPE) in the host app.
 */
public interface IShowBriefReport {
    void showBriefReport(Context context, int type);
}
