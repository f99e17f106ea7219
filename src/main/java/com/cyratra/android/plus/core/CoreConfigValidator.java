/*
 * Checks a serialized core config: the top-level object must hold every field CoreConfig lists as
 * required, and its nested killSwitch object every field KillSwitchConfig lists as required.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonMatcher;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;

/**
 Validates {@link CoreConfig} against the structure it is supposed to have
 */
class CoreConfigValidator extends JsonMatcher {

    @Override
    public boolean matches(@NonNull JsonElement json) {
        // getAsJsonObject throws if the input is not a JSON object, so non-object input fails
        // before any key check.
        JsonElement killSwitchJson = json.getAsJsonObject().get("killSwitch");
        if(!hasAllKeys(json, CoreConfig.getRequiredFields()))
            return false;
        if(!hasAllKeys(killSwitchJson, KillSwitchConfig.getRequiredFields()))
            return false;
        return true;
    }
}
