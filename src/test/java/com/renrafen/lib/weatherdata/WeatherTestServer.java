/*
 * Shared helpers for tests of the weather SDK. start launches a WeatherServer the first time and
 * keeps it in sServer, then writes its URL into every host setting. pointHostsAt can aim those
 * settings anywhere, and setLocalHour replaces the default time zone so the local clock reads a
 * chosen half hour. await pumps the main looper while waiting for callbacks from asynchronous
 * fetches.
 */
package com.renrafen.lib.weatherdata;

import static org.junit.Assert.fail;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.weatherdata.server.WeatherServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Starts the replacement weather server once on a free port of this machine and points the weather
 * SDK's hosts at it (the manifest's global_config_host_* settings, set the same way).
 */
public final class WeatherTestServer {
    /**
     * Each entry becomes a config key once prefixed with global_config_host_, and every one is
     * rewritten together.
     */
    private static final String[] HOSTS = {"w.ws.forecast-service.example", "htc2.accu-weather.com",
            "accuwxturbo.accu-weather.com", "aqi.wd.forecast-service.example"};
    private static WeatherServer sServer;

    public static void start() throws IOException {
        if (sServer == null) {
            sServer = WeatherServer.start(0);
        }
        // The hosts are rewritten on every call, even when the server is already running, which
        // undoes a pointHostsAt from an earlier test.
        pointHostsAt(sServer.getUrl());
    }

    /** Sends the SDK's requests to a URL (a closed port makes every fetch fail). */
    public static void pointHostsAt(String url) {
        for (String host : HOSTS) {
            GlobalConfig.getInstance().setGlobalConfig("global_config_host_" + host, url);
        }
    }

    /** Makes the default time zone the one within 12 hours of UTC where it is now hh:30. */
    public static void setLocalHour(int hour) {
        long day = 86_400_000L;
        // Example: at 10:00 UTC with hour 8, 8:30 minus 10:00 is -1.5 h, and floorMod over a day
        // turns that into 22.5 h.
        long offset = Math.floorMod(hour * 3_600_000L + 1_800_000L - System.currentTimeMillis(), day);
        // Offsets of 12 h or more are folded to the negative side, so 22.5 h becomes -1.5 h and
        // 10:00 UTC reads 08:30 locally.
        offset = offset >= day / 2 ? offset - day : offset;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // nanoTime is used because it is monotonic, so a wall-clock change cannot stretch or cut
        // the 10 s limit.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Each pass idles the looper to run posted callbacks, then sleeps 5 ms so background
            // threads can post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, since await declares no checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
    }
}
