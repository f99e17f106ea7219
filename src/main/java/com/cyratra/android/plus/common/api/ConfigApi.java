/*
 * Describes a config source that hands out ready requests for a config and for language strings,
 * and exposes its raw Endpoints so another source can reuse them as a fallback.
 */
package com.cyratra.android.plus.common.api;

import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;

import java.util.Map;

public interface ConfigApi {

    interface Endpoints {
        @GET
        DynamicRequest getConfigIdRequest();

        @GET
        DynamicRequest getLanguagesRequest();
    }


    DynamicRequest getLanguagesRequest(String lang, Map<String, String> params);

    Endpoints getEndpoints();

    DynamicRequest getConfigRequest(String configId, String sdkVersion, Map<String, String> params);
}
