// Stand-in for the outside ad SDK (com.cyratra.android): a page of classic units.
package com.cyratra.android;

import android.content.Context;
import android.text.TextUtils;

import com.cyratra.android.listeners.TBLClassicListener;
import com.cyratra.android.listeners.TBLStoriesListener;
import com.cyratra.android.stories.TBLStoriesUnit;

import java.util.ArrayList;
import java.util.List;

public class TBLClassicPage {
    private final String pageType;
    private final String pageUrl;
    private final List<TBLClassicUnit> units = new ArrayList<>();
    private String publisher;

    public TBLClassicPage(String pageType, String pageUrl) {
        this.pageType = pageType;
        this.pageUrl = pageUrl;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Gives the unit the page's URL, type and publisher (the unit's own publisher, else the one
     * of Taboola.init, when the page has none), the placement, mode and listener.
     */
    public void addUnitToPage(TBLClassicUnit unit, String placement, String mode, int placementType,
                              TBLClassicListener listener) {
        unit.setPageUrl(pageUrl).setPageType(pageType).setPlacement(placement).setMode(mode);
        if (!TextUtils.isEmpty(publisher)) {
            unit.setPublisherName(publisher);
        } else if (TextUtils.isEmpty(unit.getPublisherName()) && Taboola.getPublisherInfo() != null) {
            unit.setPublisherName(Taboola.getPublisherInfo().getPublisherName());
        }
        if (listener != null) {
            unit.setTBLClassicListener(listener);
        }
        if (!units.contains(unit)) {
            units.add(unit);
        }
    }

    /** Each unit of the page shows its next batch. */
    public void refreshPage() {
        for (TBLClassicUnit unit : units) {
            unit.refresh();
        }
    }

    public TBLStoriesUnit buildStoriesUnit(Context context, String placement, String mode, TBLStoriesListener listener) {
        return new TBLStoriesUnit(context, this, placement, mode, listener);
    }

    public String getPublisher() {
        return publisher;
    }
}
