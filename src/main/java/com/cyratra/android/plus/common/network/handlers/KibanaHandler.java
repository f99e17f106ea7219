package com.cyratra.android.plus.common.network.handlers;

import androidx.annotation.Keep;

import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.Body;
import com.cyratra.lightnetwork.dynamic_url.annotations.POST;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import org.json.JSONObject;

/**
 * Use this Handler to send events to the Kibana analytics endpoint.
 */
@Keep
public class KibanaHandler extends BaseHandler {
    private static final String TAG = "KibanaHandler";
    private static final String KIBANA_BASE_URL = "https://analytics.example/putes";
    private static final String KIBANA_INDEX_SUFFIX_EVENT = "/mobile";
    private static final String KIBANA_INDEX_SUFFIX_GUEH = "/sdk_gueh_exception";

    /**
     * Null until setHttpManager runs. A send before that fails inside the try and reaches the
     * listener as an HttpError.
     */
    private KibanaApi mKibanaApiService;

    public KibanaHandler() {
        super(TAG);
    }

    /**
     * Sends an event to the Kibana event index.
     */
    public void sendEvent(JSONObject jsonObject, HttpManager.NetworkResponse listener) {
        try {
            DynamicRequest call = mKibanaApiService.postEvent(jsonObject);
            if (PlusSdk.isDebugBuild()) {
                Logger.d(TAG, "sendEvent " + call.getFinalUrl());
            }
            sendUrlToMonitor(call.getFinalUrl());
            call.execute(listener);
        } catch (Exception e) {
            // Any failure, including building the request, reaches a non-null listener through
            // onError instead of being thrown.
            Logger.e(TAG, "sendEvent: error " + e.getLocalizedMessage(), e);
            if (listener != null) {
                listener.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Posts to the GUEH index. Unlike sendEvent, it does no debug logging and no monitor
     * reporting.
     */
    public void sendGUEHExceptionToKibana(JSONObject jsonObject, HttpManager.NetworkResponse listener) {
        try {
            DynamicRequest call = mKibanaApiService.postGuehException(jsonObject);
            call.execute(listener);
        } catch (Exception e) {
            String error = "sendEvent: error " + e.getLocalizedMessage();
            if (listener != null) {
                listener.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * This api is used to send analytics events to Kibana.
     */
    interface KibanaApi {

        @POST(KIBANA_INDEX_SUFFIX_EVENT)
        DynamicRequest postEvent(@Body JSONObject map);
        @POST(KIBANA_INDEX_SUFFIX_GUEH)
        DynamicRequest postGuehException(@Body JSONObject map);
    }

    /**
     * Each call replaces the API service, so later sends use the newest HTTP manager, always
     * against the Kibana base URL.
     */
    public void setHttpManager(HttpManager httpClient) {
        // The system property "sdkplus.kibana.url" points the events at another server.
        NetworkExecutable retrofit = new NetworkExecutable(httpClient, System.getProperty("sdkplus.kibana.url", KIBANA_BASE_URL));
        mKibanaApiService = retrofit.create(KibanaApi.class);
    }
}
