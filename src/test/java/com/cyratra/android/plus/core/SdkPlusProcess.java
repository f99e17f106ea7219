package com.cyratra.android.plus.core;

import com.cyratra.android.TaboolaSdk;
import com.cyratra.android.context.AppContextHolder;
import com.cyratra.android.plus.common.PlusSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import news.readerapp.Host;

/**
 * Robolectric keeps static state from one test to the next; a real start is a new process. This
 * drops the SDK's process-wide objects so that the next init builds them on the running app, and
 * starts the SDK as an app does.
 */
public final class SdkPlusProcess {

    /** What the init callback was told, e.g. "ok SCHEDULED_NOTIFICATIONS". */
    public final List<String> results = new ArrayList<>();
    public SdkPlusCore core;

    private SdkPlusProcess() {
    }

    public static void restart() {
        ReflectionHelpers.setStaticField(TaboolaSdkPlus.class, "singleton", null);
        ReflectionHelpers.setField(TaboolaSdk.getInstance(), "networkManager", null);
        AppContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        // An earlier start's FrequentCrashBlocker would count and report this start's crashes too.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** A new process calls TaboolaSdkPlus.init; returns once each feature has answered. */
    public static SdkPlusProcess start(String publisher, NotificationType... features) {
        restart();
        SdkPlusProcess process = new SdkPlusProcess();
        TaboolaSdkPlus.init(new SdkPlusPublisherInfo().setConfigId("conf1").setPublisherName(publisher)
                .setFeatures(features), new ExternalFeatureCallback() {
            @Override
            public void onFeatureSuccess(TaboolaSdkPlus sdkPlus, NotificationType type) {
                process.results.add("ok " + type);
            }

            @Override
            public void onFeatureFailed(NotificationType type, Throwable error) {
                process.results.add("failed " + type + ": " + error);
            }
        });
        AtomicReference<PlusSdk> core = new AtomicReference<>();
        TaboolaSdkPlus.getSdkPlusCoreAsync(new EventCallback() {
            @Override
            public void onEvent(PlusSdk sdk) {
                core.set(sdk);
            }

            @Override
            public void onError(Throwable error) {
                process.results.add("core failed: " + error);
            }
        });
        new Host().runUntil(() -> process.results.size() >= features.length, 20);
        process.core = (SdkPlusCore) core.get();
        return process;
    }
}
