/*
 * Checks TimeUtils' history labels for an 8-day-old time, a 70-day-old time and the present
 * moment, read from the application's resources.
 */
package com.garralia.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The browser's history time labels, read from the resources at the ids pinned by com.garralia.core.R. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void labelsComeFromPinnedPluralsAndStrings() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Worked cases: 8 days old gives "1 week ago", 70 days gives "2 months ago", and now gives
        // "Today".
        assertEquals("1 week ago", TimeUtils.getTimeFormatText(context, now - 8 * DAY));
        assertEquals("2 months ago", TimeUtils.getTimeFormatText(context, now - 70 * DAY));
        assertEquals("Today", TimeUtils.getTimeFormatText(context, now));
    }
}
