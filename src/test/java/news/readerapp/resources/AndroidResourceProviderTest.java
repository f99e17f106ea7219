/*
 * Tests that constructing AndroidResourceProvider sets the default locale from the country
 * selected in PreferencesStore, and from the SIM country when none is selected. The SIM country is
 * set through the telephony shadow after the SDK helper's forced value is cleared. The provider
 * also stores the upper-case SIM country as the last one seen and applies the locale to the app's
 * resource configuration.
 */
package news.readerapp.resources;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.cyratra.android.utils.TBLSdkDetailsHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import news.readerapp.data.config.model.Country;
import news.readerapp.di.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class AndroidResourceProviderTest {

    /**
     * Saved when the test is created so tearDown can restore it, because the provider changes the
     * JVM-wide default, which would otherwise carry into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TBLSdkDetailsHelper.forceSimCountryCode("", "YOUR_SDK_KEY");
    }

    @Test
    public void localeFollowsTheChosenCountryElseTheSimCountry() {
        Application app = RuntimeEnvironment.getApplication();
        TBLSdkDetailsHelper.forceSimCountryCode("", "YOUR_SDK_KEY");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("fr");
        new AndroidResourceProvider(app);
        // A SIM iso of "fr" gives language fr with country FR.
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());
        assertEquals("FR", new PreferencesStore(app).getLastSimCountry());

        new PreferencesStore(app).setSelectedCountry(new Gson().fromJson(
                "{\"label\":\"Deutschland\",\"isoCountry\":\"DE\",\"isoLanguage\":\"de\"}", Country.class));
        // A selected country wins over the SIM: DE with language de gives de-DE in both the
        // default locale and the resource configuration.
        new AndroidResourceProvider(app);
        assertEquals(new Locale("de", "DE"), Locale.getDefault());
        assertEquals(new Locale("de", "DE"), app.getResources().getConfiguration().getLocales().get(0));
    }
}
