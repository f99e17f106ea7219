/*
 * Sets the process locale as a side effect of construction, then serves strings and screen size
 * from the resulting Resources. The constructor reads the saved country from PreferencesStore;
 * with no saved choice it derives language and region from the device SIM country, triggers a
 * placement preload whenever that code differs from the last saved one, and falls back to
 * Locale.US for an empty or "undefined" code. The chosen locale goes into the app Configuration,
 * the system Resources and Locale.setDefault, so it affects the whole process.
 */
package news.readerapp.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.utils.TBLSdkDetailsHelper;

import java.util.Locale;

import news.readerapp.R;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.Country;
import news.readerapp.nativeads.PlacementLabelUtils;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.utils.PairCompat;

public class AndroidResourceProvider implements ResourceProvider {
    @NonNull
    private Context context;

    @NonNull
    private Resources resources;

    /**
     * Resolves the app locale from the user-selected country or, if none is selected,
     * from the SIM country, and applies it to the app and system resources.
     */
    public AndroidResourceProvider(@NonNull Context context) {
        this.context = context;
        LocalStorage localStorage = new LocalStorage(context);
        PreferencesStore preferencesStore = new PreferencesStore(context);
        Country selectedCountry = preferencesStore.getSelectedCountry();
        Locale locale;
        if (selectedCountry == null) {
            // Upper-cased here, so the code stored with setLastSimCountry and the Locale region on
            // this path are upper case; the comparison below ignores case anyway.
            String simCountryCode = TBDeviceInfoUtil.getCountryCode(localStorage, context).toUpperCase();
            String langCode = AppConfig.languageForCountry(simCountryCode.toUpperCase());
            // Preload runs only when the SIM country changed since the last save and the new code
            // is saved right after, so it runs once per change: saved "US" with current "GB"
            // preloads and saves "GB", and the next launch with "GB" skips it.
            if (!simCountryCode.equalsIgnoreCase(preferencesStore.getLastSimCountry())) {
                PlacementLabelUtils.preloadPlacements(context);
                preferencesStore.setLastSimCountry(simCountryCode);
            }

            TBLSdkDetailsHelper.forceSimCountryCode(simCountryCode, "YOUR_SDK_KEY");
            // An empty or "undefined" code gives Locale.US instead of a locale built from it;
            // langCode is still computed above but unused in that case.
            if (simCountryCode.isEmpty() || simCountryCode.equalsIgnoreCase("undefined")) {
                //Default country format
                locale = Locale.US;
            } else {
                // Language comes from AppConfig's country-to-language mapping and region from the
                // SIM code.
                locale = new Locale(langCode, simCountryCode);
            }

        } else {
            // A saved selection wins over the SIM: its ISO country is written to LocalStorage as
            // the SIM country and its ISO language is used directly, and no preload check runs on
            // this path.
            String simCountryCode = selectedCountry.getIsoCountry();
            localStorage.setSimCountry(simCountryCode);
            locale = new Locale(selectedCountry.getIsoLanguage(), simCountryCode);
            TBLSdkDetailsHelper.forceSimCountryCode(simCountryCode, "YOUR_SDK_KEY");
        }

        // resources is assigned only here, after the locale is chosen; every getter below reads
        // through it, so strings come back in that locale.
        resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, null);

        // applyLocale repeats the update with display metrics and also changes the system
        // Resources and the JVM default locale, so code outside this object sees the same locale.
        applyLocale(locale);
    }

    private void applyLocale(Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        setConfigurationLocale(config, locale);
        resources.updateConfiguration(config, context.getResources().getDisplayMetrics());
        setConfigurationLocale(Resources.getSystem().getConfiguration(), locale);
        Resources.getSystem().updateConfiguration(config, context.getResources().getDisplayMetrics());
        Locale.setDefault(locale);
    }

    private void setConfigurationLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    @Override
    public CharSequence getText(int resId) {
        return resources.getText(resId);
    }

    @Override
    public PairCompat<Integer, Integer> getScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getSize fills the Point with the display size in pixels, returned as the pair (x width,
        // y height).
        display.getSize(size);
        return new PairCompat<>(size.x, size.y);
    }

    @Override
    public String getErrorMessage() {
        return resources.getString(R.string.error);
    }

    @Override
    public String getString(int resId) {
        return resources.getString(resId);
    }

    @Override
    public String getTryAgainMessage() {
        return resources.getString(R.string.try_again);
    }

    @Override
    public String getNoConnectionMessage() {
        return resources.getString(R.string.error_connection_not_available);
    }
}
