/*
 * Holds the app-level settings from the remote configuration and builds them from JSON through the
 * nested deserializer that its class annotation attaches. The deserializer reads the top-level
 * scalar keys directly and parses the country list with a Gson limited to Expose-annotated fields.
 * It then picks one entry of the "localization" object from the user's saved country, or the
 * device country when none is saved. Categories, publisher, API key and page URL come from that
 * entry. The adapter needs an Android Context for that choice, and languageForCountry supplies the
 * language when only a country code is known.
 */
package news.readerapp.data.config.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.LocalStorage;

import news.readerapp.di.prefs.PreferencesStore;
import util.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(AppConfig.AppConfigJsonAdapter.class)
public class AppConfig implements Serializable {
    /**
     * Both defaults of 0.1 last only on instances built without the deserializer, which overwrites
     * both from keys it requires; a missing key makes get return null and the call throws.
     */
    private float kibanaReportFrequency = 0.1f;
    private float appsFlyerReportFrequency = 0.1f;
    private long updatePopupDelayMs;
    private boolean shouldShowUpdatePopup;
    private int latestReleaseAppVersionCode;
    private int latestSupportedAppVersionCode;
    private List<Category> categories = new ArrayList<>();
    private String classicFragmentPageUrl;
    private String apiKey;
    private String publisher;
    /**
     * Stays true unless the JSON carries "isNotificationEnabledByDefault".
     */
    private boolean notificationEnabledByDefault = true;
    private List<Country> availableCountriesToSelect = new ArrayList<>();

    // Maps an ISO country code to the language of its content, English by default.
    public static String languageForCountry(String countryCode) {
        // Matching is exact and case-sensitive, so callers pass upper-case codes: "MX" gives "es",
        // while "mx" or "US" falls to "en". A null code throws NullPointerException from the
        // string switch.
        switch (countryCode) {
            case "IL":
                return "he";
            case "RU":
                return "ru";
            case "DE":
                return "de";
            case "FR":
                return "fr";
            case "ES":
            case "MX":
                return "es";
            default:
                return "en";
        }
    }

    public void setCountrySelectionAllowed(boolean isAllowed) {
        // The value is not stored.
    }

    public void setLatestSupportedAppVersionCode(int latestSupportedAppVersionCode) {
        this.latestSupportedAppVersionCode = latestSupportedAppVersionCode;
    }

