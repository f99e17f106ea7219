/*
 * Reports whether the device currently has a connected network, by querying the system
 * connectivity service on each call.
 */
package news.readerapp.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Answers whether the device has a usable network connection, from ConnectivityManager.
 */
public class NetworkManager {

    @NonNull
    private final Context context;

    public NetworkManager(@NonNull Context context) {
        // It keeps the application context rather than the caller's, so a passed Activity is not
        // retained.
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as unavailable.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * This is the same check as isNetworkAvailable, under another name.
     */
    public boolean isConnected() {
        return isNetworkAvailable();
    }
}
