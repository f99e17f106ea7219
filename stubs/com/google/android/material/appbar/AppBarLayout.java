// Stand-in for material: AppBarLayout, a vertical LinearLayout that collapses by sliding up out of view.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, isLaidOut());
    }

    /** The change is applied at once; there is no animation. */
    public void setExpanded(boolean expanded, boolean animate) {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            int topMargin = expanded ? 0 : -getHeight();
            if (params.topMargin != topMargin) {
                params.topMargin = topMargin;
                setLayoutParams(params);
            }
        }
    }
}
