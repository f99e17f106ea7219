/*
 * Central SDK+ object: it builds and owns the shared executors, both storage stores, the exception
 * handler and the config manager, and exposes them through its PlusSdk overrides. Construction
 * starts a background task that installs a frequent-crash blocker from the cached config. init
 * stores the publisher details, then either uses a cached valid config pair and asks the config
 * manager to update it, or fetches remote configs from the main thread. Both paths end in
 * initCore, which validates, derives the publisher id and strings, schedules refresh, marks the
 * instance initialized and calls back. trackEvent and flush read config, so they depend on
 * initCore having succeeded.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.TaboolaSdk;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TBLMobileEvent;
import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.api.SdkHandlers;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlocker;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.State;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusCore extends PlusSdk {
    private static final String logTag = "SdkPlusCore";

    private final TaboolaSdk tblCore;
    private final RefreshScheduler refreshScheduler;
    private final SdkHandlers commonComponents;
    private final Context context;
    private final ExecutorProvider executors;
    private final com.cyratra.android.plus.common.LocalStorage deviceInfo;
    private final LocalStorage localStorage;
    private final ExceptionHandler exceptionHandler;
    private final ConfigManager configManager;
    /**
     * Set only after initCore accepts a config; read through isInitialized.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final Gson gson;
    private final MonitorHelper monitor;

    /**
     * config, publisherId and localizationStrings stay null until initCore accepts a config.
     */
    private SdkPlusConfig config;
    private FrequentCrashBlocker frequentCrashBlocker;
    private LocalizationStrings localizationStrings;
    private String publisherId;

    public SdkPlusCore(@NonNull Context context, @NonNull TaboolaSdk tblCore,
                       @NonNull RefreshScheduler refreshScheduler,
                       @NonNull SdkHandlers commonComponents, @NonNull MonitorHelper monitor) {
        this.tblCore = tblCore;
        this.refreshScheduler = refreshScheduler;
        this.commonComponents = commonComponents;
        this.context = context;
        this.monitor = monitor;
        this.executors = new ExecutorProvider();
        this.deviceInfo = new com.cyratra.android.plus.common.LocalStorage(context);
        this.localStorage = new LocalStorage(context);
        this.exceptionHandler = new ExceptionHandler(this, localStorage);
        // getAdvertisingIdInfo reads from tblCore, so tblCore must be assigned before this line.
        this.configManager = new ConfigManager(this.context, this.deviceInfo,
                this.commonComponents, this.getAdvertisingIdInfo(), this.localStorage);
        this.gson = new Gson();

        // Runs on a worker because it loads stored configs; any exception is logged so it cannot
        // escape the pool thread.
        this.executors.getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initUncaughtExceptionHandler();
                } catch (Exception e) {
                     Logger.error(logTag, "error while initSdkPlusUncaughtExceptionHandler", e);
                }
            }
        });
    }

    @WorkerThread
    private void initUncaughtExceptionHandler() {
        Pair<SdkPlusConfig, LanguagesConfig> configPair = configManager.loadValidConfigs(false);
        FrequentCrashBlockConfig configBlocker;
        // With no cached core config, the blocker uses FrequentCrashBlockConfig's default
        // settings.
        if(configPair != null && configPair.first != null){
            KillSwitchConfig killSwitchConfig = configPair.first.getCoreConfig().getKillSwitch();
            configBlocker = killSwitchConfig.getFrequentCrashBlockConfig();
        } else {
            configBlocker = new FrequentCrashBlockConfig();
        }
        // The blocker is created only when its config is enabled and none exists yet. It is
        // registered with tblCore through a task posted to the main thread.
        if(configBlocker.isEnabled() && frequentCrashBlocker == null) {
            frequentCrashBlocker = new FrequentCrashBlocker(context, configBlocker, exceptionHandler);
            executors.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    tblCore.registerExceptionHandler(frequentCrashBlocker);
                }
            });
        }
    }

    private void initCore(SdkPlusConfig config, LanguagesConfig translations,
                          SdkPlusCallback callback) {
        boolean isValid;
        try {
            // The core config is serialized with Gson and checked against the required fields. A
            // thrown exception becomes onError with that cause, and a plain mismatch becomes
            // onError with an invalid-config message.
            isValid = new CoreConfigValidator().matchesJson(gson.toJson(config.getCoreConfig()));
        } catch (Exception ex) {
            Logger.debug(logTag, "core init failed " + ex);
            callback.onError(new Exception("error while parsing/validating config ", ex));
            return;
        }
        if (!isValid) {
            callback.onError(new Exception("SDK+ Core config is invalid"));
        } else {
            // Fields are assigned before the callback, so getters already return the new values
            // when onSuccess runs.
            this.config = config;
            // Comes from the publisher map for the device locale, and is null when no key, not
            // even default, is present.
            this.publisherId = LocalizationUtil.getLocalizedString(this.deviceInfo, this.context,
                    translations);
            this.deviceInfo.setConfigVariant(config.getCoreConfig().getConfigVariant());
            String languageCode = Locale.getDefault().getLanguage().toUpperCase();
            // Unlike getLocalizedString, the country code is not upper-cased here; findByKey
            // compares ignoring case, so en_US still matches an entry keyed EN_us.
            String countryCode = TBDeviceInfoUtil.getCountryCode(this.deviceInfo, this.context);
            this.localizationStrings = LocalizationUtil.findLocalizationStrings(
                    this.config.getLocalizationStrings(), languageCode, countryCode);
            // Compares the stored previous and current config text; the config passed in here is
            // not consulted.
            this.exceptionHandler.reportConfigChangeIfNeeded();
            long interval = config.getCoreConfig().getConfigRefreshJobTriggerIntervalMs();
            // The refresh job is scheduled on every successful initCore, using the interval from
            // the core config.
            this.refreshScheduler.scheduleRefresh(this.context, interval);
            // Set before onSuccess, so isInitialized() is already true inside the callback.
            initialized.set(true);
            callback.onSuccess(this);
        }
    }

    private void applyNewConfigs(@NonNull SdkPlusPublisherInfo info, @NonNull SdkPlusCallback callback) {
        // Fetches remote configs for the publisher and config id. A fetched pair still goes
        // through initCore's validation, while a fetch failure goes straight to the caller's
        // onError.
        this.configManager.fetchRemoteConfigs(info.getPublisherName(), info.getConfigId(), new ConfigManager.ConfigCallback() {

            @Override
            public void onSuccess(SdkPlusConfig updatedConfig, LanguagesConfig translations) {
                initCore(updatedConfig, translations, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(error);
            }
        });
    }

    boolean isInitialized(){
        return initialized.get();
    }

    @Override
    public TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        return this.tblCore.getAdvertisingIdInfo();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    @Override
    public Gson getGson() {
        return this.gson;
    }

    @Override
    public ExecutorProvider getExecutorProvider() {
        return this.executors;
    }

    @Override
    public SdkHandlers getEventSender() {
        return this.commonComponents;
    }

    @Override
    public com.cyratra.android.plus.common.LocalStorage getStorage() {
        return this.deviceInfo;
    }

    @Override
    public void trackEvent(TBLMobileEvent... mobileEvents) {
        try {
            // Before initCore succeeds config is null, so this line throws; the catch logs it and
            // the events are not reported.
            String tbApiKey = this.config.getCoreConfig().getTaboolaApiKey();
            TBLPublisherInfo publisherInfo = new TBLPublisherInfo(this.publisherId)
                    .setApiKey(tbApiKey);
            this.tblCore.reportEvents(publisherInfo, mobileEvents);
        } catch (Exception ex) {
            Logger.error(logTag, "reportMobileEvent | can't report mobile event " + ex, ex);
        }
    }

    @Override
    public void flush() {
        // Only reschedules the refresh job. There is no catch here, so calling it before config is
        // set throws to the caller.
        long interval = this.config.getCoreConfig().getConfigRefreshJobTriggerIntervalMs();
        this.refreshScheduler.scheduleRefresh(this.context, interval);
    }

    public ExceptionHandler getExceptionHandler() {
        return this.exceptionHandler;
    }

    public LocalizationStrings getLocalizationStrings() {
        return this.localizationStrings;
    }

    public String getPublisherId() {
        return this.publisherId;
    }

    public MonitorHelper getMonitor() { return this.monitor; }

    /* package */ State getState2() {
        return tblCore.getNetworkManager().getState();
    }

    public SdkPlusConfig getConfig() {
        return this.config;
    }

    void init(@NonNull final SdkPlusPublisherInfo info, @NonNull ServiceHook serviceHook,
              @NonNull final SdkPlusCallback callback) {
        // The hook starts only when it reports the context as supported.
        if(serviceHook.isSupported(this.context)) serviceHook.start(this.context);
        // When monitoring is enabled, the monitor's two values are copied into info before info is
        // used below, and the config API is rebuilt if the monitor asks for a refresh.
        if (monitor.isEnabled(context)) {
            androidx.core.util.Pair<String, String> pixelData = monitor.getInfoValues(info);
            info.setMonitorPrimaryValue(pixelData.first);
            info.setMonitorSecondaryValue(pixelData.second);
            if (monitor.shouldRefresh()) {
                getEventSender().getConfigService().rebuildConfigApi();
            }
        }
        // Stored on every init call, before either config path runs.
        this.deviceInfo.setUserUnifiedId(info.getUserUnifiedId());
        this.deviceInfo.setPublisher(info.getPublisherName());
        this.localStorage.setConfigId(info.getConfigId());
        Pair<SdkPlusConfig, LanguagesConfig> configPair = configManager.loadValidConfigs(true);
        // The cached path needs both halves of the pair. initCore then runs on the caller's
        // thread, and triggerConfigUpdate runs afterwards even if initCore reported an error.
        if (configPair != null && configPair.first != null && configPair.second != null) {
            initCore(configPair.first, configPair.second, callback);
            configManager.triggerConfigUpdate();
        } else {
            // Otherwise the remote fetch starts from a task posted to the main thread, so init
            // returns before the callback fires.
            executors.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    applyNewConfigs(info, callback);
                }
            });
        }
    }
}
