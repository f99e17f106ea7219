/*
 * Tests how FirebaseConfigFetcher rolls the two analytics-enabled flags from the served report
 * frequencies. fetch runs one fetch and polls, idling the main looper on each check, until the
 * success callback has fired; the error callback fails the test. When the stored frequencies equal
 * the served ones, the stored flags are left as they are. When one stored frequency differs, both
 * flags are rolled again and both frequencies take the served values.
 */
package news.readerapp.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import news.readerapp.NewUser;
import news.readerapp.TaboolaKeyStorage;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.shortcuts.DemoModeStorage;

/** The sampling rule, with the served config's frequencies (both 1.0). */
@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigFetcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesStore prefs = new PreferencesStore(app);

    private void fetch() {
        AtomicBoolean fetched = new AtomicBoolean();
        new FirebaseConfigFetcher(app, prefs, new DemoModeStorage(app), new TaboolaKeyStorage(app))
                .fetchConfig(new RemoteConfigFetcher.FetchCallback() {
                    @Override
                    public void onConfigFetched(@NonNull RemoteConfig config) {
                        fetched.set(true);
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        throw new AssertionError(error);
                    }
                });
        // Idling on each poll lets callbacks queued on the main looper run; 10 is the limit given
        // to waitFor.
        assertTrue(NewUser.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return fetched.get();
        }, 10));
    }

    @Test
    public void theRollIsKeptWhileTheFrequenciesStayAndRedoneForBothWhenOneChanges() {
        prefs.setKibanaReportFrequency(1.0f);
        prefs.setAppsFlyerReportFrequency(1.0f);
        // Both flags are off and both frequencies match the served ones, so keeping the roll
        // leaves the flags off.
        prefs.setKibanaAnalyticsEnabled(false);
        prefs.setAppsFlyerAnalyticsEnabled(false);
        fetch();
        // The flags are still off because no frequency changed, so there was no new roll.
        assertFalse(prefs.isKibanaAnalyticsEnabled());
        assertFalse(prefs.isAppsFlyerAnalyticsEnabled());

        // Only one frequency now differs from the served 1.0, yet both flags are rolled again.
        prefs.setKibanaReportFrequency(0.5f);
        fetch();
        // A frequency of 1.0 always passes the roll; both reports share it.
        assertTrue(prefs.isKibanaAnalyticsEnabled());
        assertTrue(prefs.isAppsFlyerAnalyticsEnabled());
        // The stored frequencies are replaced by the served ones.
        assertEquals(1.0f, prefs.getKibanaReportFrequency(), 0f);
        assertEquals(1.0f, prefs.getAppsFlyerReportFrequency(), 0f);
    }
}
