/*
 * Static helpers for the browser: turning typed text into a url, naming the app and the current
 * process, and setting a text cursor where the platform allows it.
 */
package com.garralia.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class WebUtils {

    private static final String SEARCH_URL = "https://www.google.com/search?q=";

    private WebUtils() {
    }

    /**
     * Turns what the user typed into a loadable url: a url with a scheme stays as it is, a bare
     * host such as "example.com/a" gets "http://", and anything else becomes a web search. Empty
     * input gives "", which means nothing to load.
     */
    public static String getWebUrl(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        final String input = text.trim();
        if (URLUtil.isValidUrl(input)) {
            return input;
        }
        // A space always means a search, and matches() needs the whole input to look like a web
        // address.
        if (!input.contains(" ") && Patterns.WEB_URL.matcher(input).matches()) {
            return "http://" + input;
        }
        try {
            // URLEncoder turns spaces into '+', so "cats and dogs" becomes a search url ending in
            // "cats+and+dogs".
            return SEARCH_URL + URLEncoder.encode(input, URLUnit.URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getCurrentProcessName(Context context) {
        final int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Reached when there is no manager, no process list or no entry for this pid; the package
        // name is also the default process name.
        return context.getPackageName();
    }

    /**
     * The text cursor can only be replaced from Android 10 (API 29); older versions keep theirs.
     */
    public static void setCursorDrawable(EditText editText, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(drawable);
        }
    }
}
