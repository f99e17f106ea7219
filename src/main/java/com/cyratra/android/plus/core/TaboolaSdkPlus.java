/*
 * Keeps one process-wide coordinator for the SDK core and its notification features. init records
 * the publisher info, builds a default core and component provider if none was set, and
 * initialises the core. On success it stores the main-thread executor, releases waiters queued for
 * the core, then starts every listed feature. Feature results are posted to the main thread and
 * handed to per-feature waiters and to external callbacks. The async getters answer at once
 * through that executor when the target is ready, or queue until the matching init result arrives.
 * Only init is synchronized.
 */
package com.cyratra.android.plus.core;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.cyratra.android.TaboolaSdk;
import com.cyratra.android.context.AppContextHolder;
import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.plus.common.api.SdkHandlers;
import com.cyratra.android.plus.common.network.handlers.ConfigHandler;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@Keep
public class TaboolaSdkPlus {

    private static final String TAG = TaboolaSdkPlus.class.getSimpleName();

    /**
     * Created lazily by getInstanceInternal and never reset.
     */
    private static TaboolaSdkPlus singleton;

    /**
     * Filled by each init call with a non-null callback. Every feature result is reported to all
     * of them, and the list is emptied when the core fails or no feature is still flagged in
     * progress.
     */
    private final List<ExternalFeatureCallback> externalCallbacks = new ArrayList<>();
    /**
     * Waiters queued before the core finished. They are all notified once, on success or failure,
     * and the list is then emptied.
     */
    private final List<EventCallback> coreInitCallbacks = new ArrayList<>();

    /**
     * Per-feature waiters. They are notified and cleared on each result for their type, so a
     * listener fires at most once.
     */
    private final List<JobListener> pushInitCallbacks = new ArrayList<>();
    private final List<JobListener> scheduledInitCallbacks = new ArrayList<>();

    /**
     * Null until the core reports success, because onCoreInitialized is its only assignment.
     */
    private Executor mainThreadExecutor;
    private PushNotificationsManager pushNotificationsManager;
    private ScheduledNotificationsManager scheduledNotificationsManager;
    private SdkComponents coreProvider;
    private SdkPlusCore sdkPlusCore;
    private SdkPlusPublisherInfo sdkPlusPublisherInfo;

    /**
     * Each flag is set when its feature's init starts and cleared only by that feature's success.
     * Together they decide when externalCallbacks may be emptied.
     */
    private boolean isScheduledInitInProgress = false;
    private boolean isPushInitInProgress = false;

    private TaboolaSdkPlus() {
        //Avoid direct constructor call
    }

    @Nullable
    private List<JobListener> getFeatureInitCallbacks(NotificationType notificationType) {
        if (notificationType != null) {
            switch (notificationType) {
                case PUSH_NOTIFICATIONS:
                    return pushInitCallbacks;
                case SCHEDULED_NOTIFICATIONS:
                    return scheduledInitCallbacks;
            }
        }

        return null;
    }

    private static TaboolaSdkPlus getInstanceInternal() {
        // The second null check inside the lock keeps two threads that pass the first check from
        // each creating an instance.
        if (singleton == null) {
            synchronized (TaboolaSdkPlus.class) {
                if (singleton == null) {
                    singleton = new TaboolaSdkPlus();
                }
            }
        }
        return singleton;
    }


    @Nullable
    public static ScheduledNotificationsBuilder getScheduledNotificationManager() {

        //Return the scheduledNotificationManager only if the was feature was initialized
        ScheduledNotificationsManager manager = getInstanceInternal().scheduledNotificationsManager;
        if (manager != null && manager.isEnabled()) {
            return manager;
        }
        return null;
    }

    /**
     * The core provider and sdkPlusCore may be set before init; init builds the default ones for
     * whichever is still unset.
     */
    static void setCoreProvider(SdkComponents value) {
        getInstanceInternal().coreProvider = value;
    }

    /**
     * Returns whatever was set or built by init; null before either.
     */
    static SdkComponents getCoreProvider() {
        return getInstanceInternal().coreProvider;
    }

    static void setSdkPlusCore(SdkPlusCore value) {
        getInstanceInternal().sdkPlusCore = value;
    }


    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    static void getScheduledNotificationManagerAsync(final ConfigCallback callback) {
        getInstanceInternal().subscribeForFeatureInit(NotificationType.SCHEDULED_NOTIFICATIONS, new JobListener() {
            @Override
            public void onJobCompleted(NotificationType notificationType) {
                ScheduledNotificationsManager manager = getInstanceInternal().scheduledNotificationsManager;
                callback.onSuccess(manager);
            }

            @Override
            public void onJobFailed(NotificationType notificationType, Exception exception) {
                callback
                        .onError(exception);
            }
        });
    }

