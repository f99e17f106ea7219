// Stand-in for the outside ad SDK (com.cyratra.android): a classic (web based) unit.
package com.cyratra.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TBLClassicListener;
import com.cyratra.android.tblweb.TBLItemClickWebViewClient;
import com.cyratra.android.tblweb.TBLWebView;
import com.cyratra.android.utils.StandInContent;

import java.util.HashMap;
import java.util.Map;

/**
 * fetchContent shows, in its TBLWebView, ITEM_COUNT items made from the unit's settings
 * (publisher, placement, mode, page URL; see utils.StandInContent), then calls the listener's
 * onAdReceiveSuccess and onResize(height) later on the main looper, as after network I/O. Without
 * a placement or a publisher it calls onAdReceiveFail instead. A click on an item link goes to the
 * listener's onItemClick and, when that returns true, opens the URL.
 */
public class TBLClassicUnit extends FrameLayout {
    public static final int ITEM_COUNT = 6;
    private static final int ITEM_HEIGHT_DP = 100;

    private final TBLWebView webView;
    private final TBLTemplateJS templateJS = new TBLTemplateJS(this);
    private final HashMap<String, String> unitExtraProperties = new HashMap<>();
    private String pageUrl;
    private String pageType;
    private String placement;
    private String publisherName;
    private String targetType;
    private String mode;
    private int batchId;
    private TBLClassicListener listener;

    public TBLClassicUnit(Context context) {
        this(context, null);
    }

    public TBLClassicUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new TBLWebView(context);
        webView.setWebViewClient(new TBLItemClickWebViewClient(
                (placementName, itemId, clickUrl, isOrganic, customData) -> listener == null
                        || listener.onItemClick(placement, itemId, clickUrl, isOrganic, customData)));
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TBLClassicUnit setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public TBLClassicUnit setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public TBLClassicUnit setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public TBLClassicUnit setPublisherName(String publisherName) {
        this.publisherName = publisherName;
        return this;
    }

    public TBLClassicUnit setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public TBLClassicUnit setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public void setTBLClassicListener(TBLClassicListener listener) {
        this.listener = listener;
    }

    /** Added to (and replacing keys of) the properties set before. */
    public void setUnitExtraProperties(HashMap<String, String> properties) {
        // Here these properties only become meta tags in the generated page and change nothing
        // else about the unit, unlike the SDK's unit, where they set unit options.
        if (properties != null) {
            unitExtraProperties.putAll(properties);
        }
    }

    public void fetchContent() {
        new Handler(Looper.getMainLooper()).post(() -> render(false));
    }

    /** Shows the next batch, then also calls onUpdateContentCompleted. */
    void refresh() {
        batchId++;
        new Handler(Looper.getMainLooper()).post(() -> render(true));
    }

    private void render(boolean update) {
        String error = TextUtils.isEmpty(placement) ? "no placement set"
                : TextUtils.isEmpty(publisherName) ? "no publisher set" : null;
        if (error != null) {
            if (listener != null) {
                listener.onAdReceiveFail(error);
            }
            return;
        }
        webView.loadDataWithBaseURL(StandInContent.CONTENT_BASE_URL, buildHtml(), "text/html", "UTF-8", null);
        if (listener != null) {
            listener.onAdReceiveSuccess();
            if (update) {
                listener.onUpdateContentCompleted();
            }
            // The height is fixed at six 100 dp items rather than measured from the loaded page as
            // in the SDK. At density 2.0 that is 6 × 100 × 2 = 1200 px.
            listener.onResize((int) (ITEM_COUNT * ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density));
        }
    }

    private String buildHtml() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">");
        for (Map.Entry<String, String> entry : unitExtraProperties.entrySet()) {
            html.append("<meta name=\"").append(TextUtils.htmlEncode(String.valueOf(entry.getKey())))
                    .append("\" content=\"").append(TextUtils.htmlEncode(String.valueOf(entry.getValue()))).append("\">");
        }
        html.append("</head><body data-page-url=\"").append(TextUtils.htmlEncode(String.valueOf(pageUrl)))
                .append("\" data-page-type=\"").append(TextUtils.htmlEncode(String.valueOf(pageType)))
                .append("\" data-mode=\"").append(TextUtils.htmlEncode(String.valueOf(mode)))
                .append("\" data-target-type=\"").append(TextUtils.htmlEncode(String.valueOf(targetType)))
                .append("\"><h3>").append(TextUtils.htmlEncode(publisherName + " - " + placement))
                .append("</h3><ul>");
        for (int index = 1; index <= ITEM_COUNT; index++) {
            Map<String, String> item = StandInContent.itemData(placement, batchId, index, publisherName);
            html.append("<li><a href=\"").append(TextUtils.htmlEncode(item.get("url"))).append("\">")
                    .append(TextUtils.htmlEncode(item.get("name"))).append("</a>");
            if (item.containsKey("branding")) {
                html.append(" <span class=\"branding\">").append(TextUtils.htmlEncode(item.get("branding"))).append("</span>");
            }
            html.append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    public String getPlacement() {
        return placement;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public String getMode() {
        return mode;
    }

    public TBLWebView getTBLWebView() {
        return webView;
    }

    public TBLTemplateJS getTemplateJS() {
        return templateJS;
    }
}
