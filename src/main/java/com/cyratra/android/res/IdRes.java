/*
 * Gathers the view ids of the scheduled notification layouts into one holder, so other packages
 * can refer to them by name. Every field copies the R.id value of the same name when the class
 * initializes. No field is computed, so two fields are equal only if R gives them the same id.
 */
package com.cyratra.android.res;

import com.cyratra.android.R;

/**
 * View ids in the scheduled notification layouts.
 * Each field is the generated R value of the same name.
 */
public final class IdRes {

    /**
     * The action_ ids come as an icon and a text view, plus a button, container, icon and text for
     * the "next" action.
     */
    public static final int action_iv = R.id.action_iv;
    public static final int action_next_button = R.id.action_next_button;
    public static final int action_next_container = R.id.action_next_container;
    public static final int action_next_icon = R.id.action_next_icon;
    public static final int action_next_text = R.id.action_next_text;
    public static final int action_tv = R.id.action_tv;
    public static final int application_icon = R.id.application_icon;
    public static final int application_name = R.id.application_name;
    /**
     * The bottom and top notification container ids sit alphabetically at opposite ends of the
     * list. Each is separate from the items_container and item_root ids further down.
     */
    public static final int bottom_notification_container = R.id.bottom_notification_container;
    public static final int brand = R.id.brand;
    public static final int brand_with_margin = R.id.brand_with_margin;
    public static final int branding = R.id.branding;
    /**
     * The content ids come in a left and a right form (content_img and content_img_right, with
     * their containers). Code that picks one form must look up the matching container id.
     */
    public static final int content_description = R.id.content_description;
    public static final int content_image = R.id.content_image;
    public static final int content_image_container = R.id.content_image_container;
    public static final int content_image_container_right = R.id.content_image_container_right;
    public static final int content_img = R.id.content_img;
    public static final int content_img_right = R.id.content_img_right;
    public static final int content_title = R.id.content_title;
    public static final int description = R.id.description;
    public static final int fire_icon = R.id.fire_icon;
    public static final int item_root = R.id.item_root;
    public static final int items_container = R.id.items_container;
    public static final int next_layout = R.id.next_layout;
    public static final int notification_index = R.id.notification_index;
    public static final int prev_layout = R.id.prev_layout;
    public static final int random_number_tv = R.id.random_number_tv;
    /**
     * The sponsored title and label ids come in colour variants (blue, gray) plus a bottom title.
     * A layout may hold only some of them, so looking up a variant that is not in the inflated
     * layout finds nothing.
     */
    public static final int sponsored_content_title = R.id.sponsored_content_title;
    public static final int sponsored_content_title_blue = R.id.sponsored_content_title_blue;
    public static final int sponsored_content_title_bottom = R.id.sponsored_content_title_bottom;
    public static final int sponsored_content_title_gray = R.id.sponsored_content_title_gray;
    public static final int sponsored_label_blue = R.id.sponsored_label_blue;
    public static final int sponsored_label_gray = R.id.sponsored_label_gray;
    /**
     * There are four time ids (time, time_divider, time_img, time_txt), which are distinct values.
     * They are not aliases of one view.
     */
    public static final int time = R.id.time;
    public static final int time_divider = R.id.time_divider;
    public static final int time_img = R.id.time_img;
    public static final int time_txt = R.id.time_txt;
    /**
     * The four title ids split the title by line count (single, two, multi), alongside the plain
     * title id.
     */
    public static final int title = R.id.title;
    public static final int title_multi_line = R.id.title_multi_line;
    public static final int title_single_line = R.id.title_single_line;
    public static final int title_two_lines = R.id.title_two_lines;
    public static final int top_notification_container = R.id.top_notification_container;

    /**
     * The private constructor keeps this a constants-only holder.
     */
    private IdRes() {
    }
}
