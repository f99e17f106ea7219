package com.beltara.hoood;

import news.readerapp.R;

/**
 * Colour resource ids of the push message notifications.
 * Each field is the generated R value of the same name.
 */
public final class ColorRes {

    public static final int nc_color_text = R.color.nc_color_text;
    public static final int nc_color_title = R.color.nc_color_title;

    private ColorRes() {
    }
}
