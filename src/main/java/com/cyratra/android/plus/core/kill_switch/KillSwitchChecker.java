package com.cyratra.android.plus.core.kill_switch;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Tells the features whether the kill switch or the frequent-crash block stops them.
 */
public final class KillSwitchChecker {

    private KillSwitchChecker() {
    }

    /**
     * True while the remote kill switch is off.
     */
    public static boolean isAllowed(@NonNull KillSwitchConfig config) {
        return !config.isKillSwitchActive();
    }

    /**
     * True when the guard is enabled and the crashes stored within its period reach its limit.
     */
    public static boolean isFrequentCrashBlocked(@NonNull Context context, @NonNull FrequentCrashBlockConfig config) {
        return config.isEnabled()
                && FrequentCrashBlocker.countRecentCrashes(context, config, System.currentTimeMillis()) >= config.getMaxCrashCount();
    }

    /**
     * The refresh job's name for the same check as isFrequentCrashBlocked.
     */
    public static boolean isBlocked(@NonNull Context context, @NonNull FrequentCrashBlockConfig config) {
        return isFrequentCrashBlocked(context, config);
    }
}
