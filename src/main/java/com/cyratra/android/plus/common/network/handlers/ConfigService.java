/*
 * Defines the config-fetching contract that SdkHandlers wires up: give it an HTTP client and a
 * monitor, optionally rebuild its request source, then fetch the config or the language strings
 * with results delivered by callback.
 */
package com.cyratra.android.plus.common.network.handlers;

import com.google.gson.Gson;
import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.plus.common.api.ResultCallback;
import com.cyratra.android.plus.core.LanguagesConfig;
import com.cyratra.android.plus.core.SdkPlusConfig;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

public interface ConfigService {
    void setHttpManager(HttpManager httpClient);

    void setMonitorManager(MonitorHelper monitor);

    void rebuildConfigApi();

    void getLanguagesConfig(String lang, Map<String, String> params, ResultCallback<LanguagesConfig> callback);

    void getConfigId(String configId, String sdkVersion, Map<String, String> params, ResultCallback<SdkPlusConfig> callback);

    Gson getGson();
}
