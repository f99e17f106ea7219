// Stand-in for the outside ad SDK (com.cyratra.android): makes the recommendations it answers with.
package com.cyratra.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ad service is not rebuilt: each requested item is made from the request. Item i (1-based)
 * of batch b of placement P has the title "P story i (batch b)", the click URL
 * CONTENT_BASE_URL/slug(P)/batch-b/story-i.html and the thumbnail IMAGE_BASE_URL/slug(P)/batch-b/story-i.jpg.
 * Placements whose name contains "sponsored" give sponsored items with a branding, the others
 * organic items without one. "created" uses CREATED_FORMAT, in GMT. The system property
 * "vendor.image.base.url" replaces IMAGE_BASE_URL (a local image server).
 */
public final class StandInContent {
    public static final String CONTENT_BASE_URL = "https://content.vendor.example";
    public static final String IMAGE_BASE_URL = "https://images.vendor.example";
    public static final String ATTRIBUTION_URL = "https://popup.vendor.example/";
    /** Format of the "created" value, e.g. "Tue, 05 Mar 2019 10:00:00 GMT" (Locale.ENGLISH). */
    public static final String CREATED_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";

    private StandInContent() {
    }

    public static boolean isSponsoredPlacement(String placementName) {
        return placementName != null && placementName.toLowerCase(Locale.ROOT).contains("sponsored");
    }

    /** Lower case, every run of other characters than a-z and 0-9 made one "-". */
    public static String slug(String text) {
        String slug = String.valueOf(text).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        slug = slug.replaceAll("^-+|-+$", "");
        return slug.isEmpty() ? "placement" : slug;
    }

    public static String title(String placementName, int batchId, int index) {
        return placementName + " story " + index + " (batch " + batchId + ")";
    }

    public static String itemUrl(String placementName, int batchId, int index) {
        return CONTENT_BASE_URL + "/" + slug(placementName) + "/batch-" + batchId + "/story-" + index + ".html";
    }

    public static String itemId(String placementName, int batchId, int index) {
        return slug(placementName) + "-" + batchId + "-" + index;
    }

    /**
     * The extra data of item index (1-based): id, name, description, url, thumbnail (a JSON
     * array [{"url":...}]), created, origin ("sponsored" or "organic"), publisher and, for
     * sponsored items, branding.
     */
    public static HashMap<String, String> itemData(String placementName, int batchId, int index, String publisher) {
        boolean sponsored = isSponsoredPlacement(placementName);
        HashMap<String, String> data = new HashMap<>();
        data.put("id", itemId(placementName, batchId, index));
        data.put("name", title(placementName, batchId, index));
        data.put("description", "Story " + index + " of batch " + batchId + " for the placement " + placementName + ".");
        data.put("url", itemUrl(placementName, batchId, index));
        data.put("thumbnail", "[{\"url\":\"" + System.getProperty("vendor.image.base.url", IMAGE_BASE_URL) + "/" + slug(placementName) + "/batch-" + batchId
                + "/story-" + index + ".jpg\"}]");
        // Item 1 of batch 0 is 20 minutes old; each item is 20 minutes and each batch 2 hours older.
        long minutesAgo = 20L * index + 120L * batchId;
        SimpleDateFormat format = new SimpleDateFormat(CREATED_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        data.put("created", format.format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L)));
        data.put("origin", sponsored ? "sponsored" : "organic");
        if (publisher != null) {
            data.put("publisher", publisher);
        }
        if (sponsored) {
            data.put("branding", "Sponsor " + ((batchId + index - 1) % 5 + 1));
        }
        return data;
    }

    /**
     * Reads placement slug, item id and origin back from a URL made by itemUrl. For other URLs
     * the placement is the first path segment and the item id the last one.
     */
    public static String[] parseItemUrl(String url) {
        String path = url == null ? "" : url.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*$", "");
        String[] segments = path.replaceAll("^/+", "").split("/");
        String placement = segments.length > 0 ? segments[0] : "";
        String itemId = segments.length > 0 ? segments[segments.length - 1].replaceFirst("\\.html$", "") : "";
        if (segments.length == 3 && segments[1].startsWith("batch-") && segments[2].startsWith("story-")) {
            itemId = placement + "-" + segments[1].substring(6) + "-" + itemId.substring(6);
        }
        return new String[]{placement, itemId, isSponsoredPlacement(placement) ? "sponsored" : "organic"};
    }
}
