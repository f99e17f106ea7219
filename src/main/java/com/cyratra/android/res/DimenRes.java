/*
 * Holds nine dimension resource ids from the generated R class as public static constants in a
 * class that cannot be instantiated. Each value is read from R when the class initializes, so
 * callers get exactly the R ids.
 */
package com.cyratra.android.res;

import com.cyratra.android.R;

/**
 * Dimension resource ids of the scheduled notification layouts.
 * Each field is the generated R value of the same name.
 */
public final class DimenRes {

    /**
     * Each right-hand side must name an existing R.dimen entry or the class will not compile. The
     * field names are kept letter for letter as R spells them.
     */
    public static final int img_single_collapsed_read_more_height = R.dimen.img_single_collapsed_read_more_height;
    public static final int img_single_collapsed_read_more_widht = R.dimen.img_single_collapsed_read_more_widht;
    public static final int img_single_expanded_read_more_height = R.dimen.img_single_expanded_read_more_height;
    public static final int row_height_expanded_multiple_thumbnails = R.dimen.row_height_expanded_multiple_thumbnails;
    public static final int single_collapsed_v1_thumbnail_size = R.dimen.single_collapsed_v1_thumbnail_size;
    public static final int single_collapsed_v2_thumbnail_size = R.dimen.single_collapsed_v2_thumbnail_size;
    public static final int tbn_collapsed_stream_image_height = R.dimen.tbn_collapsed_stream_image_height;
    public static final int tbn_collapsed_stream_image_width = R.dimen.tbn_collapsed_stream_image_width;
    public static final int tbn_expanded_img_height = R.dimen.tbn_expanded_img_height;

    /**
     * A private constructor stops instantiation, because the class only carries constants.
     */
    private DimenRes() {
    }
}
