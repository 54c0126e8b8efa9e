/*
 * Maps a report type to its shown-report counter. The preferences are read through GlobalConfig's
 * global context, so that context must already be set.
 */
package com.renrafen.lib.report;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;

class ReportUtil {

    /**
     * How many reports of the type were shown so far.
     */
    static int getReportDay(@ReportManger.BRIEF_REPORT_TYPE int type) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // Any type other than TYPE_MORNING, not only the night type, reads the night counter.
        return type == ReportManger.BRIEF_REPORT_TYPE.TYPE_MORNING
                ? BriefReportPreference.getMorningReportTime(context)
                : BriefReportPreference.getNightReportTime(context);
    }
}
