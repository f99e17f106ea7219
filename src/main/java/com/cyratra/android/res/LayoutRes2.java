/*
 * Holds the layout resource ids of the scheduled notifications as constants, each copied from the
 * R.layout value of the same name when the class initializes. They cover collapsed and expanded
 * forms of the single, multiple, read-more, hint and sponsored-content notifications, plus a
 * broken-notification layout and an arrow placeholder.
 */
package com.cyratra.android.res;

import com.cyratra.android.R;

/**
 * Layout resource ids of the scheduled notifications.
 * Each field is the generated R value of the same name.
 */
public final class LayoutRes2 {

    /**
     * This holds the id of the layout named broken_notification_layout. Like every field here, it
     * is a plain copy of R.layout with no logic attached.
     */
    public static final int broken_notification_layout = R.layout.broken_notification_layout;
    public static final int layout_multiple_notification_collapsed = R.layout.layout_multiple_notification_collapsed;
    public static final int layout_multiple_notification_expanded = R.layout.layout_multiple_notification_expanded;
    /**
     * The collapsed single-notification layouts come in two forms, v1 and v2. The v2 field and its
     * R entry share the exact spelling collapserd, and that spelling must stay in step with the
     * resource file name.
     */
    public static final int layout_notification_collapsed_v1 = R.layout.layout_notification_collapsed_v1;
    public static final int layout_notification_collapserd_v2 = R.layout.layout_notification_collapserd_v2;
    public static final int layout_notification_expanded = R.layout.layout_notification_expanded;
    /**
     * The hint and item layouts have no expanded counterpart in this list.
     */
    public static final int layout_notification_hint_collapsed = R.layout.layout_notification_hint_collapsed;
    public static final int layout_notification_item = R.layout.layout_notification_item;
    public static final int layout_notification_read_more_collapsed = R.layout.layout_notification_read_more_collapsed;
    public static final int layout_notification_read_more_expanded = R.layout.layout_notification_read_more_expanded;
    /**
     * Sponsored collapsed layouts come as a base id, numbered variants 1 to 6 and a default. Code
     * that picks one by number must stay within 1 to 6, or fall back to the default or base id,
     * because no other numbers exist here.
     */
    public static final int layout_sponsored_content_collapsed = R.layout.layout_sponsored_content_collapsed;
    public static final int layout_sponsored_content_collapsed_1 = R.layout.layout_sponsored_content_collapsed_1;
    public static final int layout_sponsored_content_collapsed_2 = R.layout.layout_sponsored_content_collapsed_2;
    public static final int layout_sponsored_content_collapsed_3 = R.layout.layout_sponsored_content_collapsed_3;
    public static final int layout_sponsored_content_collapsed_4 = R.layout.layout_sponsored_content_collapsed_4;
    public static final int layout_sponsored_content_collapsed_5 = R.layout.layout_sponsored_content_collapsed_5;
    public static final int layout_sponsored_content_collapsed_6 = R.layout.layout_sponsored_content_collapsed_6;
    public static final int layout_sponsored_content_collapsed_default = R.layout.layout_sponsored_content_collapsed_default;
    /**
     * The expanded sponsored layouts mirror the collapsed set one for one: base, 1 to 6, and
     * default. That pairing lets the same number select both forms.
     */
    public static final int layout_sponsored_content_expanded = R.layout.layout_sponsored_content_expanded;
    public static final int layout_sponsored_content_expanded_1 = R.layout.layout_sponsored_content_expanded_1;
    public static final int layout_sponsored_content_expanded_2 = R.layout.layout_sponsored_content_expanded_2;
    public static final int layout_sponsored_content_expanded_3 = R.layout.layout_sponsored_content_expanded_3;
    public static final int layout_sponsored_content_expanded_4 = R.layout.layout_sponsored_content_expanded_4;
    public static final int layout_sponsored_content_expanded_5 = R.layout.layout_sponsored_content_expanded_5;
    public static final int layout_sponsored_content_expanded_6 = R.layout.layout_sponsored_content_expanded_6;
    public static final int layout_sponsored_content_expanded_default = R.layout.layout_sponsored_content_expanded_default;
    /**
     * The arrow placeholder is a layout resource, unlike the drawable placeholders held elsewhere.
     */
    public static final int placeholder_notification_arrow = R.layout.placeholder_notification_arrow;

    /**
     * The private constructor prevents instantiation.
     */
    private LayoutRes2() {
    }
}
