/*
 * Copies the app package's notification layout ids into one class the SDK reads; each constant
 * takes the R.layout id of the same name, so a renamed or removed layout fails the build here.
 */
package com.beltara.hoood;

import news.readerapp.R;

/**
 * Layout resource ids of the push message notifications.
 * Each field is the generated R value of the same name.
 */
public final class LayoutRes2 {

    /**
     * Collapsed and expanded layouts come in variants numbered 0 to 2; the single ones also have
     * an expanded variant 3, which has no collapsed partner.
     */
    public static final int multi_notify_collapsed_0 = R.layout.multi_notify_collapsed_0;
    public static final int multi_notify_collapsed_1 = R.layout.multi_notify_collapsed_1;
    public static final int multi_notify_collapsed_2 = R.layout.multi_notify_collapsed_2;
    public static final int multi_notify_expanded_0 = R.layout.multi_notify_expanded_0;
    public static final int multi_notify_expanded_1 = R.layout.multi_notify_expanded_1;
    public static final int multi_notify_expanded_2 = R.layout.multi_notify_expanded_2;
    public static final int single_notify_collapsed_0 = R.layout.single_notify_collapsed_0;
    public static final int single_notify_collapsed_1 = R.layout.single_notify_collapsed_1;
    public static final int single_notify_collapsed_2 = R.layout.single_notify_collapsed_2;
    public static final int single_notify_expanded_0 = R.layout.single_notify_expanded_0;
    public static final int single_notify_expanded_1 = R.layout.single_notify_expanded_1;
    public static final int single_notify_expanded_2 = R.layout.single_notify_expanded_2;
    public static final int single_notify_expanded_3 = R.layout.single_notify_expanded_3;

    /**
     * Holds only constants, so it is not instantiated.
     */
    private LayoutRes2() {
    }
}
