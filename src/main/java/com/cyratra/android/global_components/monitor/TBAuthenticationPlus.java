/*
 * Feature registered under key 0 that reads one optional password string from its JSON config;
 * optString yields an empty string when the key is absent.
 */
package com.cyratra.android.global_components.monitor;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
class TBAuthenticationPlus extends TBAbsSdkFeature {
    public static final int KEY = 0;

    private static final String PASSWORD = "password";

    private String password;

    public TBAuthenticationPlus() {
        super(KEY);
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void initFromJSON(JSONObject value) {
        password = value.optString(PASSWORD);
    }
}
