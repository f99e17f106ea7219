/*
 * Fetches the app configuration from Firebase Remote Config using the demo-mode key or the regular
 * key. It parses the JSON into a RemoteConfig with a context-aware AppConfig adapter and reports
 * the result through the callback. After a successful parse, it compares two analytics sample
 * frequencies with the ones held in the preferences store. When a frequency changed, a new random
 * draw decides whether that channel is enabled. An unchanged frequency keeps the earlier draw, so
 * a device stays in or out of the sample across fetches. A failed fetch, an empty value or a parse
 * failure is reported as a localized error.
 */
package news.readerapp.remoteconfig;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Random;

import timber.log.Timber;
import news.readerapp.R;
import news.readerapp.ReaderApplication;
import news.readerapp.TaboolaKeyStorage;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.shortcuts.DemoModeStorage;

public class FirebaseConfigFetcher implements RemoteConfigFetcher {

  private Context context;
  private PreferencesStore sampleStore;
  private DemoModeStorage connectivity;
  private TaboolaKeyStorage appKeys;
  /**
   * Set at the start of each fetchConfig call and read later in that call's completion listener.
   */
  private String configName;

  public FirebaseConfigFetcher(@NonNull Context context, @NonNull PreferencesStore sampleStore,
      @NonNull DemoModeStorage connectivity, @NonNull TaboolaKeyStorage appKeys) {
    this.context = context;
    this.sampleStore = sampleStore;
    this.connectivity = connectivity;
    this.appKeys = appKeys;
  }

  /**
   * Draws 0 to 99 and passes when the draw is below sampleFrequency * 100. A frequency of 1.0 or
   * more always passes.
   */
  private static boolean rollSample(float sampleFrequency) {
    return (new Random().nextInt(100) < sampleFrequency * 100);
  }

  private void applyConfig(@NonNull AppConfig config) {
    float kibanaReportFrequency = config.getKibanaReportFrequency();
    // Exact float comparison: when the two fetched frequencies are equal, one shared draw sets
    // both channels together. Otherwise each channel is handled on its own.
    if (kibanaReportFrequency == config.getAppsFlyerReportFrequency()) {
      //settings from config match
      applySampleRate(kibanaReportFrequency);
    } else {
      updateSampleRates(config);
    }
  }

  private void updateSampleRates(@NonNull AppConfig config) {
    //apply different sample rates, but only update values if sample frequencies changed
    float currentKibanaFrequency = sampleStore.getKibanaReportFrequency();
    float currentAppsFlyerFrequency = sampleStore.getAppsFlyerReportFrequency();
    // Each channel re-rolls only when its own stored value differs. With stored 0.1 and 0.5 and
    // fetched 0.1 and 0.2, only the second channel draws again.
    if (currentKibanaFrequency != config.getKibanaReportFrequency()) {
      sampleStore.setKibanaReportFrequency(config.getKibanaReportFrequency());
      sampleStore.setKibanaAnalyticsEnabled(rollSample(config.getKibanaReportFrequency()));
    }
    if (currentAppsFlyerFrequency != config.getAppsFlyerReportFrequency()) {
      sampleStore.setAppsFlyerReportFrequency(config.getAppsFlyerReportFrequency());
      sampleStore.setAppsFlyerAnalyticsEnabled(rollSample(config.getAppsFlyerReportFrequency()));
    }
  }

  /**
   * If either stored frequency differs, one draw sets both channels. For example, with a frequency
   * of 0.5, both are enabled when nextInt(100) returns 0 to 49.
   */
  private void applySampleRate(float sampleFrequency) {
    //set both apps flyer and kibana sample's values if they are different
    boolean updateValuesRequired =
        sampleStore.getKibanaReportFrequency() != sampleFrequency || sampleStore
            .getAppsFlyerReportFrequency() != sampleFrequency;
    if (updateValuesRequired) {
      boolean enable = rollSample(sampleFrequency);
      sampleStore.setKibanaAnalyticsEnabled(enable);
      sampleStore.setAppsFlyerAnalyticsEnabled(enable);

      //update sample frequency value
      sampleStore.setKibanaReportFrequency(sampleFrequency);
      sampleStore.setAppsFlyerReportFrequency(sampleFrequency);
    }
  }

  @Override
  public void fetchConfig(@NonNull FetchCallback callback) {

    // Demo mode reads a different key from the same Remote Config instance.
    if (connectivity.isDemoModeEnabled()) {
      configName = appKeys.getDemoModeConfigKey();
    } else {
      configName = appKeys.getFirebaseConfigKey();
    }
    FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

    // The argument is in seconds, so values fetched less than 780 seconds ago are served from
    // Firebase's cache instead of a new request.
    firebaseRemoteConfig.fetch(780L).addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        firebaseRemoteConfig.activate();

        String fetchedConfigJson = firebaseRemoteConfig.getString(configName);
        // A key with no value comes back empty and is reported with the remote-config error
        // message.
        if (fetchedConfigJson.isEmpty()) {
          Timber.e(new Throwable("getAppConfig: fetched config is empty"));
          callback.onError(new Throwable(ReaderApplication.getAppComponent().getContext()
              .getString(R.string.error_get_remote_config)));
        } else {
          try {
            final GsonBuilder gsonBuilder = new GsonBuilder();

            gsonBuilder.registerTypeAdapter(AppConfig.class, new AppConfig.AppConfigJsonAdapter(context));

            final Gson gson = gsonBuilder.create();

            // Any exception from parsing, from the callback or from applying the sample rates
            // lands in the catch and is reported as a parse error.
            RemoteConfig remoteConfig = gson.fromJson(fetchedConfigJson, RemoteConfig.class);
            callback.onConfigFetched(remoteConfig);
            // Runs after the caller has received the config.
            applyConfig(remoteConfig.getAppConfig());
          } catch (Exception error) {
            Timber.i("error while parsing config");
            Timber.e(error);
            callback.onError(new Throwable(ReaderApplication.getAppComponent().getContext()
                .getString(R.string.error_parse_config)));
          }
        }
      } else {
        Timber.e(new Throwable("getAppConfig: fetch task unsuccessful"));
        callback.onError(new Throwable(ReaderApplication.getAppComponent().getContext()
            .getString(R.string.error_get_remote_config)));
      }
    });
  }
}