    @Nullable
    public static MessageUtils getPushNotificationManager() {

        //Return the pushNotificationManager only if the was feature was initialized
        PushNotificationsManager receiver = getInstanceInternal().pushNotificationsManager;
        if (receiver != null && receiver.isEnabled()) {
            return receiver;
        }
        return null;
    }

    static void getPushNotificationManagerAsync(final ReportCallback callback) {
        // Unlike the scheduled variant, a null manager at completion becomes an error instead of a
        // success.
        getInstanceInternal().subscribeForFeatureInit(NotificationType.PUSH_NOTIFICATIONS, new JobListener() {
            @Override
            public void onJobCompleted(NotificationType notificationType) {
                PushNotificationsManager receiver = getInstanceInternal().pushNotificationsManager;
                if (receiver != null) {
                    callback.onSuccess(receiver);
                } else {
                    callback
                            .onError(new Throwable("Fail to get Push manager"));
                }
            }

            @Override
            public void onJobFailed(NotificationType notificationType, Exception exception) {
                callback.onError(exception);
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    static void getSdkPlusCoreAsync(EventCallback callback) {
        getInstanceInternal().subscribeForSdkPlusCoreInit(callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static synchronized void init(@NonNull final SdkPlusPublisherInfo publisherInfo, @Nullable final ExternalFeatureCallback externalFeatureCallback) {
        getInstanceInternal().initInternal(publisherInfo, externalFeatureCallback);
    }

    private void initInternal(@NonNull final SdkPlusPublisherInfo publisherInfo, @Nullable final ExternalFeatureCallback externalFeatureCallback) {
        this.sdkPlusPublisherInfo = publisherInfo;
        if (externalFeatureCallback != null) {
            this.externalCallbacks.add(externalFeatureCallback);
        }
        // The first init builds whichever of the core and its components was not set before, on
        // the running application's context.
        if (sdkPlusCore == null) {
            Context context = AppContextHolder.getInstance().getContext();
            TaboolaSdk tblCore = TaboolaSdk.getInstance();
            MonitorHelper monitorHelper = new MonitorHelper();
            sdkPlusCore = new SdkPlusCore(context, tblCore, new RemoteConfigScheduler(), new SdkHandlers(
                    tblCore.getNetworkManager().getHttpManager(), monitorHelper, new ConfigHandler()), monitorHelper);
        }
        if (coreProvider == null) {
            coreProvider = new DefaultSdkComponents(sdkPlusCore.getContext());
        }

        // The job component from the provider is passed in with the publisher info; the result
        // arrives through the anonymous callback.
        sdkPlusCore.init(publisherInfo, coreProvider.getJobComponent(), new SdkPlusCallback() {
            @Override
            public void onSuccess(@NonNull SdkPlusCore core) {
                // The executor must be stored before initFeatures, because every feature listener
                // posts its result through it.
                onCoreInitialized(core);
                initFeatures();
            }

            @Override
            public void onError(Throwable error) {
                // On core failure, core waiters each get the error, and every external callback
                // gets one failure per listed feature; for example, two features and one callback
                // give two onFeatureFailed calls. Per-feature waiters are not notified here.
                Logger.error(TAG, "onCoreInitFailed: " + error.toString(), error);
                for (EventCallback callback : coreInitCallbacks) {
                    callback.onError(error);
                }
                coreInitCallbacks.clear();

                for (NotificationType featureType : publisherInfo.getFeatures()) {
                    for (ExternalFeatureCallback featureCallback : externalCallbacks) {
                        featureCallback.onFeatureFailed(featureType, error);
                    }
                }
                externalCallbacks.clear();
            }
        });
    }

    private void initFeatures() {
        // One listener is created per listed feature. Both its outcomes are moved to the main
        // thread, so the waiter lists and flags are updated there. Listed types other than the two
        // features are skipped by the switch.
        JobListener initListener;
        for (final NotificationType feature : this.sdkPlusPublisherInfo.getFeatures()) {
            initListener = new JobListener() {
                @Override
                public void onJobCompleted(final NotificationType notificationType) {
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            onFeatureInitSuccessful(notificationType);
                        }
                    });
                }

                @Override
                public void onJobFailed(final NotificationType notificationType, final Exception exception) {
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            onFeatureInitFailed(notificationType, exception);
                        }
                    });
                }
            };
            switch (feature) {
                case PUSH_NOTIFICATIONS:
                    initPushNotifications(initListener);
                    break;
                case SCHEDULED_NOTIFICATIONS:
                    initScheduledNotifications(initListener);
                    break;
            }
        }
    }

