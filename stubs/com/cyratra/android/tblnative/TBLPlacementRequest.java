// Stand-in for the outside ad SDK (com.cyratra.android): one placement of a request.
package com.cyratra.android.tblnative;

public class TBLPlacementRequest {
    private final String name;
    private final int recCount;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private boolean available = true;

    public TBLPlacementRequest(String name, int recCount) {
        this.name = name;
        this.recCount = recCount;
    }

    public TBLPlacementRequest setThumbnailSize(Integer width, Integer height) {
        this.thumbnailWidth = width != null ? width : 0;
        this.thumbnailHeight = height != null ? height : 0;
        return this;
    }

    /** Whether the items are reported available as soon as they arrive. */
    public TBLPlacementRequest setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getRecCount() {
        return recCount;
    }

    int getThumbnailWidth() {
        return thumbnailWidth;
    }

    int getThumbnailHeight() {
        return thumbnailHeight;
    }

    boolean isAvailable() {
        return available;
    }
}
