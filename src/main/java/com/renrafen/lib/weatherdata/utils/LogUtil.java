/*
 * Writes a name: value pair to the debug log, tagged with the class's simple name.
 */
package com.renrafen.lib.weatherdata.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    public static void logTime(Context context, Class<?> tag, String name, String value) {
        Log.d(tag.getSimpleName(), name + ": " + value);
    }
}
