/*
 * Builds config and localization requests against one CDN base URL, using annotated endpoint
 * methods that NetworkExecutable turns into DynamicRequest objects. Both template methods fill
 * path segments from their arguments and add params as query parameters, and carry the same
 * TrackHeader settings. The endpoint object is also handed out through getEndpoints, which is how
 * OverridableConfigApi falls back to it.
 */
package com.cyratra.android.plus.common.network.handlers;

import com.cyratra.android.plus.common.api.ConfigApi;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.Path;
import com.cyratra.lightnetwork.dynamic_url.annotations.QueryMap;
import com.cyratra.lightnetwork.dynamic_url.annotations.TrackHeader;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

/**
 * Default config source on the CDN base URL. Its endpoints are also the fallback used by
 * OverridableConfigApi.
 */
class CdnConfigApi implements ConfigApi {

    /**
     * Created once from the base URL resolved in the constructor, so a later change to the system
     * property only affects a new instance.
     */
    private final CdnEndpoints endpoints;

    interface CdnEndpoints extends Endpoints {
        @GET("mobile-config/{publisher-name}/v2_0/{config-id}/config.json")
        @TrackHeader(group = "taboola_config", headerReadKey = "x-taboola-data")
        DynamicRequest getConfigRequest(@Path("publisher-name") String publisherName,
                                        @Path("config-id") String configId,
                                        @QueryMap Map<String, String> params);

        @GET("mobile-config/{publisher-name}/localization.json")
        @TrackHeader(group = "taboola_config", headerReadKey = "x-taboola-data")
        DynamicRequest getLocalizationRequest(@Path("publisher-name") String locale,
                                              @QueryMap Map<String, String> params);
    }

    CdnConfigApi(HttpManager httpClient) {
        // The system property "sdkplus.config.base.url" points the requests at another server.
        NetworkExecutable retrofit = new NetworkExecutable(httpClient, System.getProperty("sdkplus.config.base.url", "https://cdn.example/"));
        endpoints = retrofit.create(CdnEndpoints.class);
    }

    @Override
    public DynamicRequest getLanguagesRequest(String lang, Map<String, String> params) {
        // The lang argument fills the {publisher-name} path segment and params become query
        // parameters.
        return endpoints.getLocalizationRequest(lang, params);
    }

    @Override
    public Endpoints getEndpoints() {
        return endpoints;
    }

    @Override
    public DynamicRequest getConfigRequest(String configId, String sdkVersion, Map<String, String> params) {
        // Arguments fill the template in order, configId into {publisher-name} and sdkVersion into
        // {config-id}: ("a", "b") gives mobile-config/a/v2_0/b/config.json plus params as the
        // query.
        return endpoints.getConfigRequest(configId, sdkVersion, params);
    }
}
