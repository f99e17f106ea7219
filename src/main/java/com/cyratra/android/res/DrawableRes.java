package com.cyratra.android.res;

import com.cyratra.android.R;

/**
 * Drawable resource ids of the scheduled notifications (placeholders and action backgrounds).
 * Each field is the generated R value of the same name.
 */
public final class DrawableRes {

    public static final int placeholder = R.drawable.placeholder;
    public static final int round_corners_blue = R.drawable.round_corners_blue;
    public static final int round_corners_transparent = R.drawable.round_corners_transparent;
    public static final int thumbnail_read_more_collapsed_default = R.drawable.thumbnail_read_more_collapsed_default;
    public static final int thumbnail_read_more_expanded_default = R.drawable.thumbnail_read_more_expanded_default;

    private DrawableRes() {
    }
}
