/*
 * Checks that an event which fails to send is stored and later resent. The ECS host setting first
 * points at a closed local port, so sendEvent("camera_pv") fails and the event lands in
 * EventDatabase. The host is then switched to a StatisticsServer and a connectivity-change
 * broadcast triggers the resend. The test reads events off the server until the camera_pv one
 * arrives, then checks that it is marked as a resend, carries the stored id, and is deleted from
 * the database. waitForStored polls because storing and deleting finish asynchronously.
 */
package com.renrafen.lib.statistical.ecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.ecs.db.Event;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;
import com.renrafen.lib.statistical.server.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EcsEventManagerTest {
    /**
     * GlobalConfig key whose value replaces the ECS events host, the same pattern
     * WeatherTestServer uses for the weather hosts.
     */
    private static final String HOST_SETTING = "global_config_host_ecs.events.example";

    @Test
    public void failedEventIsKeptAndResentWhenConnectivityChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing listens on port 1 (a privileged port), so the send fails.
        GlobalConfig.getInstance().init(app).setGlobalConfig(HOST_SETTING, "http://127.0.0.1:1");
        EcsEventManager manager = new EcsEventManager();
        EventDatabase database = EventDatabase.getInstance(app);

        manager.sendEvent("camera_pv");
        List<Event> stored = waitForStored(database, 1);

        StatisticsServer server = new StatisticsServer(0);
        try {
            GlobalConfig.getInstance().setGlobalConfig(HOST_SETTING, server.getBaseUrl());
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // The idle lets the connectivity receiver run on the main looper; the resend itself is
            // awaited through takeEvent.
            ShadowLooper.idleMainLooper();

            // Other stored events (the application's own) may be resent too.
            Map<String, String> event;
            // Events the application stores itself may arrive first, so they are skipped. Each
            // takeEvent waits up to 10 s, and a null return fails the assertion instead of looping
            // forever.
            do {
                event = server.takeEvent(10, TimeUnit.SECONDS);
                assertNotNull("the stored event was not resent", event);
            } while (!"camera_pv".equals(event.get("event_name")));
            assertEquals("1", event.get("is_resend"));
            // The id the server receives must equal the stored row's id, so the resend carries the
            // stored event rather than a new one.
            assertEquals(stored.get(0).getId(), event.get("id"));
            assertTrue("a resent event stays stored", waitForStored(database, 0).isEmpty());
        } finally {
            // The server is stopped even when an assertion fails, so its port is released for
            // later tests.
            server.stop();
        }
    }

    /** The stored "camera_pv" events, once there are count of them (the application may store its own). */
    private static List<Event> waitForStored(EventDatabase database, int count) throws InterruptedException {
        // The deadline is 10 s after the call; the loop reads the database at least once even if
        // the count already matches.
        long end = System.currentTimeMillis() + 10_000;
        List<Event> events;
        do {
            // The list is rebuilt on every pass, so the count reflects only the latest read of the
            // table.
            events = new ArrayList<>();
            for (Event event : database.getAllEvent()) {
                if ("camera_pv".equals(event.getEventName())) {
                    events.add(event);
                }
            }
        } while (events.size() != count && System.currentTimeMillis() < end && sleep());
        assertEquals(count, events.size());
        return events;
    }

    private static boolean sleep() throws InterruptedException {
        Thread.sleep(50);
        return true;
    }
}
