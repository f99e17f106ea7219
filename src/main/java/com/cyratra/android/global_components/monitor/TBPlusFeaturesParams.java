/*
 * Feature under key 8 that holds five configuration strings. Gson fills them through the
 * @SerializedName keys, or initFromJSON fills them from the same keys, and the package-private
 * getters pass them to other code in this package.
 */
package com.cyratra.android.global_components.monitor;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

@Keep
class TBPlusFeaturesParams extends TBAbsSdkFeature {
    public static final int KEY = 8;

    @SerializedName("pub_id")
    private String publisherName;

    @SerializedName("config_id")
    private String configId;

    @SerializedName("config_url")
    private String configUrl;

    @SerializedName("lang_url")
    private String langUrl;

    @SerializedName("override_config")
    private String overrideConfig;

    public TBPlusFeaturesParams() {
        super(KEY);
    }

    String getConfigId() {
        return configId;
    }

    String getConfigUrl() {
        return configUrl;
    }

    String getLangUrl() {
        return langUrl;
    }

    String getOverrideConfig() {
        return overrideConfig;
    }

    String getPublisherName() {
        return publisherName;
    }

    @Override
    public void initFromJSON(JSONObject value) {
        // Each optString call returns an empty string for a missing key, so after this call no
        // getter returns null.
        publisherName = value.optString("pub_id");
        configId = value.optString("config_id");
        configUrl = value.optString("config_url");
        langUrl = value.optString("lang_url");
        overrideConfig = value.optString("override_config");
    }
}
