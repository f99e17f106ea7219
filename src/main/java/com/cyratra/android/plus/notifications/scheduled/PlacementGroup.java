/*
 * Mutable holder that pairs a list of TBLPlacement objects with a count, a group name and loaded
 * and failed flags. Apart from the list, every field starts at 0, false or null until its setter
 * runs. The list is kept by reference, so a caller's changes to it show here.
 */
package com.cyratra.android.plus.notifications.scheduled;

import com.cyratra.android.tblnative.TBLPlacement;

import java.util.ArrayList;

class PlacementGroup {
    private final ArrayList<TBLPlacement> placements;
    private int count;
    /**
     * Loaded and failed are separate flags, and nothing here stops both from being true.
     */
    private boolean loaded;
    private boolean failed;
    private String groupName;

    public PlacementGroup(ArrayList<TBLPlacement> placements) {
        this.placements = placements;
    }

    public int getCount() {
        return count;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<TBLPlacement> getPlacements() {
        return placements;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
