package com.cyratra.android.plus.core.kill_switch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.ExceptionHandler;
import com.cyratra.android.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Uncaught-exception handler registered with the ad SDK. It keeps the times of recent crashes in
 * preferences, reports each crash through the configured actions and reports the block once the
 * crashes within the period reach the limit. KillSwitchChecker reads the same times.
 */
public class FrequentCrashBlocker implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "FrequentCrashBlocker";
    private static final String PREFS_NAME = "tb_frequent_crash_block";
    private static final String KEY_CRASH_TIMES = "crash_times";

    private final Context context;
    private final FrequentCrashBlockConfig config;
    private final ExceptionHandler exceptionHandler;

    public FrequentCrashBlocker(@NonNull Context context, @NonNull FrequentCrashBlockConfig config,
                                @NonNull ExceptionHandler exceptionHandler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        try {
            int crashCount = recordCrash(context, config, System.currentTimeMillis());
            if (crashCount >= config.getMaxCrashCount()) {
                exceptionHandler.reportFrequentCrashBlocked(crashCount);
            }
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));
            // Blocks this thread for at most the handler's wait limit while the reports go out.
            exceptionHandler.handleUncaughtException(throwable.getMessage(), stackTrace.toString(),
                    crashCount, config.getCrashCountPeriodMs(), config.getCrashActions());
        } catch (Throwable t) {
            Logger.error(TAG, "uncaughtException: handling failed " + t, t);
        }
    }

    /**
     * Stores this crash with the earlier ones still inside the period and returns their number.
     * Written with commit, since the process is about to end.
     */
    private static int recordCrash(Context context, FrequentCrashBlockConfig config, long now) {
        synchronized (FrequentCrashBlocker.class) {
            List<Long> crashTimes = readRecentCrashTimes(context, config, now);
            crashTimes.add(now);
            getPrefs(context).edit().putString(KEY_CRASH_TIMES, TextUtils.join(",", crashTimes)).commit();
            return crashTimes.size();
        }
    }

    /**
     * The number of stored crashes within the period that ends now.
     */
    static int countRecentCrashes(Context context, FrequentCrashBlockConfig config, long now) {
        synchronized (FrequentCrashBlocker.class) {
            return readRecentCrashTimes(context, config, now).size();
        }
    }

    private static List<Long> readRecentCrashTimes(Context context, FrequentCrashBlockConfig config, long now) {
        List<Long> result = new ArrayList<>();
        String stored = getPrefs(context).getString(KEY_CRASH_TIMES, "");
        if (TextUtils.isEmpty(stored)) {
            return result;
        }
        for (String value : stored.split(",")) {
            try {
                long time = Long.parseLong(value);
                if (now - time <= config.getCrashCountPeriodMs()) {
                    result.add(time);
                }
            } catch (NumberFormatException e) {
                Logger.w(TAG, "skipping stored crash time " + value);
            }
        }
        return result;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
