package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.common.PlusSdk;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.Query;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * Use this Handler to send events to the TR5 endpoint.
 */
@Keep
public class KustoHandler extends BaseHandler {

    private static final String TAG = "KustoHandler";
    private static final String KUSTO_TR_5_URL = "https://cdn.example/libtrc/tr5";

    /**
     * Null until setHttpManager runs. Earlier sends fail inside the try and reach the listener as
     * an HttpError.
     */
    private KustoApi mKustoApiService;

    public KustoHandler() {
        super(TAG);
    }

    /**
     * Sending event using the TR5 infrastructure
     *
     * @param category         event category
     * @param eventData        event data
     * @param publisherId      The publisher id.
     * @param responseListener listener
     */
    public void sendEvent(@NonNull String category,
                          @NonNull String eventData,
                          @Nullable String publisherId,
                          @Nullable HttpManager.NetworkResponse responseListener) {
        // An empty customData selects the request without the custom_data query parameter.
        sendEvent(category, eventData, publisherId, "", responseListener);
    }

    /**
     * Replacing the service means later events use this HTTP manager; the base URL is the
     * TR5 endpoint.
     */
    public void setHttpManager(HttpManager httpClient) {
        // The system property "sdkplus.kusto.url" points the events at another server.
        NetworkExecutable retrofit = new NetworkExecutable(httpClient, System.getProperty("sdkplus.kusto.url", KUSTO_TR_5_URL));
        mKustoApiService = retrofit.create(KustoApi.class);
    }

    /**
     * Sending event using the TR5 infrastructure with custom data
     *
     * @param category         event category
     * @param eventData        event data
     * @param publisherId      The publisher id.
     * @param customData       TR custom data
     * @param responseListener listener
     */
    public void sendEvent(@NonNull String category,
                          @NonNull String eventData,
                          @Nullable String publisherId,
                          @Nullable String customData,
                          @Nullable HttpManager.NetworkResponse responseListener) {
        try {
            // Null or empty publisher ids become "", so the publisher query parameter always gets
            // a string.
            if (TextUtils.isEmpty(publisherId)) {
                publisherId = "";
            }

            DynamicRequest call;
            // Both null and empty customData use the three-parameter request.
            if (TextUtils.isEmpty(customData)) {
                call = mKustoApiService.getEvent(category, publisherId, eventData);
            } else {
                call = mKustoApiService.getEventWithCustomData(category, publisherId, eventData, customData);
            }
            if (PlusSdk.isDebugBuild()) {
                Logger.d(TAG, "sendEvent " + call.getFinalUrl());
            }
            // The URL is reported before execution, so the monitor records the call even if the
            // request later fails.
            sendUrlToMonitor(call.getFinalUrl());
            call.execute(responseListener);
        } catch (Exception e) {
            // Exceptions from building or starting the request go to the listener rather than
            // being thrown.
            String error = "sendEvent: error " + e.getLocalizedMessage();
            if (responseListener != null) {
                responseListener.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * This api is used to send analytics events to the KUSTO infrastructure.
     */
    interface KustoApi {

        @GET
        DynamicRequest getEvent(@Query("cat") String category,
                                @Query("publisher") String publisherId,
                                @Query("data") String dataString);

        @GET
        DynamicRequest getEventWithCustomData(@Query("cat") String category,
                                              @Query("publisher") String publisherId,
                                              @Query("data") String dataString,
                                              @Query("custom_data") String customData);
    }
}
