/*
 * Picks locale-specific values by trying keys from most to least specific: language and country
 * together, language alone, country alone, then default. findLocalizationStrings searches a list
 * by each entry's ISO country field, ignoring case, and falls back to an empty
 * LocalizationStrings. getLocalizedString looks up upper-cased keys in the publisher map of a
 * languages config. It skips the country keys when the country code is empty and treats an empty
 * value as no match.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class LocalizationUtil {
    /**
     * For language EN and country US it tries EN_US, EN*, *US, then default. The first list entry
     * matching a key wins, and the result is never null.
     */
    public static LocalizationStrings findLocalizationStrings(@NonNull @Size(min = 0L) ArrayList<LocalizationStrings> localizationStringsList,
                                             @NonNull String language,
                                             @NonNull String countryCode) {
        // look for exact match in format: en_us
        String key = language + "_" + countryCode;
        LocalizationStrings results = findByKey(localizationStringsList, key);
        if (results != null)
            return results;
        // look for language match in format: en*
        key = language + "*";
        results = findByKey(localizationStringsList, key);
        if (results != null)
            return results;
        // look for country match in format: *us
        key = "*" + countryCode;
        results = findByKey(localizationStringsList, key);
        if (results != null)
            return results;
        // look for default in format: default
        key = "default";
        results = findByKey(localizationStringsList, key);
        if (results != null)
            return results;

        return new LocalizationStrings();
    }

    static String getLocalizedString(@NonNull com.cyratra.android.plus.common.LocalStorage storage, @NonNull Context context,
                                     @NonNull LanguagesConfig cfg) {
        Map<String, String> translations = cfg.getLanguages().getPublishers();
        String result;

        // Both codes are upper-cased because Map lookups are case-sensitive, unlike findByKey.
        // With locale de and country at, the keys tried are DE_AT, DE*, *AT, default.
        String languageCode = Locale.getDefault().getLanguage().toUpperCase();
        String countryCode = TBDeviceInfoUtil.getCountryCode(storage, context).toUpperCase();
        String key;
        // look for exact match in format: EN_US
        if (!TextUtils.isEmpty(countryCode)) {
            key = languageCode + "_" + countryCode;
            result = translations.get(key);
            if (!TextUtils.isEmpty(result))
                return result;
        }
        // look for language match in format: EN*
        key = languageCode + "*";
        result = translations.get(key);
        if (!TextUtils.isEmpty(result))
            return result;
        // look for country match in format: *US
        if (!TextUtils.isEmpty(countryCode)) {
            key = "*" + countryCode;
            result = translations.get(key);
            if (!TextUtils.isEmpty(result))
                return result;
        }
        // look for default in format: default
        key = "default";
        // Returned as found, so the result is null when the map has no default key, and may be
        // empty.
        return translations.get(key);
    }

    private static LocalizationStrings findByKey(@NonNull @Size(min = 0L) ArrayList<LocalizationStrings> localizationStringsList, @NonNull String key) {
        for (LocalizationStrings value : localizationStringsList) {
            // The ISO country field holds the locale key, such as en_us, en* or default, and is
            // compared ignoring case.
            if (value.getIsoCountry().equalsIgnoreCase(key)) {
                return value;
            }
        }
        // Null tells findLocalizationStrings to move on to the next, less specific key.
        return null;
    }

}
