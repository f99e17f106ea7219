// Stand-in for the outside ad SDK (com.cyratra.android): sized image URLs.
package com.cyratra.android.utils;

public final class ImageUrlUtils {
    private ImageUrlUtils() {
    }

    /** Same as resizeUrl. */
    public static String buildImageUrl(String url, int height, int width) {
        return resizeUrl(url, height, width);
    }

    /**
     * Sets the "width" and "height" query parameters of the URL, replacing earlier ones. A size
     * of 0 or less is left out, so resizeUrl(url, 0, 0) gives the URL without size parameters.
     */
    public static String resizeUrl(String url, int height, int width) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int questionMark = url.indexOf('?');
        StringBuilder result = new StringBuilder(questionMark >= 0 ? url.substring(0, questionMark) : url);
        StringBuilder query = new StringBuilder();
        if (questionMark >= 0) {
            for (String pair : url.substring(questionMark + 1).split("&")) {
                String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
                if (pair.isEmpty() || name.equals("width") || name.equals("height")) {
                    continue;
                }
                query.append(query.length() > 0 ? "&" : "").append(pair);
            }
        }
        if (width > 0) {
            query.append(query.length() > 0 ? "&" : "").append("width=").append(width);
        }
        if (height > 0) {
            query.append(query.length() > 0 ? "&" : "").append("height=").append(height);
        }
        if (query.length() > 0) {
            result.append('?').append(query);
        }
        return result.append(fragment).toString();
    }
}
