/*
 * Checks the developer options country picker end to end: the spinner lists the four choices,
 * picking the German one stores the country, empties the cached SDK config and shows a dialog. It
 * then simulates a fresh process and launch, and checks that the default locale and the SDK's
 * config request both follow the stored country. The config server records every request, so the
 * test inspects only those made after the restart.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.cyratra.android.utils.TBLSdkDetailsHelper;
import com.cyratra.server.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.splash.view.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class DevelopersOptionsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        // Both are process-wide and outlive the test: the restart switches the default locale, and
        // the SDK keeps its forced SIM country.
        Locale.setDefault(locale);
        TBLSdkDetailsHelper.forceSimCountryCode("", "YOUR_SDK_KEY");
    }

    @Test
    public void forcedCountryIsStoredCachesClearedAndTheNextStartUsesIt() throws Exception {
        // Requests from the SDK go to this local server, which records them; the finally block
        // stops it even when an assertion fails.
        ConfigServer server = ConfigServer.start().pointSdkHere();
        try {
            Host host = NewUser.startToHome();
            DevelopersOptionsActivity.start(host.current());
            // Runs the looper for at most one second so the screen and its spinner can be built.
            host.run(1);
            Spinner spinner = host.current().findViewById(R.id.country_spinner);
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                items.add(spinner.getAdapter().getItem(i));
            }
            assertEquals(Arrays.asList("Default", "United States", "United Kingdom", "Deutschland"), items);

            // Index 3 is "Deutschland" in the list just asserted.
            spinner.setSelection(3);
            host.run(1);
            assertEquals("DE", new PreferencesStore(host.app).getSelectedCountry().getIsoCountry());
            // The cached SDK config is expected to hold the literal string "null", not the earlier
            // JSON.
            assertEquals("null", host.app.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0)
                    .getString("CURRENT_SDK_CONFIG_JSON_v1_2", ""));
            assertTrue(host.latestDialog() != null);

            // The next start, in a new process.
            int before = server.getRequests().size();
            // The new process drops static app and SDK state, and onCreate runs application
            // startup again before the launcher intent arrives.
            host.newProcess();
            host.app.onCreate();
            host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            host.runUntil(() -> host.current() instanceof MainActivity, 20);
            assertEquals(new Locale("de", "DE"), Locale.getDefault());
            assertTrue(NewUser.waitFor(() -> server.getRequests().subList(before, server.getRequests().size())
                    .stream().anyMatch(r -> r.path.endsWith("config.json") && "DE".equals(r.query.get("simCountry"))), 10));
        } finally {
            server.stop();
        }
    }
}
