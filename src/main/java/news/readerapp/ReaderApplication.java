/*
 * Sets up the process at start: preferences, stored key defaults, the app component, the
 * notification channel, Firebase logging and AppsFlyer attribution, then tracks the app start and
 * registers for activity lifecycle events. As InitListener it receives the remote config in
 * onConfigReady, which starts the Taboola SDK and SDK Plus. Both report readiness by broadcasting
 * "news.readerapp.init.action" with a feature name and a success flag. scheduleNotifications
 * builds the static reader component and schedules notifications. The lifecycle callbacks track
 * started activity instances to tell a return from background apart from in-app navigation.
 */
package news.readerapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.leakcanary.LeakCanary;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.android.plus.core.ConfigManager;
import com.cyratra.android.plus.core.ExternalFeatureCallback;
import com.cyratra.android.plus.core.NotificationType;
import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.utils.TBLSdkDetailsHelper;
import com.cyratra.android.utils.Logger;

import timber.log.Timber;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import news.readerapp.analytics.AnalyticsTrackerImpl;
import news.readerapp.data.config.model.Category;
import news.readerapp.data.config.model.Country;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.di.AppComponent;
import news.readerapp.di.AppComponentImpl;
import news.readerapp.di.CoreComponent;
import news.readerapp.di.CoreComponentImpl;
import news.readerapp.di2.ApplicationModule;
import news.readerapp.di2.TaboolaModule;
import news.readerapp.init.InitListener;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.di.providers.ConfigHolder;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.utils.CrashlyticsTree;

