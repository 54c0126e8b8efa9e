package com.renrafen.lib.report;

/**
 * Ad load events of the report screens (kept in the config; the library sends none).
 */
public interface AdLoadListener {
}
