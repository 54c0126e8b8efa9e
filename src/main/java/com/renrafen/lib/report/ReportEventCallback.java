package com.renrafen.lib.report;

/**
 * Report screen events (kept in the config; the library sends none).
 */
public interface ReportEventCallback {
}
