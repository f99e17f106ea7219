/*
 * Runs app start-up as a bound and started service. On creation it registers a receiver for
 * readiness broadcasts and starts the remote config fetch, and it finishes only when the SDK flag,
 * the notification flag and the fetched config are all set. Callers obtain the instance through
 * LocalBinder and register with addListener. A registered caller gets the config values when the
 * fetch succeeds, then the categories once everything is ready, or a single error. In both end
 * cases the listener list is emptied and the service stops itself. The listener list is only
 * touched under lock, while the readiness flags and config are written from callbacks without it.
 */
package news.readerapp.init;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.cyratra.android.plus.core.TaboolaSdkPlus;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Category;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.data.config.model.SdkPlusConfig2;
import news.readerapp.di.CoreComponent;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import timber.log.Timber;

public class InitService extends Service {

    private static final String TAG = InitService.class.getSimpleName();
    /**
     * Guards the listener list; the nested synchronized blocks (notifyError and clearListeners
     * entered while the lock is held) work because Java monitors are reentrant.
     */
    private final Object lock = new Object();
    private LocalBinder binder;
    /**
     * Set by the SDK readiness broadcast; it is one of the three conditions finishIfReady waits
     * for, along with notificationsReady and a non-null appConfig.
     */
    private boolean taboolaReady = false;
    private boolean notificationsReady = false;
    /**
     * Copied from the config's notification-enabled-by-default setting and passed unchanged to
     * onFeedsReady.
     */
    private boolean flagFromConfig = false;
    /**
     * Starts empty and is replaced by the config's category list when the fetch succeeds.
     */
    private List<Category> feeds = new ArrayList<>();
    /**
     * Taken from the start intent and forwarded to every onConfigReady call; stays null if no
     * start intent carried the referrer extra.
     */
    private String referrer = null;
    private ArrayList<InitListener> listeners = new ArrayList<>();

    private RemoteConfig appConfig;

    /**
     * Called after each readiness event and returns without effect until all three conditions
     * hold, so early calls are harmless.
     */
    private void finishIfReady() {
        CoreComponent coreComponent = ReaderApplication.getReaderComponent();
        // An enabled ads manager counts as notification readiness on its own, without waiting for
        // the scheduled-notifications broadcast.
        if (coreComponent != null && coreComponent.getAdsManager() != null &&
                coreComponent.getAdsManager().isEnabled()) {
            notificationsReady = true;
        }

        if (taboolaReady && notificationsReady && appConfig != null) {
            // Notifications are scheduled before listeners hear about the feeds, using the fetched
            // config and the SDK's scheduled-notification manager.
            ReaderApplication.getAppComponent().getApplication().scheduleNotifications(appConfig, TaboolaSdkPlus.getScheduledNotificationManager());
            synchronized (lock) {
                for (InitListener listener : listeners) {
                    listener.onFeedsReady(feeds, flagFromConfig);
                }
                // Each listener gets at most one onFeedsReady, since the list is emptied right
                // after delivery.
                clearListeners();
            }

            // stopForeground is called only on O and later, matching the API check that guards
            // startForeground2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            }
            stopSelf();
        }
    }

    private void fetchConfig() {
        RemoteConfigFetcher contentRepository = ReaderApplication.getAppComponent().getContentRepository();
        contentRepository.fetchConfig(new RemoteConfigFetcher.FetchCallback() {
            @Override
            public void onError(@NonNull Throwable e) {
                notifyError(e);
            }

            @Override
            public void onConfigFetched(@NonNull RemoteConfig config) {
                // appConfig has to be stored before finishIfReady runs below, since a null config
                // keeps it from finishing.
                appConfig = config;
                feeds = config.getAppConfig().getCategories();
                flagFromConfig = config.getAppConfig().isNotificationEnabledByDefault();
                notifyConfigFetched(appConfig);
                finishIfReady();
            }
        });
    }

