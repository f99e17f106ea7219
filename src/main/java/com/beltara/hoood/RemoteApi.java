/*
 * Sends the SDK's network calls through the shared HttpClient, each as an HttpRequest built from a
 * context, an integer request code, a value string, a target URL and a ResponseCallback. Most
 * callbacks only log, while some write the outcome into NotificationStore or BeaconStore: user
 * registration, enabled and subscription status, the last location-track time, and an extra-track
 * payload that is saved on failure and resent after any activity response. Beacon replies pass
 * from askForBeacons through handleBeaconResponse into parseBeacon. askForBeacons,
 * geofenceTransition and postCrash first check BeltaraHoood.isSdkEnabled and only log a warning
 * when it is false.
 */
package com.beltara.hoood;

import android.content.Context;

import com.beltara.hoood.beacon.BeaconStore;
import com.beltara.hoood.network.HttpClient;
import com.beltara.hoood.network.HttpRequest;
import com.beltara.hoood.network.ResponseCallback;
import com.beltara.hoood.util.AppUtils;
import com.beltara.hoood.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RemoteApi class implements HTTP calls and response handlers
 */
public class RemoteApi {

    /**
     * Log tag used by every Logger call in this class.
     */
    private final static String tag = "c";

    /**
     * Entry point for a parsed beacon reply; askForBeacons' response callback calls it after
     * turning the body into JSON.
     */
    static void handleBeaconResponse(JSONObject jsonObject) {
        parseBeacon(jsonObject);
    }

    /**
     * usersUrl is the target for user registration and every patch call. activityUrl and crashUrl
     * hold the same address, so activity, beacon, geofence and crash requests all reach one URL
     * and differ only in the request code sent with them, for example 599 for crashes.
     */
    private static String usersUrl = "https://t.hoood.info/v2/users?type=mobile";
    private static String activityUrl = "https://t.hoood.info/v2/activity?type=mobile";
    private static String crashUrl = "https://t.hoood.info/v2/activity?type=mobile";

    /**
     * Ask server for beacons
     */
    public static void askForBeacons(String token) {
        Logger.debug(tag, "askForBeacons()");
        // The builder's beacon-disabled flag is checked before the SDK-enabled flag. When beacons
        // are disabled, only a warning is logged and nothing is sent, whatever the SDK state.
        if (BeltaraHoood.getBuilder().isBeaconDisabled()) {
            Logger.warn(tag, "postBeacon: Beacon is not enabled!");
        } else if ( BeltaraHoood.isSdkEnabled() ) {

            // Request code 250 with the caller's token as the value.
            HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 250, token, activityUrl, new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.error(tag, "Beacon onFailure(): " + exception);
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(int responseCode, String responseString) {
                    Logger.info(tag, "Beacon response code: " + responseCode + ", response: " + responseString);
                    // A body that is not valid JSON only prints the stack trace, so the beacons
                    // held in BeaconStore stay as they were.
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        handleBeaconResponse(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }));
        } else {
            Logger.warn(tag, "askForBeacons(), but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
        }
    }

