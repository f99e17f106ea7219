/*
 * Validates a placement by checking only its first recommendation item's extra-data map. The
 * checks run in order: id, thumbnail URL, name, created date, click URL, branding and a sponsored
 * origin. The first failure is reported through the event reporter, with a reason, the offending
 * value (or "<field> is empty") and the item id, and the method returns false. A null first item
 * or a missing placement back-reference is rejected without any report.
 */
package com.cyratra.android.plus.notifications.scheduled.q;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.notifications.scheduled.NotificationEventReporter;
import com.cyratra.android.tblnative.TBLPlacement;
import com.cyratra.android.tblnative.TBLRecommendationItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PlacementValidator {

    private static String extractUrl(String str) {

        String returnString = "";

        try {
            if(TextUtils.isEmpty(str) || str.length() <= 1)
                return returnString;

            String cleanStr = str.substring(1, str.length() - 1);
            JSONObject obj = new JSONObject(cleanStr);

            returnString = String.valueOf(obj.get("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnString;
    }

    private static String stripQuotes(String str){
        if(str == null)
            return null;
        return str.replace("\"", "").replace("\\", "");
    }

    private static boolean hasId(String id) {
        return !TextUtils.isEmpty(stripQuotes(id));
    }

    private static boolean hasName(String name) {
        return !TextUtils.isEmpty(stripQuotes(name));
    }

    private static boolean isSponsored(String originValue) {
        // Case-insensitive after stripping quotes, so only the origin value "sponsored" passes.
        return !TextUtils.isEmpty(stripQuotes(originValue)) && stripQuotes(originValue).equalsIgnoreCase("sponsored");
    }

    private static boolean isValidWebUrl(String url) {
        // The whole string must match Android's WEB_URL pattern, and an empty string is rejected.
        if (!TextUtils.isEmpty(url))
            return Patterns.WEB_URL.matcher(url).matches();
        
        return false;
    }

    private static boolean hasBranding(String branding) {
        return !TextUtils.isEmpty(stripQuotes(branding));
    }

    private static boolean isValidClickUrl(String clickUrl) {
        return isValidWebUrl(stripQuotes(clickUrl));
    }

    private static boolean isValidCreatedDate(String createDateStr){
        // Uses the same pattern and locale as NotificationContent's formatter, so any date that
        // passes here can later be turned into a label. Values shorter than two characters are
        // rejected before parsing.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        if(TextUtils.isEmpty(createDateStr) || createDateStr.length() < 2)
            return false;

        try {
            inputDateFormat.parse(createDateStr);
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Used only to build report text, so an empty value still shows which field was missing.
     */
    private static String describeEmpty(@Nullable String value, String valueName) {
        return  TextUtils.isEmpty(value) ? valueName + " is empty" : value;
    }

    public static boolean isValidPlacement(@NonNull TBLPlacement placement, NotificationEventReporter logger) {

        // A null or empty item list is the one structural failure that gets reported. The null
        // checks below return false silently.
        if(placement.getItems() == null || placement.getItems().isEmpty()) {
            logger.reportInvalidItem("No recommendation items","","");
            return false;
        }

        List<TBLRecommendationItem> items = placement.getItems();
        items.size();

        if (items.get(0) == null){
            return false;
        }

        if (items.get(0).getPlacement() == null) {
            return false;
        }

        HashMap<String, String> extra =  placement.getItems().get(0).getExtraDataMap();

        if (extra == null || extra.isEmpty()) {
            logger.reportInvalidItem("ExtraDataMap is empty or missing", "", "");
            return false;
        }

        String thumbnail = extractUrl(extra.get("thumbnail"));
        // Computed once up front so every later report carries the item id, or "id is empty" when
        // there is none.
        String itemId = describeEmpty(extra.get(stripQuotes("id")), "id");

        // The check runs on the stripped value, so an id made only of quote characters fails.
        if(!hasId(extra.get("id"))){
            logger.reportInvalidItem("Invalid placement id", describeEmpty(extra.get("id"), "id"), itemId);
            return false;
        }

        if (TextUtils.isEmpty(thumbnail) || !isValidWebUrl(thumbnail)) {
            logger.reportInvalidItem("Invalid thumbnail url", describeEmpty(thumbnail, "thumbnail"), itemId);
            return false;
        }

        if(!hasName(extra.get("name"))){
            logger.reportInvalidItem("Invalid recommendation item name", describeEmpty(extra.get("name"), "name"), itemId);
            return false;
        }

        if(!isValidCreatedDate(extra.get("created"))) {
            logger.reportInvalidItem("Invalid created date", describeEmpty(extra.get("created"), "created"), itemId);
            return false;
        }

        if(!isValidClickUrl(extra.get("url"))) {
            // Unlike the other reports, this passes the raw value, so a missing click URL is
            // reported as null rather than as "url is empty".
            logger.reportInvalidItem("Invalid click url", extra.get("url"), itemId);
            return false;
        }

        if(!hasBranding(extra.get("branding"))) {
            logger.reportInvalidItem("Invalid branding item", describeEmpty(extra.get("branding"), "branding"), itemId);
            return false;
        }

        if(!isSponsored(extra.get("origin"))) {
            logger.reportInvalidItem("Invalid origin item", describeEmpty(extra.get("origin"), "origin"), itemId);
            return false;
        }
        return true;
    }

}
