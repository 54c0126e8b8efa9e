/*
 * Checks that an analytics event travels from Analytics to a local StatisticsServer over HTTP. The
 * events-host config key is pointed at the server before Analytics is initialised, then one event
 * is logged. The server's received events are drained until that event shows up, and its fields
 * are checked.
 */
package com.android.launcher3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.server.StatisticsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventReachesStatisticsServerThroughEcsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server choose a free port, which getBaseUrl then reports; the finally
        // block stops the server even when an assertion fails.
        StatisticsServer server = new StatisticsServer(0);
        try {
            GlobalConfig.getInstance().init(app)
                    .setGlobalConfig("global_config_host_ecs.events.example", server.getBaseUrl());
            Analytics.initializeAnalytics(app);

            Analytics.on("pv_widgetedite").of("count", "3").asDefault();

            // The application's own start-up events may arrive too.
            Map<String, String> event;
            do {
                // takeEvent waits up to ten seconds and returns null on timeout, so the assertion
                // fails the test instead of looping forever.
                event = server.takeEvent(10, TimeUnit.SECONDS);
                assertNotNull("no event reached the statistics server", event);
            } while (!"pv_widgetedite".equals(event.get("event_name")));
            assertEquals("count>3", event.get("param"));
            assertEquals("0", event.get("is_resend"));
            assertEquals(32, event.get("id").length());
        } finally {
            server.stop();
        }
    }
}
