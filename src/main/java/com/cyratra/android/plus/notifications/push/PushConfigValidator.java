/*
 * Decides whether a JSON config tree carries valid push settings, then converts it into a
 * PushNotificationsConfig. matches checks three levels in order: the top-level object, the layout
 * object and the layout-specific properties. Each level is tested against the required-field list
 * of its config class. parseConfig does no checks of its own, so callers rely on matches having
 * passed first.
 */
package com.cyratra.android.plus.notifications.push;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.ConstantsHolder;
import com.cyratra.android.plus.common.JsonMatcher;

class PushConfigValidator extends JsonMatcher {
    @Override
    public boolean matches(@NonNull JsonElement jsonObject) {
        // getAsJsonObject throws if the root is not a JSON object. When the layout key is absent,
        // both the layout and its properties are null when they reach hasAllKeys.
        JsonElement pushNotificationsLayout = jsonObject.getAsJsonObject().get("pushNotificationsLayout");
        JsonElement pushNotificationsProperties = (pushNotificationsLayout != null)
                ? pushNotificationsLayout.getAsJsonObject().get("layoutSpecificProperties")
                : null;
        // For example, a config without pushNotificationsApiKey fails here, before either nested
        // level is examined.
        if (!hasAllKeys(jsonObject, PushNotificationsConfig.getRequiredFields())) {
            return false;
        }
        if (!hasAllKeys(pushNotificationsLayout, PushNotificationsConfig.PushNotificationsLayout.getRequiredFields3())) {
            return false;
        }
        if (!hasAllKeys(pushNotificationsProperties, PushNotificationsConfig.LayoutSpecificConfigs.getRequiredFields2())) {
            return false;
        }
        return true;
    }

    @Override
    public <T extends ConstantsHolder> T parseConfig(@NonNull JsonElement jsonObject, @NonNull Class<T> responseClass) {
        // Always deserializes as PushNotificationsConfig, whatever responseClass is. The cast
        // throws ClassCastException when responseClass is not PushNotificationsConfig or one of
        // its supertypes.
        return responseClass.cast(gson.fromJson(jsonObject, PushNotificationsConfig.class));
    }
}
