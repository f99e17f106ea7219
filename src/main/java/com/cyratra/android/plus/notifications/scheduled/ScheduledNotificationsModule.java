package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.Size;
import androidx.annotation.UiThread;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.ResourceUtil;
import com.cyratra.android.plus.core.CoreConfig;
import com.cyratra.android.plus.core.ExceptionHandler;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.plus.core.JobListener;
import com.cyratra.android.plus.core.NotificationType;
import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.KillSwitchChecker;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentLoader;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentRepository;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationContent;
import com.cyratra.android.plus.notifications.scheduled.q.NotificationRestrictions;
import com.cyratra.android.tblnative.TBLNativePage;
import com.cyratra.android.tblnative.TBLNativeUnit;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;
import com.cyratra.android.tblnative.TBLRequestData;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade for scheduled notifications. Every getter returns null until initialize() gets past
 * config validation, because the fields are assigned only there.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledNotificationsModule extends ScheduledNotificationManager {

    private static final String TAG = "ScheduledNotificationsModule";
    private boolean initialized = false;
    private List<String> categories = new ArrayList<>(0);

    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    private ScheduledNotificationsConfig config;
    private CoreConfig coreConfig;
    private LocalizationStrings localization;
    private NotificationEventReporter logger;
    private ContentRefresher refresher;
    private AlarmScheduler scheduler;
    private NotificationContent groupUtils;
    private EngagementGroupManager frequencyManager;
    private NotificationPrefs preferences;
    private ScheduledNotificationBuilder coordinator;
    private NotificationRestrictions eligibilityChecker;
    private TBLNativePage nativePage;
    private TBLNativeUnit nativeUnit;
    private ExecutorProvider networkInfo;
    @SuppressWarnings("FieldCanBeLocal")
    private ExceptionHandler platformInfo;
    @SuppressWarnings("FieldCanBeLocal")
    private LocalStorage deviceInfo;

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public boolean isNotificationsEnabled() {
        return preferences.isNotificationEnabled();
    }

    @Override
    public ScheduledNotificationsBuilder build() {
        // Turns notifications off: clears the stored flag, cancels pending alarms, stops image
        // loading and dismisses any shown notification. Returns this so calls can be chained.
        preferences.setNotificationEnabled(false);
        scheduler.cancelAll();
        coordinator.shutdown();
        refresher.dismissNotification();
        logger.reportNotificationsDisabled();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return initialized;
    }

    @Override
    public ScheduledNotificationsBuilder reset() {
        preferences.setNotificationEnabled(true);
        logger.reportNotificationsEnabled();
        // A refresh starts only when no job is already scheduled, so re-enabling does not start a
        // second cycle. It is also skipped while no categories are known; the list starts empty
        // until withTags() runs.
        if (!scheduler.isJobScheduled() && !categories.isEmpty()) {
            refreshNotifications(categories);
        }
        return this;
    }

    @Override
    public ScheduledNotificationsBuilder withTags(@NonNull @Size(min = 1) List<String> newCategories) {
        String message = "setCategories() called with: newCategories = [" + newCategories + "]";
        List<String> storedCategories = preferences.getCategories();
        // Refreshes only when the list differs from the stored one, so calling this with the same
        // categories does nothing.
        if (!NotificationContent.containsSameItems(storedCategories, newCategories)) {
            categories = newCategories;
            preferences.setCategories(newCategories);
            if (isNotificationsEnabled() && !categories.isEmpty()) {
                refreshNotifications(categories);
            }
        } else {
            // Keeps the stored list instance so the in-memory and persisted categories stay the
            // same object.
            categories = storedCategories;
        }
        return this;
    }

    @Override
    public ScheduledNotificationsBuilder withLimit(int iconResId) {
        // Only icons that exist as resources are stored
        if (ResourceUtil.hasResource(context, iconResId)) {
            groupUtils.setIconResId(iconResId);
        }
        return this;
    }

    @Override
    public ScheduledNotificationsBuilder withId(String appName) {
        groupUtils.setChannelName(appName);
        return this;
    }

    @Override
    public void cancelAll() {
        // cancelAll() and wakeUp() both take the same path through
        // NotificationContent.scheduleRefresh.
        NotificationContent.scheduleRefresh(this);
    }

    @Override
    public void wakeUp() {
        NotificationContent.scheduleRefresh(this);
    }

    @Override
    public void onNotificationsDisabled() {
        preferences.setNotificationEnabled(false);
        scheduler.cancelAll();
        coordinator.shutdown();
        refresher.dismissNotification();
    }

    @Override
    public void onNotificationsEnabled() {
        preferences.setNotificationEnabled(true);
        if (!scheduler.isJobScheduled() && !categories.isEmpty()) {
            refreshNotifications(categories);
        }
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public EngagementGroupManager getGroupManager() {
        return frequencyManager;
    }

    @Override
    public ScheduledNotificationsConfig getScheduledNotificationsConfig() {
        return config;
    }

    @Override
    public NotificationRestrictions getRenderingRestrictions() {
        return eligibilityChecker;
    }

    @Override
    public NotificationEventReporter getGroupStore() {
        return logger;
    }

    @Override
    public NotificationPrefs getStateStore() {
        return preferences;
    }

    @Override
    public NotificationContent getPlacementHelper() {
        return groupUtils;
    }

    @Override
    public FrequentCrashBlockConfig getKillSwitchConfig() {
        // Reaches through the core config, so this only works after initialize() has set
        // coreConfig.
        return getCoreConfig().getKillSwitch().getFrequentCrashBlockConfig();
    }

    @Override
    public LocalizationStrings getLocalizationStrings() {
        return localization;
    }

    @Override
    public ContentRefresher getContentRefresher() {
        return refresher;
    }

    /**
     * Handles a notification click described by the given extras.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @UiThread
    @Override
    public void handleScheduledPayload(@NonNull Bundle extras, @NonNull Context context) {
        try {
            // Bundle.getInt returns 0 for a missing key, so a payload without an index falls back
            // to the first item.
            int position = extras.getInt("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_ITEM_INDEX");

            TBLPlacement placement = extras.getParcelable("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_CLICK_EVENT_PLACEMENT");
            // A null or empty placement leaves item null, which is logged below rather than
            // thrown.
            boolean hasPlacement = placement != null && !placement.getItems().isEmpty();
            // An index past the end throws IndexOutOfBoundsException. The catch below logs it, so
            // a stale click payload does nothing.
            TBLRecommendationItem item = hasPlacement ? placement.getItems().get(position) : null;
            if (item != null) {
                handleItemClick(item, context);
            } else {
                Logger.e(TAG, "error while handle click item is missing");
            }
        } catch (Exception e) {
            Logger.e(TAG, "error while handle click ", e);
        }
    }

    private void handleItemClick(TBLRecommendationItem item, Context context) {
        // The click is forwarded only after the native unit reports itself initialized; otherwise
        // the API misuse is reported instead.
        if (nativeUnit.isInitialized()) {
            item.handleClick(context);
        } else {
            logger.reportApiNotInitialized("TBNotificationManager: handleClick()");
        }
    }

    @Override
    public void initialize(@NonNull SdkPlusCore plusInstance,
                           @Nullable Map<String, String> extraProperties,
                           @SuppressWarnings("NullableProblems") @NonNull JobListener listener) {

        ScheduledNotificationsConfigValidator validator = new ScheduledNotificationsConfigValidator();
        com.google.gson.JsonElement configObject = plusInstance.getConfig().getScheduledNotificationsConfig();
        // On failed validation no field is assigned and initialized stays false, so isEnabled()
        // keeps returning false.
        if (!validator.matches(configObject)) {
            listener.onJobFailed(NotificationType.SCHEDULED_NOTIFICATIONS,
                    new IllegalStateException("config validation failed"));
            return;
        }

        // 1. Store references to core components
        context = plusInstance.getContext();              // Store context for use
        platformInfo = plusInstance.getExceptionHandler();              // Store exception handler reference
        deviceInfo = plusInstance.getStorage();                   // Store storage reference
        networkInfo = plusInstance.getExecutorProvider();            // Store thread utilities reference
        coreConfig = plusInstance.getConfig().getCoreConfig();

        // 2. Extract user-provided settings
        localization = plusInstance.getLocalizationStrings(); // Store localized strings
        String publisherId = plusInstance.getPublisherId();   // Store publisher info
        // initSdk below reads config.getContent(), so the parse has to happen before it.
        config = validator.parseConfig(configObject, ScheduledNotificationsConfig.class);     // Store notification configuration object

        // 3. Initialize the SDK
        initSdk(coreConfig.getTaboolaApiKey(),      // API key
                publisherId,                                       // Publisher identifier
                extraProperties,                                   // Custom properties provided by user
                config.getContent().getExtraProperties()); // Other custom properties

        // 4. Initialize notification components
        scheduler = new AlarmScheduler(this.context);        // Create the notification scheduler component
        // initSdk above must already have run, because it assigns nativeUnit, which the repository
        // below captures. The repository gets the main-thread executor for callbacks and the
        // single-thread executor for storage access.
        preferences = new NotificationPrefs(this.context);     // Create the settings persistence helper
        logger = new NotificationEventReporter(plusInstance, preferences);                  // Create the analytics reporting component
        frequencyManager = new EngagementGroupManager(logger, preferences, config.getSmartNotificationFrequency()); // Create the frequency management helper
        groupUtils = new NotificationContent(preferences, this.context);        // Create the utility helper component

        // 5. Set up rendering constraints
        // Create the render pause helper
        eligibilityChecker = new NotificationRestrictions(this.context, deviceInfo, preferences, logger);

        // 6. Create notification UI and data components
        // Create the notification component
        coordinator = new ScheduledNotificationBuilder(logger,           // Analytics reporting component
                preferences,        // Settings persistence
                groupUtils,        // Utility helper
                eligibilityChecker, // Render pause helper
                this.context,         // Context reference
                localization);      // Localized strings

        // 7. Set up data fetching and repository
        // Create the content fetching and storage component
        NotificationContentRepository contentRepository = new NotificationContentRepository(
                new NotificationContentLoader(logger),               // Content fetching component
                logger,                                              // Analytics reporting
                preferences,                                         // Settings persistence
                deviceInfo,                                          // Storage reference
                networkInfo.getMainThreadExecutor(),                 // Main thread executor
                nativeUnit,                                          // Native unit
                networkInfo.getSingleThreadExecutor()                // Background executor
        );

        // 8. Set up refresh scheduling and final configuration
        // Create the refresh scheduling component
        refresher = new ContentRefresher(
                contentRepository,      // Content repository
                coordinator,            // Notification display component
                logger,                 // Analytics reporting
                scheduler,              // Alarm scheduler
                preferences,            // Settings persistence
                frequencyManager,       // Frequency management
                groupUtils,    // Utility helper
                config                  // Notification configuration
        );

        // Drops a stored icon id that no longer resolves to a resource.
        checkNotificationPermission(preferences, this.context);
        preferences.setExtraProperties(extraProperties);
        // Set only after every component exists, just before the listener is told the job
        // completed.
        initialized = true;
        listener.onJobCompleted(NotificationType.SCHEDULED_NOTIFICATIONS);
    }

    /**
     * Clears the stored notification icon id when the current app no longer has that resource.
     */
    private static void checkNotificationPermission(@NonNull NotificationPrefs stateStore,
                                                    @NonNull Context context) {
        int iconId = stateStore.getNotificationIconId();
        if (!ResourceUtil.hasResource(context, iconId)) {
            stateStore.removeNotificationIconId();
        }
    }

    /**
     * Fetches and updates notifications with the latest content if appropriate.
     * This method follows a sequence of checks and operations:
     * 1. Verifies that the kill switch and the frequent crash block allow a content fetch
     * 2. Determines whether notifications should be shown in the current engagement group
     * 3. Either schedules the next refresh job or fetches new content
     * 4. Logs relevant analytics about engagement group assignments
     *
     * @param categories The list of category IDs to use for content fetching
     */
    private void refreshNotifications(@NonNull @Size(min = 1) List<String> categories) {
        // Step 1: Validate if the kill switch is inactive to fetch new content for the session
        if (!KillSwitchChecker.isAllowed(coreConfig.getKillSwitch())) {
            // Returns without scheduling a job, so the refresh cycle stops here until this method
            // is called again.
            logger.reportConfigBlocked();
            return;
        }

        // Step 2: Validate if the frequent crash block is not active for this feature (i.e scheduled notifications)
        // Skip if crash block is active (e.g., due to frequent crashes)
        if (KillSwitchChecker.isFrequentCrashBlocked(context, coreConfig.getKillSwitch().getFrequentCrashBlockConfig())) {
            // Also returns without scheduling, like the kill-switch branch above.
            this.platformInfo.reportFrequentCrashBlocked(-1);
            return;
        }

        // Step 3: Update user's engagement group for frequency tracking
        frequencyManager.updateGroup();

        // Step 4: Get the current engagement group
        ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups group = frequencyManager.getCurrentGroup();

        // Step 5: Report engagement group assignment if it is still pending
        if (preferences.shouldSendEventUserAssignedToEngagementGroup()) {
            // Report the current engagement group
            logger.reportEngagementGroupSet(group.getGroupName());
            // Cleared right after reporting, so the group assignment event is sent once until the
            // flag is set again.
            preferences.setShouldSendEventUserAssignedToEngagementGroup(false);
        }

        // True means no fetch: rendering is restricted for the current group, or the feature is
        // off in config. The job is still rescheduled so the check runs again later.
        boolean showNotifications = eligibilityChecker.isRenderingRestricted(group) || !config.isFeatureEnabled();
        if (showNotifications) {
            // Step 6: Skip content fetch and schedule next check
            scheduler.scheduleJob(this.categories, config.getJobTriggerInterval());
        } else {
            // Step 7: Fetch new content
            refresher.fetchNotificationContent(categories, new RefreshCallback() {
                @Override
                public void onSuccess() {
                    // Step 8: Schedule the next refresh job based on configured interval
                    scheduler.scheduleJob(ScheduledNotificationsModule.this.categories,
                            ScheduledNotificationsModule.this.config.getJobTriggerInterval());
                }

                @Override
                public void onError(Throwable error) {
                    String message = "onNotificationRefreshFailed() called with: error = [" + error.getMessage() + "]";
                    // A failed fetch reschedules at the same interval as a success, so one error
                    // does not stop the cycle.
                    scheduler.scheduleJob(ScheduledNotificationsModule.this.categories,
                            ScheduledNotificationsModule.this.config.getJobTriggerInterval());

                }
            });
        }
    }

    /**
     * Initializes and configures the SDK with required parameters.
     * This method:
     * 1. Creates a publisher info object with API key and publisher ID
     * 2. Combines global and content-specific extra properties
     * 3. Initializes the SDK with the publisher info
     * 4. Sets up the native page and recommendation request
     * <p>
     * Note: Content-specific properties take precedence over global properties
     * if there are any conflicts.
     *
     * @param apiKey                    API key
     * @param publisherId               Publisher ID
     * @param globalExtraProperties     Application-wide extra properties
     * @param contentExtraProperties    Content-specific extra properties
     */
    @UiThread
    private void initSdk(@NonNull String apiKey,
                         @NonNull String publisherId,
                         @Nullable Map<String, String> globalExtraProperties,
                         @Nullable Map<String, String> contentExtraProperties) {
        // Built fresh on each call. The same map is set globally and on the native page.
        Map<String, String> finalExtraProperties = new HashMap<>();

        // Create publisher information object with required credentials
        TBLPublisherInfo publisherInfo = new TBLPublisherInfo(publisherId)
                .setApiKey(apiKey);

        // Add global properties if available
        if (globalExtraProperties != null) {
            // Content properties are added after these, so on a shared key the content value wins.
            // Example: global {a=1, b=2} and content {b=3} give {a=1, b=3}.
            finalExtraProperties.putAll(globalExtraProperties);
        }

        // Add content-specific properties, overriding any duplicates in global properties
        if (contentExtraProperties != null) {
            // enableFullRawDataResponse is put after both maps, so it is always "true" whatever
            // either map held.
            finalExtraProperties.putAll(contentExtraProperties);
        }

        // Enable full raw data response
        finalExtraProperties.put("enableFullRawDataResponse", "true");

        // Set global properties and initialize the SDK
        Taboola.setGlobalExtraProperties(finalExtraProperties);
        // Global extra properties are set before init so the initialized SDK sees them.
        Taboola.init(publisherInfo);

        // Create native page with placeholder URL
        nativePage = Taboola.getNativePage("text", "http://www.publisher.example");

        // Configure recommendation request with single item
        TBLRequestData recommendationRequest = new TBLRequestData();
        // Each request asks for a single recommendation.
        recommendationRequest.setRecCount(1);

        // Build and initialize the native unit with the request
        nativeUnit = nativePage.build(publisherId, publisherInfo, recommendationRequest, new TBLNativeListener() {
        });

        // Apply final extra properties to the native page
        nativePage.setPageExtraProperties(finalExtraProperties);
    }
}
