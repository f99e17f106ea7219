/*
 * Receives broadcast analytics events, records content-refresh outcome timestamps in preferences,
 * and, when the tracking setting is on, sends the user properties with the event's properties
 * nested under its name through EventSender.
 */
package news.readerapp.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import news.readerapp.di.prefs.PreferencesStore;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

        // All three values are read as string extras; the two property strings are expected to
        // hold JSON object text.
        String eventName = intent.getStringExtra("key_event_name");
        String eventPropertiesStr = intent.getStringExtra("key_event_properties");
        String userPropertiesStr = intent.getStringExtra("key_user_properties");

        JSONObject eventProperties;
        JSONObject userProperties;
        try {
            // Malformed JSON here falls back to an empty object, so the event is still sent, just
            // without these properties.
            eventProperties = new JSONObject(eventPropertiesStr);
        } catch (JSONException e) {
            eventProperties = new JSONObject();
            e.printStackTrace();
        }
        try {
            userProperties = new JSONObject(userPropertiesStr);
        } catch (JSONException e) {
            userProperties = new JSONObject();
            e.printStackTrace();
        }
        PreferencesStore prefs = new PreferencesStore(context);

        // A missing extra yields -1, which counts as not positive below.
        int contentCount = intent.getIntExtra("response_item_count", -1);

        // Only this event name updates a timestamp: a count of 5 records a successful refresh,
        // while 0 or a missing count (-1) records an empty one.
        if (eventName.equals("ContentRefreshScss")) {
            // If content count is positive
            if (contentCount > 0)
                prefs.setLastRefreshContentSuccessfulTimestamp(System.currentTimeMillis());
            else
                prefs.setLastRefreshContentEmptyTimestamp(System.currentTimeMillis());
        }

        boolean kibanaEnabled = prefs.isKibanaAnalyticsEnabled();
        // An empty name is logged as an error and nothing is sent, though the refresh timestamp
        // above has already been written.
        if (!eventName.isEmpty()) {
            Timber.d("onReceive: Send event: %s", eventName);
            if (kibanaEnabled) {
                try {
                    // This uses the parsed user properties, so malformed user properties fall back
                    // to the empty object. Event properties are nested under the event name as key.
                    JSONObject userPropertiesAndEventProp = userProperties;
                    userPropertiesAndEventProp.put(eventName, eventProperties);
                    EventSender eventSender = new EventSender();
                    eventSender.sendEvent(userPropertiesAndEventProp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Timber.e(new Throwable("onReceive: Event name is empty"));
        }
    }



}
