package com.cyratra.android.global_components.monitor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the SDK's questions to the SDK monitor (a debugging tool): override URLs and config,
 * debug info, and the network calls it is told about. The monitor's features come as a JSON array
 * of objects with a "type" (TBAuthenticationPlus.KEY, TBSuspendMonitorPlus.KEY,
 * TBPlusFeaturesParams.KEY) in the system property "sdkplus.monitor.features"; without it, or
 * while the monitor asks to suspend, the monitor is off and every answer is empty.
 */
public class MonitorHelper {

    public static final String FEATURES_PROPERTY = "sdkplus.monitor.features";

    private static final String TAG = "MonitorHelper";

    private Map<Integer, SdkFeature> features;

    public MonitorHelper() {
    }

    public boolean isEnabled(@NonNull Context context) {
        return isActive();
    }

    public boolean isDebugInfoEnabled() {
        return isActive();
    }

    /**
     * The publisher and config id to show for this init: the monitor's own values when it sets
     * them, else the publisher info's.
     */
    @NonNull
    public Pair<String, String> getInfoValues(@NonNull SdkPlusPublisherInfo info) {
        TBPlusFeaturesParams params = getParams();
        String publisher = params != null && !TextUtils.isEmpty(params.getPublisherName())
                ? params.getPublisherName() : info.getPublisherName();
        String configId = params != null && !TextUtils.isEmpty(params.getConfigId())
                ? params.getConfigId() : info.getConfigId();
        return new Pair<>(publisher, configId);
    }

    /**
     * True when the monitor gives a config or languages URL, so the config API must be rebuilt.
     */
    public boolean shouldRefresh() {
        TBPlusFeaturesParams params = getParams();
        return params != null
                && (!TextUtils.isEmpty(params.getConfigUrl()) || !TextUtils.isEmpty(params.getLangUrl()));
    }

    /**
     * The config URL first, the languages URL second; null while the monitor is off.
     */
    @Nullable
    public Pair<String, String> getConfigOverrideUrls() {
        TBPlusFeaturesParams params = getParams();
        return params != null ? new Pair<>(params.getConfigUrl(), params.getLangUrl()) : null;
    }

    /**
     * A config body that replaces the downloaded one; null or empty when none is set.
     */
    @Nullable
    public String getFakeConfigResponse() {
        TBPlusFeaturesParams params = getParams();
        return params != null ? params.getOverrideConfig() : null;
    }

    public void reportNetworkCall(long timeMillis, String url) {
        if (isActive()) {
            Logger.d(TAG, "network call " + timeMillis + " " + url);
        }
    }

    @Nullable
    private TBPlusFeaturesParams getParams() {
        return isActive() ? (TBPlusFeaturesParams) getFeatures().get(TBPlusFeaturesParams.KEY) : null;
    }

    private boolean isActive() {
        Map<Integer, SdkFeature> current = getFeatures();
        TBSuspendMonitorPlus suspend = (TBSuspendMonitorPlus) current.get(TBSuspendMonitorPlus.KEY);
        return !current.isEmpty() && (suspend == null || !suspend.isShouldSuspend());
    }

    /**
     * Read once; an unknown type or a malformed value is logged and left out.
     */
    private synchronized Map<Integer, SdkFeature> getFeatures() {
        if (features == null) {
            features = new HashMap<>();
            String value = System.getProperty(FEATURES_PROPERTY);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        SdkFeature feature = createFeature(json.optInt("type", -1));
                        if (feature != null) {
                            feature.initFromJSON(json);
                            features.put(feature.getFeatureType(), feature);
                        } else {
                            Logger.w(TAG, "unknown monitor feature " + json);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "monitor features not readable: " + e.getMessage(), e);
                }
            }
        }
        return features;
    }

    @Nullable
    private static SdkFeature createFeature(int type) {
        switch (type) {
            case TBAuthenticationPlus.KEY:
                return new TBAuthenticationPlus();
            case TBSuspendMonitorPlus.KEY:
                return new TBSuspendMonitorPlus();
            case TBPlusFeaturesParams.KEY:
                return new TBPlusFeaturesParams();
            default:
                return null;
        }
    }
}
