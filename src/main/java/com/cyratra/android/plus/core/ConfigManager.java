/*
 * Fetches the SDK configuration and the languages configuration from the network. Both are cached
 * as timestamped JSON in shared preferences under a "current" key set and a "new" key set, and a
 * cached pair is checked before it is used. A fetch first resolves the advertising id and builds
 * request parameters, then sends the SDK and languages requests with the same parameters;
 * ConfigFetcher joins the two results into one success or one failure. fetchRemoteConfigs writes
 * both results to both key sets, triggerAsyncConfigUpdate refreshes only the "new" keys, and
 * loadValidConfigs reads the "new" keys, checks expiry and version, and can copy them to
 * "current". Saving a new SDK config also moves the config store's current config to previous and
 * may redraw the random sampling flag held in the session.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.monitor.ConfigRequestParams;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.api.ResultCallback;
import com.cyratra.android.plus.common.api.SdkHandlers;
import com.cyratra.android.plus.common.network.handlers.ConfigService;
import com.cyratra.android.utils.Logger;

import java.util.Map;
import java.util.Random;

@RequiresApi(api = 21)
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private final Context context;
    /**
     * Holds the previous and current SDK config that updateSamplingFlag compares, plus the config
     * id needed by triggerAsyncConfigUpdate.
     */
    private final com.cyratra.android.plus.core.LocalStorage configStore;
    /**
     * Supplies the publisher id and request parameters, and receives the sampling flag computed in
     * updateSamplingFlag.
     */
    private final LocalStorage session;
    private final Gson gson;
    private final ConfigService networkHandler;
    private final TBLAdvertisingIdInfo advertisingIdInfo;


    public ConfigManager(@NonNull final Context context,
                         @NonNull final LocalStorage localStorage,
                         @NonNull final SdkHandlers sdkHandlers,
                         @NonNull final TBLAdvertisingIdInfo advertisingIdInfo,
                         @NonNull final com.cyratra.android.plus.core.LocalStorage configStore) {
        this.context = context;
        this.session = localStorage;
        this.configStore = configStore;
        networkHandler = sdkHandlers.getConfigService();
        this.advertisingIdInfo = advertisingIdInfo;
        // A plain Gson instance with no custom adapters, used to read both caches and to write the
        // languages containers and the "new" SDK container.
        gson = new Gson();
        networkHandler.getGson();
    }

    /**
     * Entries are overwritten, not removed: each key gets Gson's "null" text, which the cache
     * getters parse back to null, so later loads see an empty cache. Being static, it needs no
     * ConfigManager instance.
     */
    public static void clearCachedConfigs(Context context) {
        clearPref(context, "CURRENT_SDK_CONFIG_JSON_v1_2");
        clearPref(context, "NEW_SDK_CONFIG_JSON_v1_2");
        clearPref(context, "CURRENT_LANGUAGES_CONFIG_JSON");
        clearPref(context, "NEW_LANGUAGES_CONFIG_JSON");
    }

    private static void clearPref(final Context context, final String key) {
        context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(null)).apply();
    }

    @Nullable
    private CachedLanguagesConfigContainer getNewCachedLanguagesConfig(final Context context) {
        // Reads the "new" languages entry; the "current" entries are written here but never read
        // back in this class.
        return getCachedLanguagesConfig(context, "NEW_LANGUAGES_CONFIG_JSON");
    }

    @Nullable
    private CachedSdkConfigContainer getNewCachedSdkConfig(final Context context) {
        return getCachedSdkConfig(context, "NEW_SDK_CONFIG_JSON_v1_2");
    }

    @Nullable
    private CachedLanguagesConfigContainer getCachedLanguagesConfig(final Context context, final String key) {
        CachedLanguagesConfigContainer cachedLanguagesConfigContainer = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            String cachedConfigsJson = sp.getString(key, null);
            cachedLanguagesConfigContainer = gson.fromJson(cachedConfigsJson, CachedLanguagesConfigContainer.class);

        } catch (Exception e) {
            Logger.logException(TAG, "getCachedLanguagesConfig fail [" + e.getMessage() + "]", e);
        }
        return cachedLanguagesConfigContainer;
    }

    @Nullable
    private CachedSdkConfigContainer getCachedSdkConfig(final Context context, final String key) {
        CachedSdkConfigContainer cachedConfigs = null;
        try {
            SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            String cachedConfigsJson = sp.getString(key, null);
            cachedConfigs = gson.fromJson(cachedConfigsJson, CachedSdkConfigContainer.class);

        } catch (Exception e) {
            Logger.logException(TAG, "getCachedSdkConfig fail [" + e.getMessage() + "]", e);
        }
        return cachedConfigs;
    }

    /**
     * Both network requests start only after the advertising id is resolved. Their two callbacks
     * are independent and can complete in either order, which ConfigFetcher has to handle.
     */
    private static void fetchConfigs(@NonNull LocalStorage localStorage, @NonNull ConfigService networkHandler, Context context,
                                     String publisher, String configId,
                                     TBLAdvertisingIdInfo advertisingIdInfo,
                                     ResultCallback<SdkPlusConfig> sdkCallback,
                                     ResultCallback<LanguagesConfig> callback) {
        resolveAdvertisingId(context, advertisingIdInfo, new AdvertisingIdListener() {

            @Override
            public void onIdUnavailable() {
                Map<String, String> params = ConfigRequestParams.getParams(localStorage, context);
                fetchWithAdId(params);
            }

            @Override
            public void onIdRetrieved(@NonNull String advertisingId) {
                Map<String, String> params = ConfigRequestParams.getParamsWithAdvertisingId(localStorage, context, advertisingId);
                fetchWithAdId(params);
            }


            // Both requests share one params map, so the SDK and languages configs are requested
            // with identical parameters.
            private void fetchWithAdId(Map<String, String> params) {
                networkHandler.getConfigId(publisher, configId, params, sdkCallback);
                networkHandler.getLanguagesConfig(publisher, params, callback);
            }
        });

    }

    /**
     * A non-null cached id is used at once, with no fetch: an empty string is reported as
     * unavailable and any other value is passed on. Only a null cached id starts an asynchronous
     * fetch, whose result is mapped the same way.
     */
    private static void resolveAdvertisingId(Context context, @NonNull TBLAdvertisingIdInfo advertisingIdInfo,
                                             AdvertisingIdListener listener) {
        String cachedAdvertisingId = advertisingIdInfo.getAdvertisingId();

        if (cachedAdvertisingId != null) {
            if (cachedAdvertisingId.isEmpty()) {
                listener.onIdUnavailable();
            } else {
                listener.onIdRetrieved(cachedAdvertisingId);
            }

        } else {
           advertisingIdInfo.fetchAdvertisingId(context, new TBLAdvertisingIdInfo.AdvertisingIdCallback() {
                @Override
                public void onIdRetrieved(String cachedAdvertisingId) {
                    if (cachedAdvertisingId.isEmpty()) {
                        listener.onIdUnavailable();
                    } else {
                        listener.onIdRetrieved(cachedAdvertisingId);
                    }
                }

                @Override
                public void onIdUnavailable() {
                    listener.onIdUnavailable();
                }
            });

        }
    }

    /**
     * Returns true when the available version equals the minimal one ignoring case, or when it is
     * numerically greater at the first differing part of a three-part dotted number. Anything from
     * the first dash onward is ignored. A malformed version throws instead of returning false.
     */
    static boolean isConfigVersionSupported(@NonNull String minimalSupportedConfigVersion, @NonNull String availableConfigVersion) {
        // An empty available version is rejected before any parsing, so it never throws.
        if (availableConfigVersion.length() == 0) {
            return false;
        }

        if (availableConfigVersion.equalsIgnoreCase(minimalSupportedConfigVersion)) {
            return true;
        }

        // Drops any suffix, e.g. "2.1.0-beta" becomes "2.1.0"; with no dash the whole string is
        // kept.
        final int dashPosition = availableConfigVersion.indexOf("-");
        final String availableVersionNumber = availableConfigVersion.substring(0, dashPosition == -1 ? availableConfigVersion.length() : dashPosition);
        final String[] minimalSupportedVersionSplit = minimalSupportedConfigVersion.split("\\.");
        final String[] availableVersionSplit = availableVersionNumber.split("\\.");

        // Only the available version is checked for exactly three parts, e.g. "2.0" throws here.
        // The minimal version needs at least three numeric parts, or the loop below fails while
        // indexing or parsing.
        if (availableVersionSplit.length != 3) {
            throw new IllegalArgumentException("Invalid available config version");
        }
        final int versionDigits = 3;
        // The first differing part decides. Available "1.9.9" against "2.0.0" gives 1-2=-1, so
        // false. Available "2.0.1" gives 0, then 0, then 1, so true. Non-numeric parts make
        // parseInt throw NumberFormatException.
        for (int i = 0; i < versionDigits; ++i) {
            int availableVersionOrdinalNumber = Integer.parseInt(minimalSupportedVersionSplit[i]);
            final int dif = Integer.parseInt(availableVersionSplit[i]) - availableVersionOrdinalNumber;
            if (dif > 0) {
                return true;
            } else if (dif < 0) {
                return false;
            }
        }
        // Reached only when all three numbers match but the full strings differ, e.g. available
        // "2.0.0-rc" against minimal "2.0.0". That case throws instead of returning a result.
        throw new IllegalStateException(String.format("Error while validating config version. available: %1$s, minimal supported %2$s",
                availableConfigVersion,
                minimalSupportedConfigVersion));
    }

    private void saveCurrentLanguagesConfig(@NonNull final Context context, CachedLanguagesConfigContainer languagesConfig) {
        // A null container writes nothing. If serialization fails, json stays null and null is
        // still stored under the current languages key.
        if (languagesConfig != null) {

            String json = null;
            try {
                json = gson.toJson(languagesConfig);
            } catch (Throwable e) {
                Logger.logException(TAG, "setCurrentLanguagesConfig: error " + e, e);
            }

            SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            sp.edit().putString("CURRENT_LANGUAGES_CONFIG_JSON", json).apply();
        }
    }

    /**
     * Serializes with a Gson that has the LocalizationStrings adapter registered, unlike the other
     * savers. Nothing is written when json ends up empty or null, so a failed serialization leaves
     * the old stored value in place.
     */
    private void saveCurrentSdkConfig(Context context, CachedSdkConfigContainer cachedSdkConfig) {
        String json = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter());
            final Gson gson = builder.create();
            json = gson.toJson(cachedSdkConfig);
        } catch (Throwable e) {
            Logger.logException(TAG, "setCurrentSdkConfig: error " + e, e);
        }

        if (!TextUtils.isEmpty(json)) {
            SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            sp.edit().putString("CURRENT_SDK_CONFIG_JSON_v1_2", json).apply();
        }
    }

    private void saveNewLanguagesConfig(@NonNull final Context context, CachedLanguagesConfigContainer languagesConfig) {
        if (languagesConfig != null) {

            String json = null;
            try {
                json = gson.toJson(languagesConfig);
            } catch (Throwable e) {
                Logger.logException(TAG, "setCurrentLanguagesConfig: error " + e, e);
            }

            SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
            sp.edit().putString("NEW_LANGUAGES_CONFIG_JSON", json).apply();
        }
    }

    private void saveNewSdkConfig(Context context, CachedSdkConfigContainer cachedSdkConfig) {
        // The order matters: the config store's current JSON becomes the previous config before
        // the new config is set, so updateSamplingFlag compares the old rate with the new one. Any
        // exception is logged and skips the remaining steps, including the preferences write.
        if (cachedSdkConfig != null) {
            try {
                String previousSdkPlusConfig = configStore.getCurrentConfigJson();
                configStore.setPreviousConfig(previousSdkPlusConfig);
                configStore.setCurrentConfig(cachedSdkConfig.getSdkPlusConfig());
                final String json = gson.toJson(cachedSdkConfig);
                SharedPreferences sp = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
                sp.edit().putString("NEW_SDK_CONFIG_JSON_v1_2", json).apply();

                updateSamplingFlag();
            } catch (Throwable e) {
                Logger.logException(TAG, "setNewSdkConfig: error " + e, e);
            }
        } else {
            // A null container only clears the config store's current config; the "new"
            // preferences entry and the sampling flag are left unchanged.
            configStore.setCurrentConfig(null);
        }
    }

    /**
     * nextInt(100) gives 0 to 99 and the test is strict. With rate 0.1 the threshold is 10, so
     * 10 of 100 values pass; with rate 0 none pass; with rate 1 every value passes.
     */
    private static boolean shouldEnableByChance(float samplingRate) {
        int random = new Random().nextInt(100);
        return (random < samplingRate * 100);
    }

    /**
     * Redraws the sampling flag only when the rate changes, so repeated saves at the same rate
     * keep the earlier draw. For example, previous 0.1 and current 0.1 changes nothing, while
     * current 0.5 draws again with 50 of 100 values passing. No current config turns the flag off.
     */
    private void updateSamplingFlag() {
        SdkPlusConfig previousConfiguration = configStore.getPreviousConfig();
        SdkPlusConfig currentConfiguration = configStore.getCurrentConfig();

        if (currentConfiguration == null) {
            session.setKibanaAnalyticsEnabled(false);
            return;
        }

        float samplingRate = currentConfiguration.getCoreConfig().getKustoReportFrequency();

        /**
         * propagate the random flag only if:
         * the current configuration sampling rate is different than previous configuration <br/>
         * or <br/>
         * if there was no previous configuration
         */
        if (previousConfiguration == null || previousConfiguration.getCoreConfig().getKustoReportFrequency() != samplingRate) {
            session.setKibanaAnalyticsEnabled(shouldEnableByChance(samplingRate));
        }

    }

    /**
     * On success, both results are saved under the current and new keys before the version check.
     * A config with an unsupported version is therefore still cached, although loadValidConfigs
     * rejects it later on version.
     */
    void fetchRemoteConfigs(@NonNull String publisher, @NonNull String configId, @NonNull ConfigCallback callback) {
        ConfigFetcher configFetcher = new ConfigFetcher();
        configFetcher.fetch(session, networkHandler, context, publisher, configId, advertisingIdInfo, new ConfigCallback() {
            @Override
            public void onSuccess(SdkPlusConfig sdkPlusConfig, LanguagesConfig languagesConfig) {
                // Each container gets its own save time; these timestamps are what didExpire
                // measures against.
                CachedSdkConfigContainer sdkConfig = new CachedSdkConfigContainer(System.currentTimeMillis(), sdkPlusConfig);
                CachedLanguagesConfigContainer languagesConfigContainer = new CachedLanguagesConfigContainer(System.currentTimeMillis(), languagesConfig);
                saveCurrentSdkConfig(context, sdkConfig);
                saveNewSdkConfig(context, sdkConfig);
                saveCurrentLanguagesConfig(context, languagesConfigContainer);
                saveNewLanguagesConfig(context, languagesConfigContainer);
                // The version check may throw on a malformed version string; that is reported to
                // the callback as a failure.
                boolean versionSupported;
                try {
                    versionSupported = isConfigVersionSupported("2.0.0", sdkConfig.getSdkPlusConfig().getCoreConfig().getConfigVersion());
                } catch (RuntimeException e) {
                    callback.onFailure(e);
                    return;
                }
                if (versionSupported) {
                    callback.onSuccess(sdkPlusConfig, languagesConfig);
                } else {
                    Throwable throwable = new Throwable("minimal config version supported by sdk+ is higher than currently available on the server");
                    callback.onFailure(throwable);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Nullable
    Pair<SdkPlusConfig, LanguagesConfig> loadValidConfigs(boolean shouldUpdateCurrentConfig) {
        boolean validConfig = false;
        SdkPlusConfig sdkPlusConfig = null;
        LanguagesConfig languagesConfig = null;
        CachedSdkConfigContainer sdkConfigContainer = null;
        CachedLanguagesConfigContainer languagesConfigContainer = null;
        try {
            sdkConfigContainer = getNewCachedSdkConfig(context);
            languagesConfigContainer = getNewCachedLanguagesConfig(context);
            if (sdkConfigContainer != null) {
                sdkPlusConfig = sdkConfigContainer.getSdkPlusConfig();
            }
            if (languagesConfigContainer != null) {
                languagesConfig = languagesConfigContainer.getLanguagesConfig();
            }

            validConfig = null != sdkPlusConfig && null != languagesConfig &&
                    !sdkConfigContainer.didExpire() && !languagesConfigContainer.didExpire()
                    && isConfigVersionSupported("2.0.0", sdkPlusConfig.getCoreConfig().getConfigVersion());
        } catch (Exception e) {
            Logger.logError(TAG, "getNewConfigs error when parse current config");
        }

        if (validConfig) {
            // Copies the "new" containers to the current keys with their original timestamps, so
            // the copy does not reset their expiry.
            if (shouldUpdateCurrentConfig) {
                saveCurrentSdkConfig(context, sdkConfigContainer);
                saveCurrentLanguagesConfig(context, languagesConfigContainer);
            }
            Pair<SdkPlusConfig, LanguagesConfig> result = new Pair<>(sdkPlusConfig, languagesConfig);
            return result;
        } else {
            return null;
        }
    }

    void triggerConfigUpdate() {
        // Same as triggerAsyncConfigUpdate, with no one told of the outcome.
        triggerAsyncConfigUpdate(null);
    }

    /**
     * Needs both a publisher and a config id; if either is null, only the listener hears about it,
     * through an IllegalStateException. Unlike fetchRemoteConfigs, this path does not use
     * ConfigFetcher, so results go to the "new" keys without structure or version checks. The
     * listener reports only the SDK request, and a languages failure is silently ignored.
     */
    public void triggerAsyncConfigUpdate(@Nullable final UpdateListener listener) {
        String pubId = session.getPublisher();
        String configId = configStore.getConfigId();
        if (pubId != null && configId != null) {
            ResultCallback<SdkPlusConfig> resultCallback = new ResultCallback<SdkPlusConfig>() {
                @Override
                public void onSuccess(SdkPlusConfig config, String eTag) {
                    // Also moves the config store's configs and may redraw the sampling flag,
                    // through saveNewSdkConfig.
                    saveNewSdkConfig(context, new CachedSdkConfigContainer(System.currentTimeMillis(), config));

                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (listener != null) {
                        listener.onFailure(t);
                    }
                }
            };

            ResultCallback<LanguagesConfig> languagesConfigResultCallback = new ResultCallback<LanguagesConfig>() {
                @Override
                public void onSuccess(LanguagesConfig config, String eTag) {
                    saveNewLanguagesConfig(context, new CachedLanguagesConfigContainer(System.currentTimeMillis(), config));
                }

                @Override
                public void onFailure(Throwable t) {
                }
            };
            fetchConfigs(session, networkHandler, context, pubId, configId, advertisingIdInfo, resultCallback, languagesConfigResultCallback);
        } else {
            if (listener != null) {
                listener.onFailure(new IllegalStateException("triggerAsyncConfigsUpdate: can't update config: missing credentials"));
            }
        }
    }

    public interface ConfigCallback {
        void onSuccess(SdkPlusConfig sdkConfig, LanguagesConfig languagesConfig);

        void onFailure(Throwable t);
    }

    public interface UpdateListener {
        void onSuccess();

        void onFailure(Throwable t);
    }

    /**
     * Wrapper that pairs an SDK config with the time it was saved, so the JSON cache can be
     * checked for expiry.
     */
    public static class CachedSdkConfigContainer implements Parcelable {

        static final String SDK_PLUS_CONFIG = "SdkPlusConfig";

        /**
         * No SerializedName, so Gson reads and writes this under its field name.
         */
        private final long cachingTimestamp;

        @SerializedName(SDK_PLUS_CONFIG)
        private SdkPlusConfig sdkPlusConfig;

        CachedSdkConfigContainer(long cachingTimestamp, SdkPlusConfig sdkPlusConfig) {
            this.cachingTimestamp = cachingTimestamp;
            this.sdkPlusConfig = sdkPlusConfig;
        }

        /**
         * Counts as expired when the config is missing or older than the config's own cache
         * lifetime. With the default of 86,400,000 ms, a config saved 90,000,000 ms ago is expired
         * and one saved 80,000,000 ms ago is not.
         */
        private boolean didExpire() {
            if (sdkPlusConfig == null) {
                return true;
            } else {
                return System.currentTimeMillis() - cachingTimestamp > sdkPlusConfig.getCoreConfig().getConfigCacheExpirationTimeMs();
            }
        }

        SdkPlusConfig getSdkPlusConfig() {
            return sdkPlusConfig;
        }

        public long getCachingTimestamp() {
            return cachingTimestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(cachingTimestamp);
        }

        public static final Parcelable.Creator<CachedSdkConfigContainer> CREATOR = new Parcelable.Creator<CachedSdkConfigContainer>() {
            @Override
            public CachedSdkConfigContainer createFromParcel(Parcel parcel) {
                return new CachedSdkConfigContainer(parcel);
            }

            @Override
            public CachedSdkConfigContainer[] newArray(int i) {
                return new CachedSdkConfigContainer[i];
            }
        };

        CachedSdkConfigContainer(Parcel in) {
            cachingTimestamp = in.readLong();
        }
    }

    /**
     * Languages counterpart of CachedSdkConfigContainer, serialized by Gson under explicit JSON
     * names.
     */
    private static class CachedLanguagesConfigContainer implements Parcelable {
        static final String CACHING_TIMESTAMP = "cachingTimestamp";
        static final String LANG_CONFIG = "languagesConfig";

        @SerializedName(LANG_CONFIG)
        private final LanguagesConfig languagesConfig;
        @SerializedName(CACHING_TIMESTAMP)
        private final long cachingTimestamp;

        CachedLanguagesConfigContainer(long cachingTimestamp, LanguagesConfig languagesConfigMap) {
            this.cachingTimestamp = cachingTimestamp;
            this.languagesConfig = languagesConfigMap;
        }

        /**
         * Uses the expiration value from the languages config itself, not the one from the SDK
         * config; a missing languages config counts as expired.
         */
        boolean didExpire() {
            if (languagesConfig == null) {
                return true;
            } else {
                return System.currentTimeMillis() - cachingTimestamp > languagesConfig.getConfigCacheExpirationTimeMs();
            }
        }

        LanguagesConfig getLanguagesConfig() {
            return languagesConfig;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(cachingTimestamp);
            parcel.writeParcelable(languagesConfig, i);
        }

        public static final Parcelable.Creator<CachedLanguagesConfigContainer> CREATOR = new Parcelable.Creator<CachedLanguagesConfigContainer>() {
            @Override
            public CachedLanguagesConfigContainer createFromParcel(Parcel parcel) {
                return new CachedLanguagesConfigContainer(parcel);
            }

            @Override
            public CachedLanguagesConfigContainer[] newArray(int i) {
                return new CachedLanguagesConfigContainer[i];
            }
        };

        /**
         * Reads in the same order writeToParcel writes: timestamp first, then the languages
         * config.
         */
        CachedLanguagesConfigContainer(Parcel in) {
            cachingTimestamp = in.readLong();
            languagesConfig = in.readParcelable(LanguagesConfig.class.getClassLoader());
        }
    }

    interface AdvertisingIdListener {
        void onIdUnavailable();
        void onIdRetrieved(@NonNull String advertisingId);
    }

    /**
     * One instance serves one fetch. It stores both results and reports success exactly once,
     * after both have arrived and passed their checks, or reports only the first failure.
     */
    static class ConfigFetcher {

        ConfigCallback callback;
        private SdkPlusConfig sdkConfig;
        private LanguagesConfig languagesConfig;
        /**
         * sdkLock serializes the two success callbacks so the later one sees the value the earlier
         * one stored; stateLock guards only the failed flag.
         */
        private final Object sdkLock = new Object();
        private final Object stateLock = new Object();
        boolean failed = false;

        void fetch(@NonNull LocalStorage localStorage,
                   @NonNull ConfigService networkHandler,
                   Context context,
                   String publisher, String configId,
                   @NonNull final TBLAdvertisingIdInfo advertisingIdInfo,
                   ConfigCallback callback
        ) {
            this.callback = callback;
            fetchConfigs(localStorage, networkHandler, context, publisher, configId, advertisingIdInfo, new ResultCallback<SdkPlusConfig>() {
                @Override
                public void onSuccess(SdkPlusConfig config, String eTag) {
                    synchronized (sdkLock) {
                        sdkConfig = config;
                        // The stored value is kept even when invalid; the failure flag is what
                        // stops notifyIfReady from reporting it later.
                        if (sdkConfig == null || sdkConfig.getCoreConfig() == null) {
                            notifyFailure(new Throwable("Failed to parse config"));
                        } else {
                            Gson gson = new Gson();

                            // Validates sdk plus configuration
                            final boolean isSdkConfigSupported = new SdkPlusConfigValidator().matchesJson(gson.toJson(sdkConfig));
                            if (!isSdkConfigSupported) {
                                notifyFailure(new Throwable("Sdk plus config is invalid"));
                            } else {
                                notifyIfReady();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    notifyFailure(t);
                }
            }, new ResultCallback<LanguagesConfig>() {
                @Override
                public void onSuccess(LanguagesConfig config, String eTag) {
                    synchronized (sdkLock) {
                        languagesConfig = config;
                        if (languagesConfig == null || languagesConfig.getLanguages() == null) {
                            notifyFailure(new Throwable("Failed to parse languages config"));
                        } else {
                            notifyIfReady();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    notifyFailure(t);
                }
            });
        }

        /**
         * The first failure wins and later ones are dropped. The callback runs outside stateLock,
         * so a slow callback does not block other callers.
         */
        private void notifyFailure(Throwable t) {
            synchronized (stateLock) {
                if (failed) {
                    return;
                }
                failed = true;
            }
            callback.onFailure(t);
        }

        /**
         * Called under sdkLock from both success paths. Only the later arrival sees both values
         * set, so onSuccess fires once, and not at all after any failure.
         */
        private void notifyIfReady() {
            if (!failed && sdkConfig != null && languagesConfig != null) {
                callback.onSuccess(sdkConfig, languagesConfig);
            }
        }
    }

}
