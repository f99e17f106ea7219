package com.beltara.hoood;

import news.readerapp.R;

/**
 * View ids in the push message notification layouts.
 * Each field is the generated R value of the same name.
 */
public final class IdRes {

    public static final int message_big_icon = R.id.message_big_icon;
    public static final int message_subtitle = R.id.message_subtitle;
    public static final int message_title = R.id.message_title;
    public static final int mm_icon = R.id.mm_icon;
    public static final int nc_banner = R.id.nc_banner;
    public static final int nc_icon = R.id.nc_icon;
    public static final int nc_text = R.id.nc_text;
    public static final int nc_title = R.id.nc_title;
    public static final int next_message = R.id.next_message;
    public static final int previous_message = R.id.previous_message;

    private IdRes() {
    }
}
