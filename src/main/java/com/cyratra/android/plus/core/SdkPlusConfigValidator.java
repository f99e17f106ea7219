package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonMatcher;

/**
 Validates {@link SdkPlusConfig} against the structure it is supposed to have
 */
class SdkPlusConfigValidator extends JsonMatcher {

    /**
     * Passes only if every required SdkPlusConfig field is present at top level.
     */
    @Override
    public boolean matches(@NonNull JsonElement json) {
        if(!hasAllKeys(json, SdkPlusConfig.getRequiredFields()))
            return false;
        return true;
    }
}
