package com.beltara.hoood.beacon;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the beacons the server sends: whether beacons are on, and each beacon's id, "ed" value and
 * distance, stored as a JSON object keyed by id.
 */
public final class BeaconStore {

    private static final String TAG = "BeaconStore";
    private static final String PREFERENCES_NAME = "beltara_hoood_beacons";

    private BeaconStore() {
    }

    private static SharedPreferences prefs() {
        Context context = BeltaraHoood.getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setBeaconsEnabled(boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean("beacons_enabled", enabled).apply();
        }
    }

    /**
     * A beacon with the same id replaces the stored one.
     */
    public static synchronized void addBeacon(String id, String ed, long distance) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            JSONObject beacons = new JSONObject(prefs.getString("beacons", "{}"));
            JSONObject beacon = new JSONObject();
            beacon.put("ed", ed);
            beacon.put("distance", distance);
            beacons.put(id, beacon);
            prefs.edit().putString("beacons", beacons.toString()).apply();
        } catch (JSONException e) {
            Logger.errorWithException(TAG, "addBeacon: ", e);
        }
    }
}
