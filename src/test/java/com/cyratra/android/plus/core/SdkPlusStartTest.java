package com.cyratra.android.plus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlocker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * SDK start against the local ConfigServer: config fetch, feature init, event reporting to tr5 and
 * Kibana, stored crash events, and the frequent-crash block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPlusStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (where HTTP answers arrive) until done, for at most the given seconds. */
    private static void runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the task on another thread, as an uncaught-exception handler would run. */
    private static void runOnWorker(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        runUntil(() -> !thread.isAlive(), 10);
    }

    private int countTr5Events(String eventType) {
        int count = 0;
        for (ConfigServer.Request request : server.getRequests("/libtrc/tr5")) {
            if (request.query.get("data").contains("\"event_type\":\"" + eventType + "\"")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void initFetchesConfigAndReportsEventsAndCrashes() throws Exception {
        List<String> results = new ArrayList<>();
        SdkPlusPublisherInfo info = new SdkPlusPublisherInfo().setConfigId("conf1")
                .setPublisherName("example-publisher").setFeatures(NotificationType.SCHEDULED_NOTIFICATIONS);
        TaboolaSdkPlus.init(info, new ExternalFeatureCallback() {
            @Override
            public void onFeatureSuccess(TaboolaSdkPlus sdkPlus, NotificationType type) {
                results.add("ok " + type);
            }

            @Override
            public void onFeatureFailed(NotificationType type, Throwable error) {
                results.add("failed " + type + ": " + error);
            }
        });
        AtomicReference<PlusSdk> core = new AtomicReference<>();
        SdkPlusBridge.getSdkPlusCoreAsync(new EventCallback() {
            @Override
            public void onEvent(PlusSdk sdk) {
                core.set(sdk);
            }

            @Override
            public void onError(Throwable error) {
                results.add("core failed: " + error);
            }
        });
        runUntil(() -> core.get() != null && !results.isEmpty(), 20);

        assertNotNull(results.toString(), core.get());
        assertEquals("[ok SCHEDULED_NOTIFICATIONS]", results.toString());
        SdkPlusCore sdkPlusCore = (SdkPlusCore) core.get();
        assertEquals("example-publisher", sdkPlusCore.getPublisherId());
        assertEquals(1, server.getRequests("/mobile-config/example-publisher/v2_0/conf1/config.json").size());
        assertEquals(1, server.getRequests("/mobile-config/example-publisher/localization.json").size());

        // kustoReportFrequency 1.0 turns reporting on: the config change goes to tr5.
        runUntil(() -> countTr5Events("NotifCfgRefresh") == 1, 10);
        ConfigServer.Request event = server.getRequests("/libtrc/tr5").get(0);
        assertEquals("SDKPlus", event.query.get("cat"));
        assertEquals("example-publisher", event.query.get("publisher"));

        // Each crash is reported; the third within the period blocks the features.
        KillSwitchConfig killSwitch = sdkPlusCore.getConfig().getCoreConfig().getKillSwitch();
        FrequentCrashBlockConfig blockConfig = killSwitch.getFrequentCrashBlockConfig();
        FrequentCrashBlocker blocker = new FrequentCrashBlocker(app, blockConfig, sdkPlusCore.getExceptionHandler());
        assertTrue(KillSwitchChecker.isAllowed(killSwitch));
        assertFalse(KillSwitchChecker.isFrequentCrashBlocked(app, blockConfig));
        for (int i = 0; i < 3; i++) {
            IllegalStateException crash = new IllegalStateException("crash " + i);
            runOnWorker(() -> blocker.uncaughtException(Thread.currentThread(), crash));
        }
        runUntil(() -> countTr5Events("FrqntCrshBlkd") == 1, 10);
        assertEquals(3, countTr5Events("UncaughtException"));
        assertTrue(KillSwitchChecker.isFrequentCrashBlocked(app, blockConfig));

        // Action 1 posts the exception to Kibana.
        runOnWorker(() -> sdkPlusCore.getExceptionHandler().handleUncaughtException("kibana", "trace", 1, 10L, 1));
        assertEquals(1, server.getRequests("/putes/sdk_gueh_exception").size());
        assertTrue(server.getRequests("/putes/").get(0).body.contains("\"exceptionMessage\":\"kibana\""));

        // With reporting off the crash is stored, and the next report sends it.
        sdkPlusCore.getStorage().setKibanaAnalyticsEnabled(false);
        sdkPlusCore.getExceptionHandler().handleUncaughtException("stored", "trace", 1, 10L, 0);
        assertEquals(1, sdkPlusCore.getStorage().getCrashEventsToSend().size());
        sdkPlusCore.getStorage().setKibanaAnalyticsEnabled(true);
        sdkPlusCore.getExceptionHandler().reportFrequentCrashBlocked(7);
        runUntil(() -> countTr5Events("UncaughtException") == 4 && countTr5Events("FrqntCrshBlkd") == 2, 10);
        assertEquals(4, countTr5Events("UncaughtException"));
        assertEquals(0, sdkPlusCore.getStorage().getCrashEventsToSend().size());
    }
}
