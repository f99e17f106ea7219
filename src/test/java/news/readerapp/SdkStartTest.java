/*
 * Checks what the SDK does when the app starts from the launcher. setUp starts the config server,
 * restarts the SDK's process state, clears the app's static component, launches SplashActivity,
 * and waits until both the push and scheduled managers exist and InitService has stopped. The
 * tests then read the requests the server recorded and the broadcasts the app sent, through the
 * shadow application.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.cyratra.android.plus.core.SdkPlusProcess;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.server.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import news.readerapp.analytics.AnalyticsReceiver;
import news.readerapp.init.InitService;
import news.readerapp.view.splash.view.SplashActivity;

/** The SDK as the app starts it from the launcher: TaboolaSdkPlus.init with both features. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private ConfigServer server;
    private Host host;

    @Before
    public void startApp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        // Restarts the SDK's process state, so that the static managers polled below start from
        // null in this JVM.
        SdkPlusProcess.restart();
        ReaderApplication.readerComponent = null; // static, kept from an earlier test's start
        host = new Host();
        host.setNetwork(true);
        host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits up to 30 seconds, because init runs in InitService and both features must be up
        // before the tests read anything.
        host.runUntil(() -> TaboolaSdkPlus.getPushNotificationManager() != null
                && TaboolaSdkPlus.getScheduledNotificationManager() != null && !host.isRunning(InitService.class), 30);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Scans every broadcast the app has sent and keeps the last one with the given action, so a
     * repeated broadcast yields its newest extras. It returns null when none matched.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void startInitsBothFeaturesFromTheServedConfig() {
        assertNotNull("push started", TaboolaSdkPlus.getPushNotificationManager());
        assertNotNull("scheduled started", TaboolaSdkPlus.getScheduledNotificationManager());
        Intent scheduled = lastBroadcast("news.readerapp.init.action");
        assertEquals("scheduledNotifications", scheduled.getStringExtra("initialized_feature_name"));
        assertTrue(scheduled.getBooleanExtra("is_initialized_successful", false));
        assertFalse(host.isRunning(InitService.class));
        // Exactly one fetch of each config file is expected; a repeated start or a retry would
        // show as a count of two.
        assertEquals(1, server.getRequests("/mobile-config/example-publisher/v2_0/conf1/config.json").size());
        assertEquals(1, server.getRequests("/mobile-config/example-publisher/localization.json").size());
        assertFalse("push registration reached the server", server.beltara().getRequests("/v2/users").isEmpty());
    }

    @Test
    public void sdkEventReachesReportServerAndAnalyticsReceiver() throws Exception {
        // The report to /libtrc/tr5 is sent asynchronously, so the test waits for it, then checks
        // the first recorded request.
        host.runUntil(() -> !server.getRequests("/libtrc/tr5").isEmpty(), 10);
        ConfigServer.Request sent = server.getRequests("/libtrc/tr5").get(0);
        assertEquals("SDKPlus", sent.query.get("cat"));
        assertEquals("example-publisher", sent.query.get("publisher"));
        // The data query parameter carries the event as a JSON string.
        JSONObject data = new JSONObject(sent.query.get("data"));
        assertEquals("NotifCfgRefresh", data.getString("event_type"));
        assertEquals("example-publisher", data.getString("publisher"));
        assertEquals("default", data.getString("configVariant"));
        assertTrue(data.toString(), data.has("simCountry") && data.has("device_model"));

        Intent event = lastBroadcast("tb.analytics.action.name");
        assertNotNull(event);
        // The same event is also broadcast inside the app, and an AnalyticsReceiver must be among
        // the receivers for it.
        List<BroadcastReceiver> receivers = shadowOf(host.app).getReceiversForIntent(event);
        assertTrue(receivers.toString(), receivers.stream().anyMatch(r -> r instanceof AnalyticsReceiver));
        assertTrue(new JSONObject(event.getStringExtra("key_event_properties")).has("publisher"));
    }
}
