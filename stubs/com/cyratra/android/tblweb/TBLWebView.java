// Stand-in for the outside ad SDK (com.cyratra.android): the WebView a classic unit shows its content in.
package com.cyratra.android.tblweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TBLWebView extends WebView {

    public TBLWebView(Context context) {
        super(context);
    }

    public TBLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
