/*
 * Container for the user-event log's Target record type, which declares no fields.
 */
package com.android.launcher3.userevent.nano;

/**
 * Log records of user events.
 */
public final class LauncherLogProto {
    public static final class Target {
    }
}
