package com.beltara.hoood;

import news.readerapp.R;

/**
 * String resource ids of the push message notifications.
 * Each field is the generated R value of the same name.
 */
public final class StringRes2 {

    public static final int beltara_nc_media_next = R.string.beltara_nc_media_next;
    public static final int beltara_nc_media_previous = R.string.beltara_nc_media_previous;

    private StringRes2() {
    }
}
