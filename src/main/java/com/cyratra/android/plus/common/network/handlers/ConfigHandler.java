/*
 * Fetches the SDK config and the language strings over HTTP and turns each JSON body into a typed
 * object, reporting the outcome through a ResultCallback. setHttpManager must run first, since it
 * creates the CDN request source and the Gson parser both fetches depend on; rebuildConfigApi may
 * then swap in a source whose URLs the monitor overrides. Each fetch builds a request, reports its
 * URL to the monitor, runs it and parses the body. Errors from building, sending or parsing all
 * reach the callback as onFailure and nothing is thrown to the caller; with a null callback they
 * are dropped.
 */
package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.plus.common.api.ConfigApi;
import com.cyratra.android.plus.common.api.ResultCallback;
import com.cyratra.android.plus.core.LanguagesConfig;
import com.cyratra.android.plus.core.SdkPlusConfig;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.Map;

public class ConfigHandler extends BaseHandler implements ConfigService {
    /**
     * Null until setHttpManager; afterwards a CdnConfigApi, or an OverridableConfigApi after
     * rebuildConfigApi.
     */
    private ConfigApi configApi;
    private Gson gson;
    /**
     * Kept so rebuildConfigApi can build override endpoints on the same client.
     */
    private HttpManager httpManager;

    public ConfigHandler() {
        super("ConfigHandler");
    }

    @Override
    public void rebuildConfigApi() {
        // Needs setHttpManager to have run and a monitor to be set. Because
        // OverridableConfigApi.getEndpoints returns its defaults, calling this again still falls
        // back to the CDN endpoints instead of nesting overrides, and a later setHttpManager
        // replaces the result with a plain CdnConfigApi.
        configApi = new OverridableConfigApi(httpManager, configApi.getEndpoints(), monitorHelper);
    }

    @Override
    public void getLanguagesConfig(@NonNull String lang, @NonNull Map<String, String> params, @Nullable final ResultCallback<LanguagesConfig> callback) {
        try {
            // Building the request throws when configApi is still null; the outer catch turns that
            // into onFailure.
            DynamicRequest call = configApi.getLanguagesRequest(lang, params);
            sendUrlToMonitor(call.getFinalUrl());
            if (PlusSdk.isDebugBuild()) {
                Logger.d("ConfigHandler", "getLanguagesConfig " + call.getFinalUrl());
            }
            call.execute(new HttpManager.NetworkResponse() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String message = response.mMessage;
                        // An empty or null body skips parsing and counts as a failure, as does a
                        // body Gson maps to null, such as the JSON literal null.
                        final LanguagesConfig translations = TextUtils.isEmpty(message) ? null : gson.fromJson(message, LanguagesConfig.class);
                        if (translations != null) {
                            Logger.d("ConfigHandler", "getLanguagesConfig success " + message);
                            if (callback != null) {
                                callback.onSuccess(translations, response.toString());
                            }
                        } else {
                            // Thrown only to reach the catch below, so every parse problem takes
                            // one failure path.
                            throw new Exception("LanguagesConfig is null");
                        }
                    } catch (Throwable t) {
                        String error = "getLanguagesConfig: error " + t.getLocalizedMessage();
                        if (callback != null) {
                            // The callback gets a new Throwable carrying only the message text.
                            callback.onFailure(new Throwable(t.getLocalizedMessage()));
                        }
                    }
                }

                @Override
                public void onError(HttpError error) {
                    String err = "getLanguagesConfig: error " + error;
                    if (callback != null) {
                        // HTTP errors go straight to the callback as the error's text.
                        callback.onFailure(new Throwable(error.toString()));
                    }
                }
            });
        } catch (Exception e) {
            String error = "getLanguagesConfig: error " + e.getLocalizedMessage();
            if (callback != null) {
                callback.onFailure(new Throwable(e.getLocalizedMessage()));
            }
        }

    }

    @Override
    public void getConfigId(@NonNull String configId, @NonNull String sdkVersion, @NonNull Map<String, String> params, @Nullable final ResultCallback<SdkPlusConfig> callback) {
        try {
            DynamicRequest call = configApi.getConfigRequest(configId, sdkVersion, params);
            sendUrlToMonitor(call.getFinalUrl());

            if (PlusSdk.isDebugBuild()) {
                Logger.d("ConfigHandler", "getConfigId " + call.getFinalUrl());
            }

            HttpManager.NetworkResponse r = new HttpManager.NetworkResponse() {
                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String message = response.mMessage;
                        final SdkPlusConfig config = TextUtils.isEmpty(message) ? null : gson.fromJson(message, SdkPlusConfig.class);
                        if (config != null) {
                            Logger.d("ConfigHandler", "getConfigId success " + message);
                            if (callback != null) {
                                callback.onSuccess(config, response.toString());
                            }
                        } else {
                            throw new Exception("Config is null");
                        }
                    } catch (Throwable t) {
                        String error = "getConfigId: error " + t.getLocalizedMessage();
                        Logger.e("ConfigHandler", error, t);
                        if (callback != null) {
                            // Unlike the languages path, this failure is logged and keeps the
                            // original throwable as its cause.
                            callback.onFailure(new Throwable(t.getLocalizedMessage(), t));
                        }
                    }
                }

                @Override
                public void onError(HttpError error) {
                    String err = "getConfigId: error " + error;
                    if (callback != null) {
                        callback.onFailure(new Throwable(error.toString()));
                    }
                }
            };

            // A config body supplied by the monitor replaces the network call
            if (monitorHelper != null && !TextUtils.isEmpty(monitorHelper.getFakeConfigResponse())) {
                Logger.d("ConfigHandler", "getConfigId: fake response using monitor");
                // The request was still built and its URL reported above, so the monitor sees the
                // same URL either way; the handler reads only the body and the response text, not
                // this status.
                r.onResponse(new HttpResponse(204, monitorHelper.getFakeConfigResponse(), null));
            } else {
                call.execute(r);
            }
        } catch (Exception e) {
            // Reached when the request cannot be built or sent; parse errors are caught inside the
            // handler instead.
            String error = "getConfigId: error " + e.getLocalizedMessage();
            if (callback != null) {
                callback.onFailure(new Throwable(e.getLocalizedMessage()));
            }
        }

    }

    @Override
    public Gson getGson() {
        // Null until setHttpManager has run.
        return gson;
    }

    @Override
    public void setHttpManager(HttpManager httpManager) {
        this.httpManager = httpManager;
        // Each call starts over with the CDN source, discarding any override built by
        // rebuildConfigApi.
        this.configApi = new CdnConfigApi(httpManager);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter decides how LocalizationStrings is read from JSON; other types use Gson
        // defaults.
        gsonBuilder.registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter());
        gson = gsonBuilder.create();
    }
}
