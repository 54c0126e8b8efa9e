/*
 * A launch redirection: a caller checks intercepted and, when it returns true, starts destIntent
 * instead.
 */
package com.android.launcher3.migrations;

import android.content.Intent;

/**
 * Claims some launch intents and names the intent to start in their place.
 */
public interface Interceptor {
    boolean intercepted(Intent intent);

    Intent destIntent();
}