    /**
     * Sends the config values to each listener. A null AppConfig is reported as a generic error
     * instead, and the break matters: advancing this for-each iterator after the list was modified
     * would throw ConcurrentModificationException.
     */
    private void notifyConfigFetched(RemoteConfig config) {
        synchronized (lock) {
            for (InitListener listener : listeners) {
                SdkPlusConfig2 sdkPlusConfig2 = config.getSdkPlusConfig();
                AppConfig appConfig = config.getAppConfig();
                if (appConfig != null) {
                    listener.onConfigReady(
                            sdkPlusConfig2.getConfigId(),
                            sdkPlusConfig2.getPublisherId(),
                            appConfig.getApiKey(),
                            appConfig.getPublisher(),
                            referrer
                    );
                } else {
                    Timber.tag(TAG).e("notifyOnConfigFetched: invalid application config");
                    notifyError(new Throwable(getString(R.string.error_something_went_wrong)));
                    // notifyError has already cleared the listeners
                    break;
                }

            }
        }
    }

    /**
     * Terminal failure path: every current listener gets the same Throwable, the list is cleared,
     * and the service leaves the foreground and stops itself.
     */
    private void notifyError(Throwable e) {
        synchronized (lock) {
            for (InitListener listener : listeners) {
                listener.onError(e);
            }
            clearListeners();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf();
    }

    private void startFetch() {
        fetchConfig();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForeground2() {
        // The channel uses minimum importance; recreating it with the same id on a later start
        // command does not add a second channel.
        NotificationChannel chan = new NotificationChannel("utility_channel",
                "Utility notifications", NotificationManager.IMPORTANCE_MIN);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        Notification notification = new Notification.Builder(this, "utility_channel")
                .setContentTitle(getString(R.string.init_service_notification_title) )
                .setContentText(getString(R.string.init_service_notification_description))
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .build();
        // The same id is passed to startForeground and notify, so both refer to one notification.
        this.startForeground(13041, notification);
        manager.notify(13041, notification);
    }

    private void clearListeners() {
        synchronized (lock) {
            listeners.clear();
        }
    }

    /**
     * Registers a caller for the outcome. If both readiness flags are already set it tries to
     * finish at once, so a listener arriving late still receives the feeds, provided the config
     * has been fetched.
     */
    public void addListener(InitListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
        if (taboolaReady && notificationsReady) {
            finishIfReady();
        }
    }

    /**
     * Listens for the app-internal init broadcast; the feature name extra selects which readiness
     * flag the message sets.
     */
    private BroadcastReceiver initReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("initialized_feature_name")) {
                String initializedFeature = intent.getStringExtra("initialized_feature_name");
                switch (initializedFeature) {
                    case "scheduledNotifications":
                        // A missing success extra defaults to true, so only an explicit false is
                        // treated as failure, which ends start-up through notifyError.
                        if (intent.getBooleanExtra("is_initialized_successful", true)) {
                            notificationsReady = true;
                            finishIfReady();
                        } else {
                            notifyError(new Throwable(context.getString(R.string.error_something_went_wrong)));
                        }
                        break;
                    case "taboolaSdkApi":
                        taboolaReady = true;
                        finishIfReady();
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the fetch starts so it is already listening while the fetch runs;
        // RECEIVER_NOT_EXPORTED restricts it to broadcasts from this app.
        ContextCompat.registerReceiver(this, initReceiver, new IntentFilter("news.readerapp.init.action"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        binder = new LocalBinder();
        // Both flags start false on a new instance, so on creation this check lets the fetch
        // start.
        if (!taboolaReady || !notificationsReady) {
            startFetch();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the listeners before the receiver is unregistered means no later callback can
        // reach a caller once the service is destroyed.
        clearListeners();
        binder = null;
        unregisterReceiver(initReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent without the extra keeps any referrer stored from an earlier start.
        if (intent != null && intent.hasExtra("notification_referrer")) {
            referrer = intent.getStringExtra("notification_referrer");
        }

        // On O and later the launcher starts this service with startForegroundService, so each
        // start command must put it in the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground2();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * onBind returns the instance created in onCreate, and null after onDestroy clears it.
     */
    class LocalBinder extends Binder {
        InitService getService() {
            return InitService.this;
        }
    }
}
