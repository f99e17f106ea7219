/*
 * Builds the set of network handlers the SDK shares: one config service passed in, and a Kibana
 * and a Kusto handler created here, all wired to one HTTP manager before any monitor is attached.
 */
package com.cyratra.android.plus.common.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.plus.common.network.handlers.KibanaHandler;
import com.cyratra.android.plus.common.network.handlers.KustoHandler;
import com.cyratra.android.plus.common.network.handlers.ConfigService;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * Holds references to SDK-level network handlers (config service, Kibana, and Kusto).
 * Configures all handlers with the shared HTTP manager and optional monitor helper.
 */
public class SdkHandlers {

    private final KibanaHandler kibanaHandler = new KibanaHandler();
    private final KustoHandler kustoHandler = new KustoHandler();
    private final ConfigService configService;

    public SdkHandlers(@NonNull HttpManager httpManager,
                       @Nullable MonitorHelper monitorHelper,
                       @NonNull ConfigService configService) {
        this.configService = configService;
        // The HTTP manager must be set first for the config service, because that call is what
        // builds its request source and JSON parser; a config fetch before it fails through the
        // callback.
        this.configService.setHttpManager(httpManager);
        this.kibanaHandler.setHttpManager(httpManager);
        this.kustoHandler.setHttpManager(httpManager);

        // With a null monitor the handlers keep none, so their URL reporting does nothing, and the
        // config service's rebuildConfigApi, which reads override URLs from the monitor, needs a
        // non-null one.
        if (monitorHelper != null) {
            this.kibanaHandler.setMonitorManager(monitorHelper);
            this.kustoHandler.setMonitorManager(monitorHelper);
            this.configService.setMonitorManager(monitorHelper);
        }
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public KibanaHandler getKibanaHandler() {
        return kibanaHandler;
    }

    public KustoHandler getKustoHandler() {
        return kustoHandler;
    }
}
