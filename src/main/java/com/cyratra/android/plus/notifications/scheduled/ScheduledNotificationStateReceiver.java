/*
 * Handles the broadcasts fired by the pending intents of scheduled notifications. onReceive first
 * obtains a ScheduledNotificationManager asynchronously and caches its helpers in instance fields.
 * dispatchIntent then routes on the integer request-code extra to handlers for paging back and
 * forward, auto refresh, image-load errors, read-more, item clicks and unlock requests. Each
 * handler pulls placements and layout names out of the intent's extras, tells the placement helper
 * they are visible, reports an event and updates the displayed content. Two static timestamps,
 * shared by all instances, debounce taps: clicks use a 3000 ms window and manual paging a 500 ms
 * window, and auto refresh waits out the configured interval after the last manual page change.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.SystemStateUtil;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.UrlOpener;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationStateReceiver extends BroadcastReceiver {

    private static final String TAG = ScheduledNotificationStateReceiver.class.getSimpleName();
    /**
     * These six helpers are null until the manager callback in onReceive succeeds, and they are
     * all assigned together there.
     */
    private ScheduledNotificationManager notificationManager;
    private ContentRefresher displayManager;
    private NotificationEventReporter eventTracker;
    private NotificationPrefs dataStore;
    private EngagementGroupManager configManager;
    private NotificationContent placementManager;
    /**
     * Static so the debounce windows hold across receiver instances. lastClickTime gates clicks
     * and unlock requests, while lastSyncTime gates manual paging and auto refresh.
     */
    private static long lastClickTime = 0;
    private static long lastSyncTime = 0;

    private void sendCloseSystemDialogs(Context context) {
        // Broadcasts the close-system-dialogs action so the notification shade is dismissed before
        // an activity or popup opens.
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeIntent);
    }

    private void dispatchIntent(Context context, Intent intent) {
        // A missing extra yields -1, which reaches the default branch and does nothing.
        int notificationIntentKeyRequestCode = intent.getIntExtra("intent_key_request_code", -1);

        // Request codes are set on the pending intents of the scheduled notification
        switch (notificationIntentKeyRequestCode) {
            // These codes page backward through the content, through handleBatchNotification.
            case 2100:
            case 2200:
                handleBatchNotification(intent);
                break;
            // These codes page forward, through handleTimedNotification.
            case 3100:
            case 3200:
                handleTimedNotification(intent);
                break;
            // This auto-refresh code needs no extras.
            case 3500:
                handleAutoRefresh();
                break;
            case 3600:
                handleErrorNotification(intent);
                break;
            case 4000:
                handleReadMoreRequest(intent);
                break;
            // A plain click always opens directly. The 51xx and 52xx codes below may go through
            // the unlock activity when the screen is locked.
            case 5000:
                handleNotificationClick(context, intent, false);
                break;
            case 5100:
            case 5101:
            case 5102:
            case 5200:
            case 5201:
            case 5202:
            case 5203:
            case 5204:
            case 5205:
                handleNotificationClick(context, intent, true);
                break;
            case 6100:
            case 6200:
                handleUnlockRequest(context, intent);
                break;
            default:
                // Illegal request code
                break;
        }
    }

    private void handleNotificationClick(Context context, Intent extras, boolean isUnlock) {
        // Ignores a click within 3000 ms of the last handled one. For example, with lastClickTime
        // at 10000, a click at 12500 returns here and a click at 13000 proceeds.
        if (System.currentTimeMillis() < (lastClickTime + 3000L)) {
            return;
        }
        // When offline, a toast is shown and the method returns before the session is counted or
        // the timestamp is moved.
        if (!SystemStateUtil.isNetworkConnected(context)) {
            Toast.makeText(context, notificationManager.getLocalizationStrings().getErrorConnectionNotAvailable(), Toast.LENGTH_LONG).show();
            return;
        }
        configManager.countSession();
        ArrayList<TBLPlacement> placements = extras.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        placementManager.notifyPlacementsVisible(placements);

        Intent intent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        // NEW_TASK is required because the activity is started from a receiver context. CLEAR_TOP
        // with SINGLE_TOP reuses an existing instance of the target activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TBLPlacement placement = extras.getParcelableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT");
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT", (Parcelable) placement);
        // The click event always reports item index 0.
        intent.putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX", 0);

        intent.putExtra("notification_type", "Scheduled");
        // Limits the implicit intent to components of this app.
        intent.setPackage(context.getPackageName());

        boolean isHotItem = extras.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        try {
            sendCloseSystemDialogs(context);
            // Only unlock-variant codes on a locked screen go through the unlock activity. Every
            // other case starts the activity directly.
            if (isUnlock && TBDeviceInfoUtil.isScreenLocked(context)) {
                TaboolaUnlockActivity.launchWithClickIntent(context, intent);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // No activity handles the click event; ignored
        }
        // Both layout keys end with a space. The sender must use the identical string, or these
        // reads return null.
        String collapsedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        boolean isReadMore = extras.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE", false);
        String counter = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER");
        eventTracker.reportTap(placement, false, collapsedLayout, expandedLayout, isHotItem, counter);
        // A read-more click dismisses the whole notification, while any other click removes only
        // the clicked placement.
        if (isReadMore) {
            notificationManager.getContentRefresher().dismissNotification();
        } else {
            displayManager.removePlacement(placement);
        }
        // Set after the work is done, so the 3000 ms window is measured from the end of this
        // handled click.
        lastClickTime = System.currentTimeMillis();
    }

    private void handleTimedNotification(Intent extras) {
        // The 500 ms window is shared with handleBatchNotification. A forward tap at 1000 followed
        // by a back tap at 1300 drops the second one.
        if (System.currentTimeMillis() < (lastSyncTime + 500L)) {
            return;
        }
        configManager.countSession();
        ArrayList<TBLPlacement> placements = extras.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        placementManager.notifyPlacementsVisible(placements);
        boolean isHotItem = extras.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        String collapsedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        eventTracker.reportNextItem(placements, collapsedLayout, expandedLayout, isHotItem);
        // Passes true here, where handleAutoRefresh passes false.
        displayManager.renderNextPage(true);
        // Moving lastSyncTime also postpones the next auto refresh by the configured interval.
        lastSyncTime = System.currentTimeMillis();
    }

    private void handleBatchNotification(Intent extras) {
        if (System.currentTimeMillis() < (lastSyncTime + 500L)) {
            return;
        }
        configManager.countSession();
        ArrayList<TBLPlacement> placements = extras.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        placementManager.notifyPlacementsVisible(placements);
        boolean isHotItem = extras.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        String collapsedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayout = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        eventTracker.reportPreviousItem(placements, collapsedLayout, expandedLayout, isHotItem);
        displayManager.renderPrevPage();
        lastSyncTime = System.currentTimeMillis();
    }

    private void handleUnlockRequest(Context context, Intent intent) {
        // The network check runs before the debounce here, the reverse of handleNotificationClick.
        // This method reads lastClickTime but never sets it, so only a recent item click can block
        // it.
        if (!SystemStateUtil.isNetworkConnected(context)) {
            Toast.makeText(context, notificationManager.getLocalizationStrings().getErrorConnectionNotAvailable(), Toast.LENGTH_LONG).show();
            return;
        }
        if (System.currentTimeMillis() < (lastClickTime + 3000L)) {
            return;
        }
        configManager.countSession();
        ArrayList<TBLPlacement> placements = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        placementManager.notifyPlacementsVisible(placements);
        sendCloseSystemDialogs(context);
        // A locked screen goes to the unlock activity, and otherwise a popup opens through
        // UrlOpener.
        if (TBDeviceInfoUtil.isScreenLocked(context)) {
            TaboolaUnlockActivity.launchUnlock(context);
        } else {
            UrlOpener.openPopup(context);
        }
    }

    private void handleAutoRefresh() {
        // The interval comes from the current group's notification config. With 5000 ms and a
        // manual page change at 10000, a tick at 14000 is skipped and one at 15000 renders.
        long autorefreshTime = configManager.getCurrentGroup().getNotificationsConfig().getAutoNextIntervalMs();
        if (System.currentTimeMillis() < (lastSyncTime + autorefreshTime)) {
            return;
        }
        // This path does not update lastSyncTime, so back-to-back auto ticks are not throttled
        // against each other.
        displayManager.renderNextPage(false);
        eventTracker.reportAutoNextItem();
    }

    private void handleErrorNotification(Intent extras) {
        String imageUri = extras.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IMAGE_URI");
        boolean isReadMore = extras.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_READ_MORE", false);
        Throwable e = (Throwable) extras.getSerializableExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXCEPTION");
        // Removes the failed placement only for a regular item whose URI is non-empty and not the
        // literal text null.
        if (!TextUtils.isEmpty(imageUri) && !imageUri.equals("null") && !isReadMore) {
            displayManager.removePlacementById(imageUri);
        }
        // A read-more failure is tagged with a type label, and other failures pass null.
        String notificationType = isReadMore ? "Read more notification type" : null;
        eventTracker.reportImageLoadFailure(imageUri, e, notificationType);
    }

    private void handleReadMoreRequest(Intent intent) {
        // Counts an event instead of a session, and has no debounce.
        configManager.countEvent();
        ArrayList<TBLPlacement> placements = intent.getParcelableArrayListExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT_LIST");
        placementManager.notifyPlacementsVisible(placements);
        boolean isHotItem = intent.getBooleanExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_IS_HOT_ITEM", false);
        String readMoreRndCounter = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_READ_MORE_RANDOM_COUNTER");
        String collapsedLayout = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_COLLAPSED_NOTIFICATION_LAYOUT ");
        String expandedLayout = intent.getStringExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_EXPANDED_NOTIFICATION_LAYOUT ");
        displayManager.trackPlacements(placements, collapsedLayout, expandedLayout, isHotItem, readMoreRndCounter);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Both early returns happen before any manager lookup, so an intent without extras is
        // dropped.
        if (intent == null) return;
        if (intent.getExtras() == null) return;
        // The first broadcast defers dispatch until the manager arrives in onSuccess. If onError
        // runs instead, the intent is not handled.
        if (notificationManager == null) {
            NotificationManagerHelper.withManagerAsync(new ScheduledNotificationManager.ManagerCallback() {
                @Override
                public void onSuccess(ScheduledNotificationManager scheduledNotificationHelper) {
                    notificationManager = scheduledNotificationHelper;
                    displayManager = notificationManager.getContentRefresher();
                    eventTracker = notificationManager.getGroupStore();
                    dataStore = notificationManager.getStateStore();
                    configManager = notificationManager.getGroupManager();
                    placementManager = notificationManager.getPlacementHelper();
                    dispatchIntent(context, intent);
                }

                @Override
                public void onError(Throwable ex) {
                }
            });
        } else {
            Logger.d(TAG, "onReceive: notificationManager is already initialized. Handling intent.");
            dispatchIntent(context, intent);
        }
    }
}
