/*
 * Two requests to the hosting screen: close itself, or open the library's default report screen.
 */
package com.renrafen.lib.report;

/**
 * What a ReportContentView asks of the screen that shows it.
 */
public interface ReportContentViewActionCallback {
    void onFinish();

    void onStartDefaultReportMain();
}
