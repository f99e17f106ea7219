/*
 * Handles any broadcast sent to this receiver by flagging the app's first launch and then
 * searching the intent extras for a "referrer" entry. The referrer text gets a leading "?", is
 * URL-decoded and parsed as a URI, and its "c" query parameter becomes the campaign. A non-empty
 * campaign is stored as a user property and tracked together with the undecoded referrer. Missing
 * extras, null values and other keys are only logged.
 */
package news.readerapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import timber.log.Timber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import news.readerapp.analytics.AnalyticsTrackerImpl;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.di.prefs.PreferencesStore;

public class CustomInstallReferrerReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Timber.i("INSTALL_REFERRER received");

    PreferencesStore settings = new PreferencesStore(context);
    // The first-launch flag is set before the extras are checked, so it is set even when the
    // broadcast carries no referrer.
    settings.setAppFirstLaunch(true);

    Bundle bundle = intent.getExtras();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        // A warning is logged for every extra that is not "referrer", so a bundle with three other
        // keys logs three warnings.
        if (key.equals("referrer")) {
          Timber.i("onReceive: Play store referrer is available");
          Object value = bundle.get(key);
          if (value != null) {
            // The "?" makes Uri.parse treat the referrer as a query string:
            // "utm_source=x&c=spring" becomes "?utm_source=x&c=spring", and the "c" lookup returns
            // "spring".
            String referrerValue = "?" + value.toString();
            String campaign = parseCampaign(referrerValue);
            Timber.i("onReceive: referrerValue is %s", value.toString());
            sendCampaignProperties(context, value.toString(), campaign);
          } else {
            Timber.w("Referrer from Play Store is empty");
          }
        } else {
          Timber.w("onReceive: couldn't find referrer key");
        }
      }
    } else {
      Timber.e(new Throwable("onReceive: intent extras are empty"));
    }
  }

  @Nullable
  private String parseCampaign(@NonNull String referrerValue) {
    String campaign = null;
    try {
      // Decoding runs on the whole string before parsing, so an encoded "%26" turns into "&" and
      // splits parameters; a malformed escape throws IllegalArgumentException and the method
      // returns null.
      Uri uri = Uri.parse(URLDecoder.decode(referrerValue, "UTF-8"));

      campaign = uri.getQueryParameter("c");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      Timber.e(new Throwable(e));
    }
    Timber.i("getCampaign: campaign value is -> %s", campaign);
    return campaign;
  }

  private void sendCampaignProperties(@NonNull Context context, @NonNull String referrer, @Nullable String campaign) {
    // isEmpty is true for both null and "", so nothing is tracked when the referrer has no "c"
    // parameter.
    if (!TextUtils.isEmpty(campaign)) {
      AnalyticsTrackerImpl tracker = new AnalyticsTrackerImpl(context, new WorkerExecutor());
      HashMap<String, String> campaignProps = new HashMap<>();
      campaignProps.put("campaign", campaign);
      tracker.setUserProperties(campaignProps);
      tracker.trackCampaign(campaignProps, referrer);
    } else {
      Timber.i("sendUserProperties: campaign is empty, no actions needed");
    }
  }

}
