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

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EcsEventManagerTest {
    private static final String HOST_SETTING = "global_config_host_ecs.events.example";

    @Test
    public void failedEventIsKeptAndResentWhenConnectivityChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A server that is stopped at once leaves a port on which nothing answers.
        StatisticsServer down = new StatisticsServer(0);
        down.stop();
        GlobalConfig.getInstance().init(app).setGlobalConfig(HOST_SETTING, down.getBaseUrl());
        EcsEventManager manager = new EcsEventManager();
        EventDatabase database = EventDatabase.getInstance(app);

        manager.sendEvent("camera_pv");
        List<Event> stored = waitForStored(database, 1);
        assertEquals("camera_pv", stored.get(0).getEventName());

        StatisticsServer server = new StatisticsServer(0);
        try {
            GlobalConfig.getInstance().setGlobalConfig(HOST_SETTING, server.getBaseUrl());
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            ShadowLooper.idleMainLooper();

            Map<String, String> event = server.takeEvent(10, TimeUnit.SECONDS);
            assertNotNull("the stored event was not resent", event);
            assertEquals("camera_pv", event.get("event_name"));
            assertEquals("1", event.get("is_resend"));
            assertEquals(stored.get(0).getId(), event.get("id"));
            assertTrue("a resent event stays stored", waitForStored(database, 0).isEmpty());
        } finally {
            server.stop();
        }
    }

    private static List<Event> waitForStored(EventDatabase database, int count) {
        long end = System.currentTimeMillis() + 10_000;
        List<Event> events = database.getAllEvent();
        while (events.size() != count && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            events = database.getAllEvent();
        }
        assertEquals(count, events.size());
        return events;
    }
}
