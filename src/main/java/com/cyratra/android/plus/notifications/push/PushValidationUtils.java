/*
 * Checks notification content before it is shown, and builds a JSON debug string from a
 * notification object. validateContent stops at the first field that fails, in this order: title,
 * image, url, button URL, button text. Each rejection is reported through
 * PushEventTracker.sendInvalidPushItem with a reason, the offending value or a placeholder, and an
 * id. Quotes and backslashes are removed before emptiness checks, so a value made only of those
 * characters counts as empty.
 */
package com.cyratra.android.plus.notifications.push;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.StringHolder;

import org.json.JSONObject;

@RequiresApi(api = 21)
class PushValidationUtils {

    /**
     * Produces "\nPushObj = " followed by the JSON indented by two spaces. With org.json, putting
     * a null value removes the key, so a null title is left out. Custom data is nested as a JSON
     * object, or set to "" when it is empty or fails to parse. Any other failure returns "".
     */
    static String toPushObjString(@NonNull BeltaraNotificationObject beltaraNotificationObject) {
        try {
            JSONObject underReviewObjectJsonObject = new JSONObject();
            underReviewObjectJsonObject.put("title", beltaraNotificationObject.getTitle());
            underReviewObjectJsonObject.put("image", beltaraNotificationObject.getBannerUrl());
            underReviewObjectJsonObject.put("description", beltaraNotificationObject.getText());
            underReviewObjectJsonObject.put("url", beltaraNotificationObject.getClickUrl());
            try {
                String beltaraCustomData = beltaraNotificationObject.getCustomData();
                if (!TextUtils.isEmpty(beltaraCustomData)) {
                    underReviewObjectJsonObject.put("customData", new JSONObject(beltaraCustomData));
                } else {
                    underReviewObjectJsonObject.put("customData", "");
                }
            } catch (Exception e) {
                underReviewObjectJsonObject.put("customData", "");
            }
            return "\nPushObj = " + underReviewObjectJsonObject.toString(2);
        } catch (Exception e) {
            String errorMessage = "getPushObjString: error " + e.getMessage();
            return "";
        }
    }

    static boolean validateContent(@NonNull BreakingNotificationContent content, PushEventTracker storage) {
        // The id reported with every failure is the button URL, or "id is empty" when that URL is
        // empty.
        String id = valueOrPlaceholder(content.getButtonUrl(), "id");

        if (TextUtils.isEmpty(stripQuotes(content.getTitle()))) {
            storage.sendInvalidPushItem("Invalid item title",
                    valueOrPlaceholder(content.getTitle(), "title"), id);
            return false;
        }
        // The description is not used to reject content.
        TextUtils.isEmpty(stripQuotes(content.getDescription()));

        final String imageUrl = content.getImageUrl();
        if (TextUtils.isEmpty(stripQuotes(imageUrl))) {
            storage.sendInvalidPushItem("Invalid item image",
                    valueOrPlaceholder(imageUrl, "image"), id);
            return false;
        }
        // The image URL must also contain the fixed substring in the code. A URL without it is
        // reported with the same reason as an empty image.
        if (!imageUrl.contains("cdn.example")) {
            storage.sendInvalidPushItem("Invalid item image",
                    valueOrPlaceholder(imageUrl, "image"), id);
            return false;
        }
        if (!isValidUrlString(content.getUrl())) {
            storage.sendInvalidPushItem("Invalid item url",
                    valueOrPlaceholder(content.getUrl(), "url"), id);

            return false;
        }
        if (TextUtils.isEmpty(stripQuotes(content.getButtonUrl()))) {
            storage.sendInvalidPushItem("Invalid item id",
                    valueOrPlaceholder(content.getButtonUrl(), "id"), id);
            return false;
        }
        if (TextUtils.isEmpty(stripQuotes(content.getButtonText()))) {
            storage.sendInvalidPushItem("Invalid item brand",
                    valueOrPlaceholder(content.getButtonText(), "brand"), id);
            return false;
        }
        return true;
    }

    private static boolean isValidUrlString(String string) {
        return isWebUrl(stripQuotes(string));
    }

    static boolean hasText(@Nullable String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Null or empty input returns false before the matcher runs.
     */
    private static boolean isWebUrl(String s) {
        if (!TextUtils.isEmpty(s)) {
            return Patterns.WEB_URL.matcher(s).matches();
        } else {
            return false;
        }
    }

    /**
     * Applies the same empty-id rule as validateContent, to a bare id value.
     */
    static boolean validatePushId(@NonNull StringHolder pushModel, PushEventTracker storage) {
        String id = valueOrPlaceholder(pushModel.getValue(), "id");
        if (TextUtils.isEmpty(stripQuotes(pushModel.getValue()))) {
            storage.sendInvalidPushItem("Invalid item id",
                    valueOrPlaceholder(pushModel.getValue(), "id"), id);
            return false;
        }
        return true;
    }

    private static String valueOrPlaceholder(@Nullable String val, String name) {
        // For example, a null title becomes "title is empty", so reports never carry null or blank
        // values.
        return TextUtils.isEmpty(val) ? name + " is empty" : val;
    }

    /**
     * Removes every double quote and backslash, so \"abc\" becomes abc. Null is passed through,
     * and TextUtils.isEmpty then treats it as empty.
     */
    private static String stripQuotes(String string) {
        if (string == null) return null;
        return string.replace("\"", "").replace("\\", "");
    }
}
