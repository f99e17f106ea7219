// Stand-in for the outside ad SDK (com.cyratra.android): the thumbnail view of an item.
package com.cyratra.android.tblnative;

import android.content.Context;
import android.widget.ImageView;

public class TBLImageView extends ImageView {
    private TBLRecommendationItem item;

    public TBLImageView(Context context) {
        super(context);
    }

    void setItem(TBLRecommendationItem item) {
        this.item = item;
    }

    /** Handles a click as a click on the item (opens its URL). */
    public void handleClick() {
        if (item != null) {
            item.handleClick(getContext());
        }
    }
}
