/*
 * Static helpers that read device, app, network and location details for request parameters.
 * Several of them catch their own failures, log them, and fall back to an empty string, null or an
 * unchanged target instead of throwing. getCountryCode also reads and updates a country value
 * cached in LocalStorage. The two location methods write into a caller-supplied object only after
 * both location permissions are granted.
 */
package com.cyratra.android.plus.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.TBLSdkDetailsHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBDeviceInfoUtil {

    private static final String TAG = TBDeviceInfoUtil.class.getSimpleName();

    /**
     * Capitalize a string.
     *
     * @param s string to capitalize
     * @return capitalized string
     */
    private static String capitalize(final String s) {

        // Null or empty input gives "" rather than null; a string whose first letter is already
        // upper case is returned unchanged, otherwise "acme" becomes "Acme".
        if ((s == null) || (s.length() == 0)) {
            return "";
        }
        final char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character
                .toUpperCase(first) + s.substring(1);
    }

    /**
     * Retrieve device's application version.
     */
    public static String getAppVersion(final Context context) {

        try {
            // Flag 0 asks for no extra package data; any failure, such as an unknown package or a
            // null context, is logged and yields an empty string.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (final Exception e) {
            Logger.exception(TAG, e.getMessage(), e);
            return "";
        }
    }

    /**
     * @return Carrier name from TelephonyManager
     */
    public static String getCarrierName(final Context context) {
        try {
            final TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null) {
                // An empty string also results when the service is missing or the call throws.
                return tManager.getNetworkOperatorName();
            }
        } catch (final Exception e) {
            Logger.exception(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Get device model and manufacturer strings.
     *
     * @return device model and manufacturer
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "acme" with model "Acme X1" gives "Acme X1",
        // and with model "X1" gives "Acme X1".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Retrieve device's local IP address.
     */
    public static String getIpAddress() {

        try {
            // Returns the first non-loopback address in enumeration order, IPv4 or IPv6, so the
            // result depends on interface order; it is null when none exists or the lookup throws.
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaces.hasMoreElements()) {

                final Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();

                while (inetAddresses.hasMoreElements()) {

                    final InetAddress inetAddress = inetAddresses.nextElement();

                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (final Exception e) {
            Logger.exception(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * @return Country code/ISO
     */
    @NonNull
    public static String getCountryCode(LocalStorage localStorage, Context mContext) {
        // The country is resolved in three stages: the helper's value, then the TelephonyManager
        // SIM ISO code in lower case, then the value cached in localStorage. At each stage,
        // "undefined" and null both count as unknown.
        String country = TBLSdkDetailsHelper.getSimCountryIso(mContext);
        if (country == null || "undefined".equalsIgnoreCase(country)) {
            final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                // An empty SIM code maps to "undefined" so that the stored-value fallback below
                // takes over; when tm is null, country stays as the helper returned it.
                if (TextUtils.isEmpty(country)) {
                    country = "undefined";
                } else {
                    country = country.toLowerCase();
                }
            }
        }

        // A resolved code is cached for later calls: helper "undefined" and SIM "US" give "us",
        // which is stored. Only the telephony path lowercases, so a helper value like "FR" is kept
        // and stored as is. The result is never null.
        if (country == null || "undefined".equalsIgnoreCase(country)) {
            final String countryStored = localStorage.getSimCountry();
            if (!TextUtils.isEmpty(countryStored)) {
                country = countryStored;
            } else {
                country = "undefined";
            }
        } else {
            localStorage.setSimCountry(country);
        }

        return country;
    }

    /**
     * Is the screen currently at "locked" state (black, not accepting user's input)
     *
     * @return is the screen currently at "locked" state
     */
    public static boolean isScreenLocked(Context context) {

        boolean ret;

        final KeyguardManager kgMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A keyguard in restricted input mode counts as locked, and the display check is skipped.
        ret = kgMgr != null && kgMgr.inKeyguardRestrictedInputMode();

        if (!ret) {

            final DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // With no display manager or no displays, the screen counts as unlocked.
            ret = false;

            // each display overwrites the result, so the last display's state decides
            if (dm != null) {

                for (final Display display : dm.getDisplays()) {
                    ret = display.getState() != Display.STATE_ON;
                }
            }
        }

        return ret;
    }

    /**
     * Adds the last known GPS location and its address to the given params,
     * only if the location permissions were granted.
     *
     * @param paramsToAddTo The 'params' object that would be added the location info
     */
    public static void addLocationInfo(final Context context, final JsonObject paramsToAddTo) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Checks
        if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) //
                || (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (locationManager == null) //
        ) {
            // Both fine and coarse permissions must be granted; otherwise, or with no location
            // service, paramsToAddTo is left untouched.
            return;
        }

        // Get location
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Only the cached GPS fix is used, with no fresh request; when there is no fix, nothing is
        // added.
        if (location == null) {
            return;
        }

        // push the location params to the received object
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        // The float cast keeps about seven significant digits, so 12.3456789 is stored as about
        // 12.34568.
        paramsToAddTo.addProperty("location_lat", (float) latitude);
        paramsToAddTo.addProperty("location_lng", (float) longitude);

        // Get address
        Geocoder geocoder = new Geocoder(context, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty result list makes get(0) throw, which is caught, so the coordinates stay
            // added without address fields; addProperty stores null address parts as JSON null.
            Address address = addresses.get(0);

            paramsToAddTo.addProperty("country", address.getCountryName());
            paramsToAddTo.addProperty("region", address.getAdminArea());
            paramsToAddTo.addProperty("carrier", address.getLocality());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the last known GPS location and its address into the given params,
     * only if the location permissions were granted.
     *
     * @param paramsToAddTo The 'params' object that would be added the location info
     */
    public static void putLocationInfo(final Context context, final Map<String, String> paramsToAddTo) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Checks
        if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) //
                || (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (locationManager == null) //
        ) {
            // Same guard as addLocationInfo: without both permissions or a location service, the
            // map is not touched.
            return;
        }

        // Get location
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            return;
        }

        // push the location params to the received map
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        // Unlike addLocationInfo, the coordinates keep full double precision as text, e.g.
        // "12.3456789".
        paramsToAddTo.put("location_lat", String.valueOf(latitude));
        paramsToAddTo.put("location_lng", String.valueOf(longitude));

        // Get address
        Geocoder geocoder = new Geocoder(context, Locale.US);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // If the map rejects null values, a null address part throws and is caught after the
            // earlier puts have already happened.
            Address address = addresses.get(0);

            paramsToAddTo.put("country", address.getCountryName());
            paramsToAddTo.put("region", address.getAdminArea());
            paramsToAddTo.put("carrier", address.getLocality());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deliberately throws a NullPointerException.
     */
    @Keep
    public static void testNuke() {
        throw new NullPointerException("TestNullPointerException");
    }
}
