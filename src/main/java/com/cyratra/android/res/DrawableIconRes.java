package com.cyratra.android.res;

import com.cyratra.android.R;

/**
 * Icon drawable resource ids of the scheduled notifications.
 * Each field is the generated R value of the same name.
 */
public final class DrawableIconRes {

    public static final int ic_notification_action_change = R.drawable.ic_notification_action_change;

    private DrawableIconRes() {
    }
}
