/*
 * Tests SDK start against a local ConfigServer. The tests cover fetching and caching the served
 * config, the scheduled refresh job, clearing the cache, the kill switch stopping scheduled
 * notifications, and config validation. Each start goes through SdkPlusProcess, so static SDK
 * state from earlier tests is dropped first. The cache is read directly from the SDK's
 * SharedPreferences, and server requests are counted per path.
 */
package com.cyratra.android.plus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;

import com.cyratra.server.ConfigServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import news.readerapp.Host;

/** SDK start against the replacement config server: config fetch, cache, refresh, clearing, validation, kill switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPlusStartTest {
    /**
     * The served config path, which embeds the publisher name and config id that SdkPlusProcess
     * passes to init.
     */
    private static final String CONFIG = "/mobile-config/example-publisher/v2_0/conf1/config.json";
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;
    private final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        // The server is started and the SDK pointed at it before each test, so no test reaches a
        // real network.
        server = ConfigServer.start().pointSdkHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String cached(String key) {
        // Mode 0 is MODE_PRIVATE. A key that is absent returns null.
        return app.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0).getString(key, null);
    }

    @Test
    public void servedConfigIsCachedAndTheScheduledJobFetchesItAgain() {
        SdkPlusProcess sdk = SdkPlusProcess.start("example-publisher", NotificationType.SCHEDULED_NOTIFICATIONS);
        // The callback saw exactly one success, for the one requested feature.
        assertEquals("[ok SCHEDULED_NOTIFICATIONS]", sdk.results.toString());
        // One start fetches the config exactly once.
        assertEquals(1, server.getRequests(CONFIG).size());
        // Both the SDK config and the languages config are cached from that one response.
        assertTrue(cached("NEW_SDK_CONFIG_JSON_v1_2").contains("example-api-key"));
        assertTrue(cached("NEW_LANGUAGES_CONFIG_JSON").contains("example-publisher"));

        // The host runs the job RemoteConfigScheduler left with the JobScheduler.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(64879728);
        // The refresh job is pending under its fixed job id.
        assertNotNull(job);
        // 3600000 ms is a one-hour refresh interval.
        assertEquals(3600000L, job.getIntervalMillis());
        ServiceController<RemoteConfigRefreshJob> service = Robolectric.buildService(RemoteConfigRefreshJob.class).create();
        // The job runs in a service built directly, with parameters rebuilt from the pending job's
        // id and extras. onStartJob returning true means the work goes on after it returns.
        assertTrue(service.get().onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null,
                0, false, false, false, null, null, null)));
        // The host keeps running until the job reports finished.
        host.runUntil(() -> shadowOf(service.get()).getIsJobFinished(), 10);
        assertTrue(shadowOf(service.get()).getIsJobFinished());
        // The job's refresh is the second request for the config.
        assertEquals(2, server.getRequests(CONFIG).size());
    }

    @Test
    public void clearCachedConfigsDropsTheCache() {
        SdkPlusProcess sdk = SdkPlusProcess.start("example-publisher", NotificationType.SCHEDULED_NOTIFICATIONS);
        // Before clearing, loadValidConfigs returns a config.
        assertNotNull(sdk.core.getConfigManager().loadValidConfigs(false));

        ConfigManager.clearCachedConfigs(app);

        // After clearing, no valid config remains to load.
        assertNull(sdk.core.getConfigManager().loadValidConfigs(false));
        // The current SDK config key no longer holds the API key.
        assertFalse(cached("CURRENT_SDK_CONFIG_JSON_v1_2").contains("example-api-key"));
    }

    @Test
    public void activeKillSwitchKeepsScheduledNotificationsFromRefreshing() {
        // The config served for this publisher turns on the kill switch.
        SdkPlusProcess.start("blocked-publisher", NotificationType.SCHEDULED_NOTIFICATIONS);
        ScheduledNotificationsBuilder notifications = TaboolaSdkPlus.getScheduledNotificationManager();

        // Resetting and setting tags would normally schedule notifications.
        notifications.reset().withTags(Collections.singletonList("general"));
        host.run(1);

        // The host app is told of the block, and no alarm is set.
        assertTrue(host.reported("CfgBllkdNotif"));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void configValidationAcceptsTheServedConfigAndRejectsBrokenOnes() throws Exception {
        String served;
        // The validators are checked against the same file the server serves, read from test
        // resources as UTF-8.
        try (InputStream in = ConfigServer.class.getResourceAsStream("files" + CONFIG)) {
            served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject config = JsonParser.parseString(served).getAsJsonObject();
        JsonObject core = config.getAsJsonObject("core");
        // The full config and its core section both validate as served.
        assertTrue(new SdkPlusConfigValidator().matches(config));
        assertTrue(new CoreConfigValidator().matches(core));

        // The core must keep a frequentCrashBlock inside killSwitch, and it must have an API key.
        // Removing either one fails validation.
        core.getAsJsonObject("killSwitch").remove("frequentCrashBlock");
        assertFalse(new CoreConfigValidator().matches(core));
        core.remove("taboolaApiKey");
        assertFalse(new CoreConfigValidator().matches(core));
        // A config without a core section fails.
        config.remove("core");
        assertFalse(new SdkPlusConfigValidator().matches(config));

        // A beta pre-release above 2.0.0 is accepted. 1.9.9 and an empty version string are
        // refused.
        assertTrue(ConfigManager.isConfigVersionSupported("2.0.0", "2.1.0-beta"));
        assertFalse(ConfigManager.isConfigVersionSupported("2.0.0", "1.9.9"));
        assertFalse(ConfigManager.isConfigVersionSupported("2.0.0", ""));
    }
}