    private void initPushNotifications(JobListener initListener) {
        // The manager is assigned before the connectivity check, so it exists even when init fails
        // offline. Offline, the listener fails straight away and the in-progress flag is never
        // set.
        this.pushNotificationsManager = coreProvider.getListenerComponent();
        if (sdkPlusCore.getState2().isConnected()) {
            isPushInitInProgress = true;
            this.pushNotificationsManager.initialize(sdkPlusCore, this.sdkPlusPublisherInfo.getPushPublisherId(), initListener);
        } else {
            initListener.onJobFailed(NotificationType.PUSH_NOTIFICATIONS, new NetworkErrorException("No internet connection"));
        }
    }

    private void initScheduledNotifications(JobListener initListener) {
        // No connectivity check applies here; the parameters from the publisher info may be null.
        this.scheduledNotificationsManager = coreProvider.getStateComponent();
        isScheduledInitInProgress = true;
        this.scheduledNotificationsManager.initialize(sdkPlusCore, this.sdkPlusPublisherInfo.getScheduledNotificationsParams(), initListener);
    }


    static boolean isFeatureActivated(NotificationType notificationType) {
        // Returns false before init or when the publisher info lists no features; otherwise it
        // does a linear search of the feature array.
        NotificationType[] featureList = null;
        SdkPlusPublisherInfo info = getInstanceInternal().sdkPlusPublisherInfo;
        if (info != null) {
            featureList = info
                    .getFeatures();
        }
        if (featureList == null) {
            return false;
        }
        boolean result = Arrays.asList(featureList).contains(notificationType);
        String message = "isFeatureActivated: " + notificationType + " is activated during sdk+ init: " + result;

        return result;
    }

    private void onCoreInitialized(@NonNull SdkPlusCore core) {
        // The waiters are cleared after notification, so a later subscriber goes through the ready
        // path in subscribeForSdkPlusCoreInit.
        mainThreadExecutor = core.getExecutorProvider().getMainThreadExecutor();
        for (EventCallback callback : coreInitCallbacks) {
            callback.onEvent(core);
        }
        coreInitCallbacks.clear();
    }

    @MainThread
    private void onFeatureInitFailed(NotificationType notificationType, Exception exception) {
        List<JobListener> callbacks = getFeatureInitCallbacks(notificationType);

        if (callbacks != null) {
            for (JobListener callback : callbacks) {
                callback.onJobFailed(notificationType, exception);
            }
            callbacks.clear();
        }

        for (ExternalFeatureCallback featureCallback : externalCallbacks) {
            featureCallback.onFeatureFailed(notificationType, exception);
        }

        if (!isScheduledInitInProgress && !isPushInitInProgress) {
            externalCallbacks.clear();
        }
    }

    @MainThread
    private void onFeatureInitSuccessful(NotificationType notificationType) {
        List<JobListener> callbacks = getFeatureInitCallbacks(notificationType);

        if (callbacks != null) {
            for (JobListener callback : callbacks) {
                callback.onJobCompleted(notificationType);
            }
            callbacks.clear();
        }

        for (ExternalFeatureCallback featureCallback : externalCallbacks) {
            featureCallback.onFeatureSuccess(this, notificationType);
        }
        switch (notificationType) {
            case PUSH_NOTIFICATIONS:
                isPushInitInProgress = false;
                break;
            case SCHEDULED_NOTIFICATIONS:
                isScheduledInitInProgress = false;
                break;
        }

        if (!isScheduledInitInProgress && !isPushInitInProgress) {
            externalCallbacks.clear();
        }
    }

    private void subscribeForFeatureInit(@NonNull final NotificationType notificationType, @NonNull final JobListener callback) {
        // When the manager is already enabled, completion is still posted through the main-thread
        // executor rather than called inline. Otherwise the listener waits in that feature's list,
        // and any other type is ignored.
        switch (notificationType) {
            case PUSH_NOTIFICATIONS:
                if (pushNotificationsManager != null && pushNotificationsManager.isEnabled()) {
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onJobCompleted(NotificationType.PUSH_NOTIFICATIONS);
                        }
                    });
                } else {
                    pushInitCallbacks
                            .add(callback);
                }
                break;
            case SCHEDULED_NOTIFICATIONS:
                if (scheduledNotificationsManager != null && scheduledNotificationsManager.isEnabled()) {
                    mainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onJobCompleted(NotificationType.SCHEDULED_NOTIFICATIONS);
                        }
                    });
                } else {
                    scheduledInitCallbacks
                            .add(callback);
                }
                break;
        }
    }

    private void subscribeForSdkPlusCoreInit(final EventCallback callback) {
        // A ready core is delivered through the main-thread executor; otherwise the callback waits
        // for the core init result.
        if (sdkPlusCore != null && sdkPlusCore.isInitialized()) {
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    callback
                            .onEvent(sdkPlusCore);
                }
            });
        } else {
            coreInitCallbacks.add(callback);
        }
    }
}