    public void setNotificationEnabledByDefault(boolean isEnabled) {
        this.notificationEnabledByDefault = isEnabled;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public float getAppsFlyerReportFrequency() {
        return appsFlyerReportFrequency;
    }

    public void setAppsFlyerReportFrequency(float appsFlyerReportFrequency) {
        this.appsFlyerReportFrequency = appsFlyerReportFrequency;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this config.
     */
    public List<Country> getAvailableCountriesToSelect() {
        return availableCountriesToSelect;
    }

    public void setAvailableCountriesToSelect(List<Country> availableCountriesToSelect) {
        this.availableCountriesToSelect = availableCountriesToSelect;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public String getClassicFragmentPageUrl() {
        return classicFragmentPageUrl;
    }

    public void setClassicFragmentPageUrl(String classicFragmentPageUrl) {
        this.classicFragmentPageUrl = classicFragmentPageUrl;
    }

    public float getKibanaReportFrequency() {
        return kibanaReportFrequency;
    }

    public void setKibanaReportFrequency(float kibanaReportFrequency) {
        this.kibanaReportFrequency = kibanaReportFrequency;
    }

    public int getLatestReleaseAppVersionCode() {
        return latestReleaseAppVersionCode;
    }

    public void setLatestReleaseAppVersionCode(int latestReleaseAppVersionCode) {
        this.latestReleaseAppVersionCode = latestReleaseAppVersionCode;
    }

    public int getLatestSupportedAppVersionCode() {
        return latestSupportedAppVersionCode;
    }

    public boolean isNotificationEnabledByDefault() {
        return notificationEnabledByDefault;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public long getUpdatePopupDelayMs() {
        return updatePopupDelayMs;
    }

    public void setUpdatePopupDelayMs(long updatePopupDelayMs) {
        this.updatePopupDelayMs = updatePopupDelayMs;
    }

    public boolean isShouldShowUpdatePopup() {
        return shouldShowUpdatePopup;
    }

    public void setShouldShowUpdatePopup(boolean shouldShowUpdatePopup) {
        this.shouldShowUpdatePopup = shouldShowUpdatePopup;
    }

    /**
     * Keeps the Context only for resolving the localization key. deserialize reads this field, not
     * its own JsonDeserializationContext parameter of the same name.
     */
    public static class AppConfigJsonAdapter implements JsonDeserializer<AppConfig> {
        private Context context;

        public AppConfigJsonAdapter(Context context) {
            this.context = context;
        }

        // Picks the localization entry: "lang_COUNTRY", then "lang*", then "*COUNTRY", else "default".
        private static String resolveLocalizationKey(Context context, JsonObject localization) {
            // Without a telephony service the method returns "default" before any country lookup,
            // so even a saved country is ignored in that case.
            final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return "default";
            }

            PreferencesStore store = new PreferencesStore(context);
            // A saved country wins over the device, and its language comes from the Country itself
            // rather than from languageForCountry.
            Country country = store.getSelectedCountry();
            String countryIso;
            String languageIso;
            if (country == null) {
                LocalStorage localStorage = new LocalStorage(context);
                // Upper-casing lets the code match the switch cases and the key suffixes. For
                // example, a device code "de" becomes "DE", its language is "de", and the first
                // key tried is "de_DE".
                countryIso = TBDeviceInfoUtil.getCountryCode(localStorage, context).toUpperCase();
                languageIso = languageForCountry(countryIso);
            } else {
                countryIso = country.getIsoCountry();
                languageIso = country.getIsoLanguage();
            }

            // An empty country is only logged, and the lookup goes on. With no saved country the
            // language is then "en", so the keys tried are "en_", "en*" and "*" before "default".
            if (countryIso.isEmpty()) {
                Logger.e("getLocalizedCategories: can't get country info from TelephonyManager");
            }

            // Worked order for device country "MX" with nothing saved: "es_MX", then "es*", then
            // "*MX", then "default". "default" is returned without checking, so the localization
            // object is expected to contain it.
            String localeKey = languageIso + "_" + countryIso;
            if (localization.has(localeKey)) {
                return localeKey;
            }

            String genericLocaleKey = languageIso + "*";
            if (localization.has(genericLocaleKey)) {
                return genericLocaleKey;
            }

            genericLocaleKey = "*" + countryIso;
            if (localization.has(genericLocaleKey)) {
                return genericLocaleKey;
            }

            return "default";
        }

        @Override
        public AppConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            final Gson gson = gsonBuilder.create();
            AppConfig appConfig = new AppConfig();

            appConfig.setKibanaReportFrequency(jsonObject.get("kibanaReportFrequency").getAsFloat());
            appConfig.setAppsFlyerReportFrequency(jsonObject.get("appsFlyerReportFrequency").getAsFloat());
            appConfig.setLatestReleaseAppVersionCode(jsonObject.get("latestReleaseAppVersionCode").getAsInt());
            // Optional key: 0 is stored when it is absent.
            appConfig.setLatestSupportedAppVersionCode(jsonObject.has("latestSupportedAppVersionCode") ?
                    jsonObject.get("latestSupportedAppVersionCode").getAsInt() : 0);
            appConfig.setUpdatePopupDelayMs(jsonObject.get("updatePopupDelayMs").getAsLong());
            appConfig.setShouldShowUpdatePopup(jsonObject.get("shouldShowUpdatePopup").getAsBoolean());
            // The key must be present, because the value is read before the setter is called, even
            // though the setter keeps nothing.
            appConfig.setCountrySelectionAllowed(jsonObject.get("isCountrySelectionAllowed").getAsBoolean());

            // Only a present key replaces the default of true.
            if (jsonObject.has("isNotificationEnabledByDefault")) {
                appConfig.setNotificationEnabledByDefault(jsonObject.get("isNotificationEnabledByDefault").getAsBoolean());
            }

            Type countryType = new TypeToken<List<Country>>() {}.getType();
            JsonElement countryList = jsonObject.get("availableCountriesToSelect");
            // If the key is absent, Gson returns null for the null element, and that null replaces
            // the initial empty list.
            appConfig.setAvailableCountriesToSelect(gson.fromJson(countryList, countryType));

            JsonObject localizationJson = jsonObject.getAsJsonObject("localization");
            // Exactly one locale entry is chosen here, and every read below comes from it.
            JsonObject localizationConfig = localizationJson.getAsJsonObject(resolveLocalizationKey(this.context, localizationJson));
            JsonArray categoriesJson = localizationConfig.getAsJsonArray("categoriesList");

            // "publisher" and "apiKey" are required in the chosen entry, while
            // "classicFragmentPageUrl" falls back to an empty string.
            String publisher = localizationConfig.get("publisher").getAsString();
            String apiKey = localizationConfig.get("apiKey").getAsString();
            String classicFragmentPageUrl = localizationConfig.has("classicFragmentPageUrl") ?
                    localizationConfig.get("classicFragmentPageUrl").getAsString() : "";

            Type categoryType = new TypeToken<List<Category>>() {}.getType();
            List<Category> categories = gson.fromJson(categoriesJson, categoryType);
            appConfig.setCategories(categories);
            appConfig.setPublisher(publisher);
            appConfig.setApiKey(apiKey);
            appConfig.setClassicFragmentPageUrl(classicFragmentPageUrl);

            return appConfig;
        }
    }
}
