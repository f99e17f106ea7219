/*
 * Tests the SDK's error and crash reporting and its frequent-crash blocking against a local
 * ConfigServer. Each test starts the SDK afresh through SdkPlusProcess, which clears the previous
 * process's static state and default crash handler. Reports are checked by reading back the
 * requests the server received: tr5 events filtered by event type, and /putes/ posts. A crash is
 * run on its own worker thread so it reaches the default uncaught-exception handler the way a real
 * one does.
 */
package com.cyratra.android.plus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlocker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationManager;
import com.cyratra.server.ConfigServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.Host;

/** The SDK's event and crash reports to the replacement report server, and the frequent-crash block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExceptionReportingTest {
    /**
     * The Robolectric application is shared by the kill-switch checks and the blocker under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;
    private final Host host = new Host();
    private SdkPlusProcess sdk;

    @Before
    public void startSdk() throws Exception {
        // pointSdkHere routes the SDK's config and report traffic to this server, so every request
        // can be inspected.
        server = ConfigServer.start().pointSdkHere();
        // Each test starts from a fresh SDK process; sdk.core is then the running core.
        sdk = SdkPlusProcess.start("example-publisher", NotificationType.SCHEDULED_NOTIFICATIONS);
        // kustoReportFrequency 1.0 in the served config turns reporting on: the config change is sent.
        host.runUntil(() -> tr5Events("NotifCfgRefresh") == 1, 10);
        // A single config-refresh event shows that reporting is switched on before the test body
        // runs.
        assertEquals(1, tr5Events("NotifCfgRefresh"));
    }

    @After
    public void stopServer() {
        // Stopping the server frees it for the next test's start.
        server.stop();
    }

    /** The data of each event of the type that reached tr5. */
    private List<String> tr5Data(String eventType) {
        List<String> data = new ArrayList<>();
        // The match is a substring search on the data query parameter. An event type that is a
        // prefix of another would match both.
        for (ConfigServer.Request request : server.getRequests("/libtrc/tr5")) {
            if (request.query.get("data").contains("\"event_type\":\"" + eventType + "\"")) {
                data.add(request.query.get("data"));
            }
        }
        return data;
    }

    /**
     * This counts the matching tr5 events. It is zero when none arrived.
     */
    private int tr5Events(String eventType) {
        return tr5Data(eventType).size();
    }

    /** Runs the task on another thread, as an uncaught-exception handler runs, until it returns. */
    private void runOnWorker(Runnable task) {
        // A plain thread, as an uncaught exception would run on.
        Thread thread = new Thread(task);
        thread.start();
        // The host keeps processing work while the thread runs, so reports the thread hands off
        // can finish. The assert fails the test if the thread is still alive when the limit
        // expires.
        host.runUntil(() -> !thread.isAlive(), 10);
        assertFalse(thread.isAlive());
    }

    @Test
    public void uncaughtExceptionIsReportedByEachActionBeforeTheHandlerReturns() {
        // The handler is called directly with message "boom". The test expects both reports to be
        // sent before the worker thread ends.
        runOnWorker(() -> sdk.core.getExceptionHandler().handleUncaughtException("boom", "trace", 1, 10L, 0, 1));

        assertEquals(1, tr5Events("UncaughtException"));
        String kusto = tr5Data("UncaughtException").get(0);
        // The tr5 event carries the message and an exception count of 1.
        assertTrue(kusto, kusto.contains("\"exceptionMessage\":\"boom\"") && kusto.contains("\"exceptionCount\":1"));
        // Exactly one post to the uncaught-exception report path is expected.
        assertEquals(1, server.getRequests("/putes/sdk_gueh_exception").size());
        String kibana = server.getRequests("/putes/").get(0).body;
        // The posted body carries the message and the publisher name given at start.
        assertTrue(kibana, kibana.contains("\"exceptionMessage\":\"boom\"") && kibana.contains("\"publisher\":\"example-publisher\""));
    }

    @Test
    public void withReportingOffNothingIsSentAndACrashWaitsForTheNextStart() {
        // With reporting turned off, the request count taken next is the baseline, and it must not
        // grow.
        sdk.core.getStorage().setKibanaAnalyticsEnabled(false);
        int sent = server.getRequests().size();

        // The block notice and the crash below are both raised while reporting is off.
        sdk.core.getExceptionHandler().reportFrequentCrashBlocked(2);
        runOnWorker(() -> sdk.core.getExceptionHandler().handleUncaughtException("stored", "trace", 1, 10L, 0));
        host.run(1);
        // Nothing new reached the server, even after one more host step.
        assertEquals(sent, server.getRequests().size());
        // The host app is still told about the block through its own callback.
        assertTrue("the app is still told", host.reported("FrqntCrshBlkd"));
        // The crash is kept in storage instead of being sent.
        assertEquals(1, sdk.core.getStorage().getCrashEventsToSend().size());

        // Reporting is on again at the next start: its first report carries the stored crash.
        sdk.core.getStorage().setKibanaAnalyticsEnabled(true);
        // The new start must send the stored crash and then empty the store.
        SdkPlusProcess.start("example-publisher", NotificationType.SCHEDULED_NOTIFICATIONS);
        host.runUntil(() -> tr5Events("UncaughtException") == 1, 10);
        assertEquals(1, tr5Events("UncaughtException"));
        assertTrue(sdk.core.getStorage().getCrashEventsToSend().isEmpty());
    }

    @Test
    public void crashesPastTheLimitBlockScheduledNotifications() {
        ScheduledNotificationManager scheduled = (ScheduledNotificationManager) TaboolaSdkPlus.getScheduledNotificationManager();
        // Scheduled notifications start out unblocked.
        assertFalse(KillSwitchChecker.isBlocked(app, scheduled.getKillSwitchConfig()));
        // At its start the core makes its FrequentCrashBlocker the default handler, through the ad SDK.
        host.runUntil(() -> Thread.getDefaultUncaughtExceptionHandler() != null, 5);
        // Three uncaught crashes, each on its own thread, are expected to reach the served
        // config's crash limit.
        for (int i = 0; i < 3; i++) {
            runOnWorker(() -> {
                throw new IllegalStateException("crash");
            });
        }
        assertTrue(KillSwitchChecker.isBlocked(app, scheduled.getKillSwitchConfig()));
        // Every one of the three crashes is reported. The block itself is reported once, and that
        // report may arrive later, so the test waits for it.
        assertEquals(3, tr5Events("UncaughtException"));
        host.runUntil(() -> tr5Events("FrqntCrshBlkd") == 1, 5);
        assertEquals(1, tr5Events("FrqntCrshBlkd"));
    }

    @Test
    public void killSwitchAndCrashWindowRules() throws Exception {
        Gson gson = new Gson();
        // An active kill switch disallows. An empty config (no field set) is allowed.
        assertFalse(KillSwitchChecker.isAllowed(gson.fromJson("{\"isKillSwitchActive\":true}", KillSwitchConfig.class)));
        assertTrue(KillSwitchChecker.isAllowed(gson.fromJson("{}", KillSwitchConfig.class)));

        // A limit of 2 crashes within 1000 ms, with no crash actions.
        FrequentCrashBlockConfig config = gson.fromJson(
                "{\"maxCrashCount\":2,\"crashCountPeriodMs\":1000,\"crashActions\":[]}", FrequentCrashBlockConfig.class);
        FrequentCrashBlocker blocker = new FrequentCrashBlocker(app, config, sdk.core.getExceptionHandler());
        // One crash stays under the limit.
        blocker.uncaughtException(Thread.currentThread(), new IllegalStateException("one"));
        assertFalse(KillSwitchChecker.isFrequentCrashBlocked(app, config));
        // The second crash inside the period reaches the limit and blocks.
        blocker.uncaughtException(Thread.currentThread(), new IllegalStateException("two"));
        assertTrue(KillSwitchChecker.isFrequentCrashBlocked(app, config));
        FrequentCrashBlockConfig disabled = gson.fromJson(
                "{\"isEnabled\":false,\"maxCrashCount\":2,\"crashCountPeriodMs\":1000}", FrequentCrashBlockConfig.class);
        // With isEnabled false, the same counts never block.
        assertFalse(KillSwitchChecker.isFrequentCrashBlocked(app, disabled));

        // Waiting 1100 ms, past the 1000 ms period, ages both crashes out, so the block lifts.
        Thread.sleep(1100);
        assertFalse("crashes older than the period no longer count", KillSwitchChecker.isFrequentCrashBlocked(app, config));
    }
}
