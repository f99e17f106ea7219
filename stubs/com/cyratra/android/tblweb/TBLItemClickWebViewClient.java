// Stand-in for the outside ad SDK (com.cyratra.android): turns link clicks in SDK web content into item clicks.
package com.cyratra.android.tblweb;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyratra.android.utils.StandInContent;
import com.cyratra.android.utils.TBLOnClickHelper;

/**
 * A clicked link goes to the handler as an item click (placement, item id and origin read from
 * the URL); the URL is opened outside the WebView when the handler returns true.
 */
public class TBLItemClickWebViewClient extends WebViewClient {

    public interface ItemClickHandler {
        boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData);
    }

    private final ItemClickHandler handler;

    public TBLItemClickWebViewClient(ItemClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleClick(view, request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleClick(view, url);
    }

    /** Always true: the WebView itself never navigates away from the content. */
    public boolean handleClick(WebView view, String url) {
        String[] item = StandInContent.parseItemUrl(url);
        boolean organic = !"sponsored".equals(item[2]);
        if (handler == null || handler.onItemClick(item[0], item[1], url, organic, null)) {
            TBLOnClickHelper.openUrl(view.getContext(), url);
        }
        return true;
    }
}