public class ReaderApplication extends Application implements
  Application.ActivityLifecycleCallbacks, InitListener {

  private AnalyticsTrackerImpl analytics;

  /**
   * Set in onCreate so the first activity start of a new process is not reported as a resume,
   * since trackAppStarted already recorded it.
   */
  private boolean skipNextActivityStart = false;
  /**
   * Holds a key per activity instance that has started and not yet stopped. Two live instances of
   * one class have separate entries.
   */
  private Set<String> startedActivities = new HashSet<>();
  /**
   * Static flags that are cleared in onCreate and again once onActivityStarted turns them into an
   * article-closed event.
   */
  public static boolean pendingNotificationLaunch;
  public static boolean pendingPushLaunch;
  private TaboolaKeyStorage keyStorage;
  private PreferencesStore settings;

  /**
   * Assigned at the top of onCreate, so getInstance returns null before then.
   */
  private static ReaderApplication instance;
  private static AppComponent appComponent;
  public static CoreComponent readerComponent;
  /**
   * Records whether the current reader component was built with a non-null builder, so
   * scheduleNotifications can rebuild it once a builder arrives.
   */
  private static boolean readerComponentHasBuilder;

  /**
   * Returns null until onCreate has run initAppComponent.
   */
  public static AppComponent getAppComponent() {
    return appComponent;
  }

  public static ReaderApplication getInstance() {
    return instance;
  }

  public ResourceProvider getResourceProvider() {
    return appComponent.getConfigRepository();
  }

  public static CoreComponent getReaderComponent() {
    return readerComponent;
  }

  private void initAppComponent(@NonNull ReaderApplication application) {
    AppComponentImpl.AppComponentBuilder b = AppComponentImpl.builder();
    b.appModule(new ApplicationModule(application));
    appComponent = b.build();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    settings = new PreferencesStore(getApplicationContext());
    // The cache is cleared before anything in this process initializes SDK Plus.
    if (settings.shouldClearSdkPlusCache()) {
      ConfigManager.clearCachedConfigs(getApplicationContext());
      // The flag is reset right after clearing, so that call runs once per request.
      settings.setShouldClearSdkPlusCache(false);
    }

    keyStorage = new TaboolaKeyStorage(getApplicationContext());
    // Defaults are written before onConfigReady can fall back to the stored config and publisher
    // ids.
    keyStorage.initDefaults();

    Timber.i("onCreate");
    skipNextActivityStart = true;
    pendingNotificationLaunch = false;
    pendingPushLaunch = false;

    LeakCanary.install(this);
    // The app component is built before the analyzer-process check, so that process has it but
    // skips the rest of start-up.
    initAppComponent(this);

    if (LeakCanary.isInAnalyzerProcess(getApplicationContext())) {
      return;
    }

    // Needs the app component, so it must follow initAppComponent.
    initNotificationChannel();
    initThirdParty();

    // set-up analytics tracker
    analytics = (AnalyticsTrackerImpl) getAppComponent().getAnalytics();
    analytics.trackAppStarted();

    // Registered last, since onActivityStarted uses analytics and skipNextActivityStart set above.
    registerActivityLifecycleCallbacks(this);
  }

  private void initAppsFlyer() {
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onConversionDataFail(String errorMessage) {
        Timber.e(new Throwable(errorMessage));
      }

      @Override
      public void onConversionDataSuccess(final Map<String, Object> conversionData) {
        Timber.i("onInstallConversionDataLoaded conversionData received successfully");
        Map<String, String> attributeMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
          // String.valueOf turns a null value into "null" and a Boolean true into "true", which
          // parseBoolean below reads back.
          attributeMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Only conversion data flagged as a first launch is sent; a missing key or any text other
        // than a case-insensitive "true" skips tracking.
        if (!attributeMap.isEmpty()
          && attributeMap.containsKey("is_first_launch")
          && Boolean.parseBoolean(attributeMap.get("is_first_launch"))) {

          analytics.setUserProperties(attributeMap);
          analytics.trackAppFirstRun(attributeMap);
        }
      }

      @Override
      public void onAppOpenAttribution(Map<String, String> map) {
      }

      @Override
      public void onAttributionFailure(String s) {
      }
    };

    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
    AppsFlyerLib.getInstance().startTracking(this);
  }

  // initiate any 3rd party services that requires Application
  // context at start-up
  private void initThirdParty() {
    // Firebase is initialized before the Crashlytics tree is planted and before custom keys are
    // written to Crashlytics.
    FirebaseApp.initializeApp(this);

    Timber.plant(new CrashlyticsTree());

    reportBuildMetadata();
    initAppsFlyer();
  }

  private void reportBuildMetadata() {
    FirebaseCrashlytics.getInstance().setCustomKey("Branch", "newsDigger-master");
    FirebaseCrashlytics.getInstance().setCustomKey("Commit", "23ceee12");
  }

  private void initTaboola(final String tabKey, final String tblPublisherId, final String referrerData) {
    final TBLPublisherInfo tblPublisherInfo = new TBLPublisherInfo(tblPublisherId);

    Map<String, String> extras = new HashMap<>();
    extras.put("enabledRawDataResponse", "true");
    extras.put("shouldOpenClickOnPackage", "com.android.chrome");

    // The referrer extra is added only when non-null; the other two extras are always set.
    if (referrerData != null) {
      extras.put("user.referrer", referrerData);
    }

    tblPublisherInfo.setApiKey(tabKey);
    // Global extras are set before Taboola.init so they apply from the start.
    Taboola.setGlobalExtraProperties(extras);
    Taboola.init(tblPublisherInfo);

    // The success broadcast is sent as soon as Taboola.init returns; no failure case is reported
    // here.
    Intent intent = new Intent("news.readerapp.init.action");
    intent.putExtra("initialized_feature_name", "taboolaSdkApi");
    intent.putExtra("is_initialized_successful", true);
    sendBroadcast(intent);
  }

  private void initTaboolaSdkPlus(@NonNull String configId, @NonNull String publisherId) {

    if (TextUtils.equals("release", "qa")) {
      Logger.setLogLevel(3);
    }

    Country selectedCountry = settings.getSelectedCountry();

    // With no selected country, isoCountry stays null and the SIM country is not forced.
    String isoCountry = selectedCountry != null ? selectedCountry.getIsoCountry() : null;
    if (!TextUtils.isEmpty(isoCountry)) {
      TBLSdkDetailsHelper.forceSimCountryCode(isoCountry, "YOUR_SUBSCRIPTION_KEY");
    }

    SdkPlusPublisherInfo info = new SdkPlusPublisherInfo();
    info.setConfigId(configId);
    info.setPublisherName(publisherId);
    info.setFeatures(NotificationType.PUSH_NOTIFICATIONS, NotificationType.SCHEDULED_NOTIFICATIONS);

    // Each requested feature reports separately; only scheduled notifications produce a broadcast,
    // with the flag true on success and false on failure, while push results are only logged.
    TaboolaSdkPlus.init(info, new ExternalFeatureCallback() {
      @Override
      public void onFeatureSuccess(TaboolaSdkPlus sdkPlus, NotificationType type) {
        if (NotificationType.SCHEDULED_NOTIFICATIONS.equals(type)) {
          logInitStatus("Scheduled notifications init successful");

          Intent intent = new Intent("news.readerapp.init.action");
          intent.putExtra("initialized_feature_name", "scheduledNotifications");
          intent.putExtra("is_initialized_successful", true);
          sendBroadcast(intent);
        } else if (NotificationType.PUSH_NOTIFICATIONS.equals(type)) {
          logInitStatus("Push notifications init successful");
        }
      }

      @Override
      public void onFeatureFailed(NotificationType type, Throwable thr) {
        if (NotificationType.SCHEDULED_NOTIFICATIONS.equals(type)) {
          logInitStatus("Scheduled notifications init failed");
          Timber.e(thr);

          Intent intent = new Intent("news.readerapp.init.action");
          intent.putExtra("initialized_feature_name", "scheduledNotifications");
          intent.putExtra("is_initialized_successful", false);
          sendBroadcast(intent);

        } else if (NotificationType.PUSH_NOTIFICATIONS.equals(type)) {
          Timber.e(thr);
          logInitStatus("Push notifications init failed");
        }
      }
    });
  }

  private void logInitStatus(String message) {
  }

  public void initReaderComponent(@NonNull RemoteConfig remoteConfig, ScheduledNotificationsBuilder builder) {
    CoreComponentImpl.CoreComponentBuilder b = CoreComponentImpl.builder();
    b.appComponent(getAppComponent());
    b.repositoryModule(new ConfigHolder(remoteConfig));
    b.networkModule(new TaboolaModule(builder, getApplicationContext()));
    readerComponent = b.build();
    // The builder may be null, in which case the component is built without it and a later call
    // with a builder rebuilds it.
    readerComponentHasBuilder = builder != null;
  }

  /**
   * Called by InitService once the config and both SDK signals are in, and again for a signal that
   * comes later: builds the reader component once per config and, when the SDK's scheduled
   * notifications are available, schedules them.
   */
  public void scheduleNotifications(@NonNull RemoteConfig remoteConfig, @Nullable ScheduledNotificationsBuilder builder) {
    // The check is by object identity, not equals. Example: a call with config A and no builder
    // builds the component without scheduling; a later call with A and a builder rebuilds it and
    // schedules; a third identical call skips the rebuild and schedules again.
    if (readerComponent == null || readerComponent.getAppConfigStore() != remoteConfig
      || (builder != null && !readerComponentHasBuilder)) {
      initReaderComponent(remoteConfig, builder);
    }
    // Every call that passes a builder schedules again, whether or not the component was rebuilt.
    if (builder != null) {
      readerComponent.getReportingManager().scheduleNotifications();
    }
  }

  public void initNotificationChannel() {
    String channelName = "Taboola Notification";
    getAppComponent().getInitializer().createNotificationChannel(this, channelName);
  }

  @Override
  public void onFeedsReady(List<Category> feeds, boolean isRemoteConfig) {

  }

  @Override
  public void onError(@NonNull Throwable throwable) {

  }

  @Override
  public void onConfigReady(@NonNull String configId, @NonNull String publisherId,
                            @NonNull String subKeyFromConfig, @NonNull String tblPublisherId,
                            @Nullable String userReferrer) {
    // Taboola starts with the config's own keys before the SDK Plus ids are checked.
    initTaboola(subKeyFromConfig, tblPublisherId, userReferrer);

    // An empty configId or publisherId falls back to the value stored by TaboolaKeyStorage, which
    // initDefaults filled in onCreate.
    if (TextUtils.isEmpty(configId)) {
      configId = keyStorage.getConfigId();
      keyStorage.getConfigId();
    }

    if (TextUtils.isEmpty(publisherId)) {
      publisherId = keyStorage.getPublisherId();
      keyStorage.getPublisherId();
    }

    initTaboolaSdkPlus(configId, publisherId);
  }

  //***********************************************************
  // Start Activity Lifecycle
  //***********************************************************

  @Override
  public void onActivityStarted(Activity activity) {
    String activityName = activity.getLocalClassName();
    // The key combines class name and identity hash, and is added before the skip check so the
    // first activity is still counted when it stops.
    startedActivities.add(activityName + "@" + System.identityHashCode(activity));
    if (skipNextActivityStart) {
      skipNextActivityStart = false;
      return;
    }

    // A size of one means no other activity instance was started, so the app is coming to the
    // foreground. Example: A starts (size 1, tracked), B starts before A stops (size 2, nothing
    // tracked).
    if (startedActivities.size() == 1) {
      // A pending notification or push launch is reported as an article-closed event instead of a
      // resume, and both flags are cleared so it fires once.
      if (pendingNotificationLaunch || pendingPushLaunch) {
        // track pending launch
        analytics.trackArticleClosed();
        pendingNotificationLaunch = false;
        pendingPushLaunch = false;
      } else {
        analytics.trackAppResumed(activityName);
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    String activityName = activity.getLocalClassName();
    // Removal is by instance key, matching how onActivityStarted added it.
    startedActivities.remove(activityName + "@" + System.identityHashCode(activity));
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }
}
