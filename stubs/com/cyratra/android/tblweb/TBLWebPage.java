// Stand-in for the outside ad SDK (com.cyratra.android): integration with the app's own WebView.
package com.cyratra.android.tblweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyratra.android.listeners.TBLWebListener;
import com.cyratra.android.utils.TBLOnClickHelper;

/**
 * build enables JavaScript on the WebView and adds the JavaScript object BRIDGE_NAME. The page
 * reports an item click with
 * {@code TBLWebBridge.onItemClick(placementName, itemId, clickUrl, isOrganic, customData)}; the
 * listener is asked on the main thread and, when it returns true, the URL is opened.
 */
public class TBLWebPage {
    public static final String BRIDGE_NAME = "TBLWebBridge";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void build(WebView webView, TBLWebListener listener) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(webView.getContext(), listener), BRIDGE_NAME);
    }

    /** The object the page's JavaScript calls. */
    public static class Bridge {
        private final Context context;
        private final TBLWebListener listener;

        Bridge(Context context, TBLWebListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @JavascriptInterface
        public void onItemClick(final String placementName, final String itemId, final String clickUrl,
                                final boolean isOrganic, final String customData) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null || listener.onItemClick(placementName, itemId, clickUrl, isOrganic, customData)) {
                    TBLOnClickHelper.openUrl(context, clickUrl);
                }
            });
        }
    }
}
