/*
 * Drives the scheduled-notification feature end to end under Robolectric. Each test starts a local
 * ConfigServer, has the SDK fetch a named config from it, then checks what the NotificationManager
 * shadow holds under one fixed ID. start() runs the SDK init, waits for its single callback, sets
 * the tag and enables notifications. shown() and tap() then read and click the posted RemoteViews
 * while the Host advances the app's work. The last test skips the SDK and feeds a bundled
 * config.json straight to the validator.
 */
package com.cyratra.android.plus.notifications.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.cyratra.android.R;
import com.cyratra.android.plus.core.ExternalFeatureCallback;
import com.cyratra.android.plus.core.NotificationType;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import news.readerapp.Host;

/**
 * Scheduled notifications by config (test configs served by the ConfigServer): the multiple-item
 * layout with a click on a locked device, the read-more layout after paging, the daily render
 * limit and the allowed time windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduledLayoutsTest {
    /**
     * The same ID is looked up as the posted notification and, in the time-window test, as the
     * pending JobScheduler job.
     */
    private static final int NOTIFICATION_ID = 64879717;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private ConfigServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        Host.dropProcessState(app);
        host = new Host();
        // The ConnectivityManager shadow reports a connected Wi-Fi network as active before any
        // test starts the SDK, so every test runs with a network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        Host.dropProcessState(null);
    }

    /** Starts the SDK with the given config, hands it the app's category and enables it, as the app does. */
    private void start(String configId) {
        // Filled by the init callback. Exactly one entry, "ok", is expected, and the assert below
        // prints the error text if init reports "failed" instead.
        List<String> results = new ArrayList<>();
        TaboolaSdkPlus.init(new SdkPlusPublisherInfo().setConfigId(configId).setPublisherName("example-publisher")
                .setFeatures(NotificationType.SCHEDULED_NOTIFICATIONS), new ExternalFeatureCallback() {
            @Override
            public void onFeatureSuccess(TaboolaSdkPlus sdkPlus, NotificationType type) {
                results.add("ok");
            }

            @Override
            public void onFeatureFailed(NotificationType type, Throwable error) {
                results.add("failed " + error);
            }
        });
        // Waits until either callback has fired, within the Host's limit of 20. On timeout the
        // list stays empty and the assert fails showing an empty list.
        host.runUntil(() -> !results.isEmpty(), 20);
        assertEquals(Collections.singletonList("ok"), results);
        // Tagging and enabling happen only after the init assert passes. host.run(1) then lets the
        // asynchronous enable take effect before the test goes on.
        TaboolaSdkPlus.getScheduledNotificationManager().withTags(Collections.singletonList("general"));
        NotificationToggle.enableNotificationsAsync();
        host.run(1);
    }

    private Notification shown() {
        // Polls the NotificationManager shadow for the fixed ID. If nothing is posted in time it
        // returns null rather than failing, so callers must assert on the result.
        host.runUntil(() -> shadowOf(notifications).getNotification(NOTIFICATION_ID) != null, 10);
        return shadowOf(notifications).getNotification(NOTIFICATION_ID);
    }

    private void tap(RemoteViews views, int id) {
        // Inflates the RemoteViews into a throwaway parent and clicks the view with that ID, which
        // fires the handler bound to it. run(1) lets the SDK react and repost.
        views.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        host.run(1);
    }

    @Test
    public void multipleLayoutClickOnALockedDeviceGoesThroughTheUnlockScreen() throws Exception {
        start("multiple");
        Notification notification = shown();
        // The multiple config must select the multi-item layouts for both the collapsed and the
        // expanded view.
        assertEquals(R.layout.layout_multiple_notification_collapsed, notification.contentView.getLayoutId());
        assertEquals(R.layout.layout_multiple_notification_expanded, notification.bigContentView.getLayoutId());

        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // Makes the KeyguardManager shadow report restricted input mode, which the click path
        // reads as a locked device.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // Without the host's serving: the test reads the screens the SDK starts.
        notification.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.item_root).performClick();
        // Runs the click's main-thread work so the activity it starts is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // The first screen started must be the unlock activity, not the click target.
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(TaboolaUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        // The unlock screen is created and resumed with the recorded intent while still locked.
        // The unlock happens only afterwards, so the screen sees the lock first.
        Robolectric.buildActivity(TaboolaUnlockActivity.class, unlock).setup();
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Advances the paused main looper by 200 ms so work the unlock screen delayed runs and
        // starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Intent click = shadowOf(app).getNextStartedActivity();
        // The click is delivered only after the unlock, and it carries the scheduled notification
        // type.
        assertEquals("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT", click.getAction());
        assertEquals("Scheduled", click.getStringExtra("notification_type"));
    }

    @Test
    public void readMoreIsShownAfterPagingThroughAllItems() throws Exception {
        start("readmore");
        // Each pass reads the reposted notification again. The loop ends at the read-more layout
        // or after 5 taps, and the asserts below fail if read-more never appeared.
        for (int page = 0; page < 5 && shown().bigContentView.getLayoutId() != R.layout.layout_notification_read_more_expanded; page++) {
            Thread.sleep(510); // taps within 500 ms of the last one are dropped
            tap(shown().bigContentView, R.id.next_layout);
        }
        assertEquals(R.layout.layout_notification_read_more_expanded, shown().bigContentView.getLayoutId());
        assertEquals(R.layout.layout_notification_read_more_collapsed, shown().contentView.getLayoutId());
    }

    @Test
    public void dailyRenderLimitStopsTheRefreshFromShowing() throws Exception {
        start("daylimit");
        // This is the first render. Cancelling it means any notification found afterwards can only
        // come from the refresh job.
        assertNotNull(shown());
        notifications.cancelAll();
        // The daylimit config is expected to have its daily allowance used up by the render above,
        // so running the refresh job must post nothing.
        host.runRefreshJob();
        host.run(2);
        assertNull(shadowOf(notifications).getNotification(NOTIFICATION_ID));
    }

    @Test
    public void timeOutsideTheAllowedWindowShowsNothing() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Local noon: outside the config's 03:00-03:01 window.
        int offset = (12 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
        // The offset puts the local hour at 12 for any UTC hour. At 05 UTC, (12-5+36)%24-12 = 7,
        // giving 12; at 20 UTC it is -8, again 12. The +36 keeps the dividend positive, and
        // results stay in -12..11, valid for ZoneOffset.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        // The default zone is JVM-wide, so it is restored in finally to keep a failure from
        // leaving later tests in the shifted zone.
        try {
            start("nightwindow");
            host.run(2);
            assertNull(shadowOf(notifications).getNotification(NOTIFICATION_ID));
            // Nothing is shown outside the window, yet a job under the same ID must still be
            // pending with JobScheduler.
            assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(NOTIFICATION_ID));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void engagementGroupWithoutANameFailsValidation() throws Exception {
        JsonObject config;
        // Class.getResourceAsStream resolves this relative path against ConfigServer's package,
        // and try-with-resources closes the stream.
        try (InputStream in = ConfigServer.class.getResourceAsStream("files/mobile-config/example-publisher/v2_0/conf1/config.json")) {
            config = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject scheduled = config.getAsJsonObject("scheduledNotifications");
        ScheduledNotificationsConfigValidator validator = new ScheduledNotificationsConfigValidator();
        // The unchanged config must pass first, so the later failure can only come from the
        // removed name.
        assertTrue(validator.matches(scheduled));

        // Index 1 is the second engagement group, so the bundled file needs at least two. Removing
        // the name from that one group alone must fail validation.
        scheduled.getAsJsonObject("smartNotificationFrequency").getAsJsonArray("engagementGroups")
                .get(1).getAsJsonObject().remove("groupName");
        assertFalse(validator.matches(scheduled));
    }
}
