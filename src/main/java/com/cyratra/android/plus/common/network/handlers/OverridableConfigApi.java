/*
 * Chooses, for each request type, between a monitor-supplied override base URL and the default
 * endpoints it was given. The override pair is read once in the constructor, so a changed override
 * needs a new instance. An empty or missing URL in the pair means the defaults serve that request
 * type.
 */
package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.plus.common.api.ConfigApi;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

class OverridableConfigApi implements ConfigApi {

    /**
     * Also returned by getEndpoints, so wrapping this object again keeps the same fallback.
     */
    private final ConfigApi.Endpoints defaultEndpoints;
    private ConfigApi.Endpoints configEndpoints;
    private ConfigApi.Endpoints languagesEndpoints;

    OverridableConfigApi(@NonNull HttpManager httpClient, @NonNull ConfigApi.Endpoints defaultEndpoints, @NonNull MonitorHelper monitor) {
        this.defaultEndpoints = defaultEndpoints;
        Pair<String, String> configOverrides = monitor.getConfigOverrideUrls();
        // A null pair leaves both fields null, which both request methods treat as use the
        // defaults.
        if (configOverrides != null) {
            String configIdOverrideUrl = configOverrides.first;
            // An empty first URL stores the defaults here, while an empty second URL stores null
            // below; either way those requests go to the defaults.
            configEndpoints = !TextUtils.isEmpty(configIdOverrideUrl)
                    ? new NetworkExecutable(httpClient, configIdOverrideUrl).create(ConfigApi.Endpoints.class)
                    : defaultEndpoints;

            String languagesOverrideUrl = configOverrides.second;
            languagesEndpoints = TextUtils.isEmpty(languagesOverrideUrl)
                    ? null
                    : new NetworkExecutable(httpClient, languagesOverrideUrl).create(ConfigApi.Endpoints.class);
        }
    }

    @Override
    public DynamicRequest getLanguagesRequest(@NonNull String lang, @NonNull Map<String, String> params) {
        // Example: with the pair ("", a non-empty URL), language requests go to the override
        // server and config requests go to the defaults.
        if (languagesEndpoints == null) {
            return defaultEndpoints.getLanguagesRequest();
        } else {
            return languagesEndpoints.getLanguagesRequest();
        }
    }

    @Override
    public Endpoints getEndpoints() {
        return defaultEndpoints;
    }

    @Override
    public DynamicRequest getConfigRequest(@NonNull String configId, @NonNull String sdkVersion, @NonNull Map<String, String> params) {
        if (configEndpoints == null) {
            return defaultEndpoints.getConfigIdRequest();
        } else {
            return configEndpoints.getConfigIdRequest();
        }
    }
}
