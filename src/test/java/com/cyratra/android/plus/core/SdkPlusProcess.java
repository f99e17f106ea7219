package com.cyratra.android.plus.core;

import com.cyratra.android.TaboolaSdk;
import com.cyratra.android.context.AppContextHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps static state from one test to the next; a real start is a new process. This
 * drops the SDK's process-wide objects so that the next init builds them on the running app.
 */
public final class SdkPlusProcess {

    private SdkPlusProcess() {
    }

    public static void restart() {
        ReflectionHelpers.setStaticField(TaboolaSdkPlus.class, "singleton", null);
        ReflectionHelpers.setField(TaboolaSdk.getInstance(), "networkManager", null);
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
    }
}
