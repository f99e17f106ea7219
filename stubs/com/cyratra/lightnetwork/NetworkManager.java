// Stand-in for the ad SDK's light network library: network state and the shared HttpManager.
package com.cyratra.lightnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyratra.lightnetwork.protocols.http.HttpManager;

public class NetworkManager {
    private final Context context;
    private final HttpManager httpManager = new HttpManager();

    public NetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Read from the ConnectivityManager on each call. */
    @SuppressWarnings("deprecation")
    public State getState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            return new State(false, "NONE");
        }
        return new State(info.isConnected(), info.getTypeName());
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }
}