    /**
     * Trigger when user crosses geofence
     */
    public static void geofenceTransition(int type, String value) {
        Logger.debug(tag, "geofenceTransition() called with: code = [" + type + "], [" + value + "]");
        if ( BeltaraHoood.isSdkEnabled() ) {
            // The geofence type goes straight in as the request code and value as the request
            // value; the response is only logged and nothing is stored.
            HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), type, value, activityUrl, new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.error(tag, "Geofence onFailure(): " + exception);
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(int responseCode, String responseString) {
                    Logger.info(tag, "Geofence response code: " + responseCode + ", response: " + responseString);
                }
            }));
        } else {
            Logger.warn(tag, "geofenceTransition() called with: code = [" + type + "], id = [" + value + "]" + ", but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
        }
    }

    /**
     * Download notification
     */
    public static void getNotification(final String urlParam, final boolean hasArchive) {
        // A null URL returns at once, without logging and without a request.
        if (urlParam == null){
            return;
        }
        // The suffix starts with '&', so urlParam is expected to carry a query already: "…?id=7"
        // becomes "…?id=7&ver=1.0.3".
        final String url = urlParam + "&ver=1.0.3";
        Logger.debug(tag, "getNotification() called with: url = [" + url + "]");
        // Code 2 with a null context and an empty value. Unlike the beacon, geofence and crash
        // calls, this request is sent without an isSdkEnabled check.
        HttpClient.getInstance().execute(new HttpRequest(null, 2, "", url, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.error(tag, "Notification onFailure(): " + exception);
                exception.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.info(tag, "Notification response code: " + responseCode + ", response: " + responseString);
                try {
                    // An empty body is skipped without notice. Otherwise the JSON goes to a new
                    // NotificationHandler, which gets the versioned url only when hasArchive is
                    // true and "" otherwise.
                    if ( responseString.length() != 0 ) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        new NotificationHandler(BeltaraHoood.getContext()).handleNotification(jsonObject, hasArchive ? url : "");
                    }
                } catch(JSONException e) {
                    Logger.error(tag, "JSONException: " + e.getMessage());
                    e.printStackTrace();
                    RemoteApi.postCrashMessage(e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    postCrashMessage(e.toString());
                }
            }
        }));
    }

    /**
     * Send tracker to Beltara Hoood tracker
     */
    public static void getTracker(String url) {
        Logger.debug(tag, "getTracker() called with: tracker = [" + url + "]");
        // Code 1 with a null context; the URL is used exactly as given, with no null check and no
        // version suffix.
        HttpClient.getInstance().execute(new HttpRequest(null, 1, "", url, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.error(tag, "Tracker onFailure(): " + exception);
                exception.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.info(tag, "Tracker response code: " + responseCode + ", response: " + responseString);
            }
        }));
    }

    /**
     * Parse beacon response json object to object
     * @param jsonObject to be parsed
     */
    private static void parseBeacon(JSONObject jsonObject) {
        Logger.debug(tag, "parseBeacon() called with: jsonObject = [" + jsonObject + "]");
        try {
            // "bla" is an optional boolean that switches beacons on or off in BeaconStore. "bl" is
            // an optional array whose elements must each hold "id", "ed" and "distance".
            if (jsonObject.has("bla")) {
                BeaconStore.setBeaconsEnabled(jsonObject.getBoolean("bla"));
            }
            if (jsonObject.has("bl")) {
                JSONArray beacons = jsonObject.getJSONArray("bl");
                // Each element is added in turn, so a bad one stops the loop partway. With three
                // elements where the second lacks "ed", getString throws: the first beacon stays
                // added, the third is never reached, and the catch below only prints the trace.
                for (int i = 0; i < beacons.length(); i++) {
                    JSONObject beacon = beacons.getJSONObject(i);
                    BeaconStore.addBeacon(beacon.getString("id"), beacon.getString("ed"), beacon.getLong("distance"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Patch user subscription status to server
     */
    static void patchUserSubscription(boolean enable) {
        // Code 6 selects the subscription branch in patchUserPushStatus's response handler.
        patchUserPushStatus(enable, 6); // 6 = subscription
    }

    /**
     * Patch user app update to server
     * @param token of registered user
     */
    static void patchUserAppUpdate(String token) {
        Logger.debug(tag, "patchUserAppUpdate() called with: token = [" + token + "]");
        // Code 5 with the token as value; the response is only logged.
        HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 5, token, usersUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.error(tag, "Patch user app update onFailure(): " + exception);
                exception.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.info(tag, "Patch user app update response code: " + responseCode + ", response: " + responseString);
            }
        }));
    }

    /**
     * Patch if user is disabled / enabled
     * @param enable if true, user will be enabled
     */
    static void patchUserEnabled(boolean enable) {
        // When the stored state already equals the requested one, no request is sent. If the
        // request goes out, the callback in patchUserPushStatus sets the stored state again once a
        // response arrives.
        boolean isUserEnabled = NotificationStore.isUserEnabled();
        if (isUserEnabled == enable) {
            return;
        }
        patchUserPushStatus(enable, 240); // 240 = enabled / disabled;
    }

    /**
     * Send extra tracking data to server; on failure the data is saved to be sent later
     * @param token of registered user
     */
    static void patchUserExtraTrack(final String token, final JSONObject trackData, final ResponseCallback callbackCall) {
        Logger.debug(tag, "patchUserExtraTrack() called with: token = [" + token + "], trackData = [" + trackData + "]");
        // Code 3; trackData is passed as the extra HttpRequest argument.
        HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 3, token, usersUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.error(tag, "Patch user extra track onFailure(): " + exception);
                exception.printStackTrace();
                // Saves this payload as the pending extra track, so the next activity response in
                // postActivity resends it. Each failure replaces whatever was pending with its own
                // payload.
                NotificationStore.setPendingExtraTrack(trackData.toString());
                if (callbackCall != null) {
                    callbackCall.onFailure(exception);
                }
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                // Any response, including a non-2xx code, clears the pending payload before the
                // caller's callback runs.
                NotificationStore.setPendingExtraTrack("");
                Logger.info(tag, "Patch user extra track response code: " + responseCode + ", response: " + responseString);
                if (callbackCall != null) {
                    callbackCall.onResponse(responseCode, responseString);
                }
            }
        }, trackData));
    }

    /**
     * Call when user want to send location to server
     * @param token of registered user
     */
    static void patchUserLocationTrack(final String token, final JSONObject trackData) {
        Logger.debug(tag, "patchUserLocationTrack() called with: token = [" + token + "]");
        // Throttles to one send per 300000 ms, measured from the last response. With a last
        // response at time T, a call at T+200000 is dropped silently and a call at T+300001 is
        // sent.
        long TRACK_EXPIRE_TIME = 5 * 60 * 1000; // 5 minutes
        if ((NotificationStore.getLastLocationTrackTime() + TRACK_EXPIRE_TIME) < System.currentTimeMillis()) {
            HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 4, token, usersUrl, new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.error(tag, "Patch user location track onFailure(): " + exception);
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(int responseCode, String responseString) {
                    Logger.info(tag, "Patch user location track response code: " + responseCode + ", response: " + responseString);
                    // The time is recorded only on a response, so failed attempts do not start the
                    // five-minute window and the next call tries again.
                    NotificationStore.setLastLocationTrackTime(System.currentTimeMillis());
                }
            }, trackData));
        }
    }

    /**
     * Helper method for patching user push status
     */
    private static void patchUserPushStatus(final boolean enable, final int codeType) {
        final String token = NotificationStore.getToken();
        Logger.debug(tag, "patchUserPushStatus() called with: token = [" + token + "], status = [" + enable + "], codeType = [" + codeType + "]");


        // An empty stored token stops here, so nothing is sent and neither flag in
        // NotificationStore changes.
        if (token.isEmpty()) {
            Logger.warn(tag, "patchUserPushStatus() called with: status = [" + enable + "], codeType = [" + codeType + "], but token doesn't exists.");
            return;
        }

        String statusValue = "enabled";
        if (!enable) {
            statusValue = "disabled";
        }
        // The request carries the text "enabled" or "disabled" as its value and codeType (6 or
        // 240) as its code.
        HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), codeType, statusValue, usersUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.errorWithException(tag, "onFailure:\n", exception);
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.debug(tag, "onResponse() called with: codeType = [" + responseCode + "], response = [" + responseString + "]");
                // Code 6 comes from patchUserSubscription; any other code, in practice 240 from
                // patchUserEnabled, falls to the else branch.
                if (codeType == 6) {
                    // subscription status
                    if (responseCode >= 200 && responseCode < 300) {
                        // After a 2xx reply to a disable request, the current token is stored as
                        // the unsubscribed token. After an enable request, "" is stored, which
                        // clears it. A non-2xx reply leaves it unchanged.
                        String savedToken = "";
                        if (!enable) {
                            savedToken = token;
                        }
                        NotificationStore.setUnsubscribedToken(savedToken);
                        Logger.debug(tag, "Successfully changed subscription status for user with token = [" + token + "]");
                    } else {
                        Logger.warn(tag, "Unable to change subscription status for user with token = [" + token + "]");
                    }
                } else {
                    // A 2xx reply stores the requested state; any other code stores its opposite.
                    // Example: enable=true answered with 500 saves false. onFailure changes
                    // nothing.
                    if (responseCode >= 200 && responseCode < 300) {
                        NotificationStore.setUserEnabled(enable);
                        Logger.debug(tag, "Successfully changed enabled/disabled status for user with token = [" + token + "]");
                    } else {
                        NotificationStore.setUserEnabled(!enable);
                        Logger.warn(tag, "Unable to change enabled/disabled status for user with token = [" + token + "]");
                    }
                }
            }
        }));
    }


    /**
     * Post activity
     */
    public static void postActivity(final int postActivityType) {
        Logger.debug(tag, "postActivity() called with: code = [" + postActivityType + "]");
        final Context context = BeltaraHoood.getContext();
        // The token is read from NotificationStore at call time and sent as the request value.
        HttpClient.getInstance().execute(new HttpRequest(context, postActivityType, NotificationStore.getToken(), activityUrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                Logger.error(tag, "Activity onFailure(): " + exception);
                exception.printStackTrace();
                // Code 205 has extra handling on both paths, and 201 marks the activity as posted.
                // These run for any response code, not only 2xx.
                if (postActivityType == 205) {
                    AppUtils.onActivityFailure(exception, context);
                }
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.info(tag, "Activity response code: " + responseCode + ", response: " + responseString);
                if (postActivityType == 201 ) {
                    NotificationStore.onActivityPosted();
                }
                if (postActivityType == 205 ) {
                    AppUtils.onActivitySuccess(postActivityType);
                }
                // After every activity response, a pending extra-track payload that parses to a
                // non-empty JSON object is resent with no callback. If that resend fails,
                // patchUserExtraTrack saves the payload as pending again.
                JSONObject jsonObject = AppUtils.parseJsonObject(NotificationStore.getPendingExtraTrack());
                if ( jsonObject != null && jsonObject.length() > 0) {
                    patchUserExtraTrack(NotificationStore.getToken(), jsonObject, null);
                }
            }
        }));
    }


    /**
     * Post crash message to Beltara Hoood crash reports, if crash is enabled.
     */
    public static void postCrashMessage(String message) {
        // Delegates with sideNote false, so the message is sent whenever the SDK is enabled.
        postCrash(message, false);
    }

    /**
     * Post crash message
     */
    public static void postCrash(String message, boolean sideNote) {
        Logger.debug(tag, "postCrash() called with: [" + sideNote + "][" + message + "]");
        // sideNote true blocks the send and only logs a warning; the message itself appears only
        // in the debug line above.
        if (sideNote) {
            Logger.warn(tag, "postCrash: Crash is not enabled!");
        } else if ( BeltaraHoood.isSdkEnabled() ) {
            // Code 599 with the message text as the value, sent to crashUrl.
            HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 599, message, crashUrl, new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.error(tag, "Crash onFailure(): " + exception);
                    exception.printStackTrace();
                }

                @Override
                public void onResponse(int responseCode, String responseString) {
                    Logger.info(tag, "Crash response code: " + responseCode + ", response: " + responseString);
                }
            }));
        } else {
            Logger.warn(tag, "postCrash() called with: message = [" + message + "], but Beltara Hoood SDK is disabled. Please, re-enable SDK to use Beltara features.");
        }
    }

    /**
     * Post user to Beltara Hoood
     */
    static void postUser(String token, final ResponseCallback callback) {
        Logger.debug(tag, "postUser() called with: token = [" + token + "]");
        // Code 0 with the token as value, sent to usersUrl.
        HttpClient.getInstance().execute(new HttpRequest(BeltaraHoood.getContext(), 0, token, usersUrl, new ResponseCallback() {

            @Override
            public void onFailure(Exception exception) {
                // On failure the registered flag in NotificationStore is left as it was; only
                // BeltaraHoood.mSendUser is set before the caller's callback is told.
                BeltaraHoood.mSendUser = true;
                Logger.error(tag, "User onFailure(): " + exception);
                if (callback != null) {
                    callback.onFailure(exception);
                }
                exception.printStackTrace();
            }

            @Override
            public void onResponse(int responseCode, String responseString) {
                Logger.info(tag, "USER response code: " + responseCode + ", response: " + responseString);
                boolean success = false;
                // Only a 2xx code counts as registered. Example: 201 stores true, while 404 stores
                // false even though a response arrived.
                if (responseCode >= 200 && responseCode < 300) {
                    success = true;
                }
                NotificationStore.setUserRegistered(success);
                if (callback != null) {
                    callback.onResponse(responseCode, responseString);
                    // resetPushCallback runs only when a callback was given, and only after that
                    // callback has handled the response.
                    BeltaraHoood.resetPushCallback();
                }
            }
        }));
    }
}
