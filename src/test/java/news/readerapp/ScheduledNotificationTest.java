/*
 * Exercises the scheduled-notification feature after a full start to home with the Trending and
 * News categories kept. Each test reads the notification posted under NOTIFICATION_ID through
 * shown, which polls the shadow NotificationManager. It then drives the SDK as the system would:
 * running the refresh job through Host, firing the next alarm, sending the content or delete
 * intent, or inflating the big content view and clicking its buttons. tearDown stops the server
 * and drops the process state, so tests do not share a process.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import news.readerapp.analytics.AnalyticsReceiver;

/**
 * Scheduled notifications from the app's start: the app's calls reach the SDK, which fetches
 * content from the ad SDK stand-in and shows it; the refresh job, next/previous, click, dismiss
 * and disabling. The test plays the host: it runs the scheduled job and taps the views.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationTest {
    /**
     * The id the SDK posts the scheduled notification under. Every lookup, including the check
     * after disabling, uses it.
     */
    private static final int NOTIFICATION_ID = 64879717;
    private ConfigServer server;
    private Host host;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = ConfigServer.start().pointSdkHere();
        host = new Host().newProcess();
        host.setNetwork(true);
        notifications = host.app.getSystemService(NotificationManager.class);
        // Starts to home keeping these two categories. The start test then expects the refresh
        // job's categories extra to read general.
        host.startToHome(Arrays.asList("Trending", "News"));
    }

    @After
    public void tearDown() {
        server.stop();
        Host.dropProcessState(null);
    }

    private Notification shown() {
        // Returns null rather than failing if nothing appears within 10 seconds.
        host.runUntil(() -> shadowOf(notifications).getNotification(NOTIFICATION_ID) != null, 10);
        return shadowOf(notifications).getNotification(NOTIFICATION_ID);
    }

    private String title() {
        return shown().extras.getString(Notification.EXTRA_TITLE);
    }

    /** Taps the view with the given id in the notification's views, as the user would. */
    private void tap(RemoteViews views, int id) {
        // RemoteViews are not themselves views, so they are applied under a throwaway FrameLayout
        // to get real views. The click fires the view's pending intent, and the two-second run
        // gives the SDK time to repost.
        views.apply(host.app, new FrameLayout(host.app)).findViewById(id).performClick();
        host.run(2);
    }

    @Test
    public void startShowsTheNotificationAndSchedulesTheRefresh() {
        // The exact title text is fixed by the content the servers return for the first render.
        assertEquals("notification_sponsored_general 2 story 1 (batch 0)", title());
        assertEquals("Scheduled News", shown().getChannelId());
        // The icon the app gives the SDK (withLimit).
        assertEquals(R.mipmap.ic_launcher_foreground, shown().getSmallIcon().getResId());
        // The refresh job is scheduled at start as a periodic job, with the category list in its
        // extras.
        JobInfo job = host.refreshJob();
        assertNotNull(job);
        assertEquals("general", job.getExtras().getString("com.cyratra.android.plus.notification.job.extras.categories"));
        assertTrue(job.isPeriodic());
        // The image server received requests, so the notification's images were fetched.
        assertFalse(server.images().getPaths().isEmpty());
    }

    @Test
    public void refreshJobShowsTheNotification() {
        shown();
        // Clearing the posted notifications first means the assertion can pass only if the job
        // itself posts again.
        notifications.cancelAll();
        host.runRefreshJob();
        assertNotNull(shown());
    }

    @Test
    public void autoNextAlarmShowsTheNextItem() throws Exception {
        String first = title();
        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        // Fires the PendingIntent of the next scheduled alarm. The two-second run lets the SDK
        // repost before the title is compared.
        alarms.getNextScheduledAlarm().operation.send();
        host.run(2);
        assertNotEquals(first, title());
    }

    @Test
    public void nextAndPreviousChangeTheShownItem() {
        String first = title();
        // bigContentView is read from a fresh shown() each time, because each repost brings its
        // own views.
        tap(shown().bigContentView, R.id.next_layout);
        String second = title();
        assertNotEquals(first, second);
        tap(shown().bigContentView, R.id.prev_layout);
        // prev returns to the first title, so next and prev move back and forth over the same
        // list.
        assertEquals(first, title());
    }

    @Test
    public void clickOpensTheItem() throws Exception {
        // This test registers the browser itself, because this class's setUp does not.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")), browser);
        shown().contentIntent.send();
        host.run(3);
        assertTrue(host.log().toString(), host.log().toString().contains(
                "VIEW dat=https://content.vendor.example/"));
        assertTrue(host.reported("TapNotif"));
    }

    @Test
    public void dismissIsReportedToTheAppsAnalyticsReceiver() throws Exception {
        shown().deleteIntent.send();
        host.run(2);
        assertTrue(host.reported("DismissedEvent"));
        // The app must have a receiver for the analytics broadcast action, restricted to the app's
        // own package.
        assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent("tb.analytics.action.name").setPackage(host.app.getPackageName())));
    }

    @Test
    public void disablingStopsTheScheduleAndEnablingStartsItAgain() {
        shown();
        // Disabling through the reporting manager must remove both the refresh job and the posted
        // notification.
        ReaderApplication.getReaderComponent().getReportingManager().setNotificationsEnabled(false);
        host.run(2);
        assertNull(host.refreshJob());
        assertNull(shadowOf(notifications).getNotification(NOTIFICATION_ID));

        // Enabling schedules the refresh again; the render waits for the interval between renders.
        ReaderApplication.getReaderComponent().getReportingManager().setNotificationsEnabled(true);
        host.run(2);
        // Only the job is checked after enabling; no notification is asserted.
        assertNotNull(host.refreshJob());
    }
}
