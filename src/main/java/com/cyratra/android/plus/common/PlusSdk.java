/*
 * Abstract supplier of the context, storage, executors, Gson, advertising id and senders that
 * EventReporter reads once in its constructor, plus static build information. Because buildType is
 * fixed to "release", isDebugBuild returns false.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TBLMobileEvent;
import com.cyratra.android.plus.core.ConfigManager;
import com.cyratra.android.plus.core.ExecutorProvider;

public abstract class PlusSdk {
    private static final String sdkVersion = "3.5.2";
    private static final String buildType = "release";

    public abstract com.cyratra.android.plus.common.api.SdkHandlers getEventSender();

    public abstract TBLAdvertisingIdInfo getAdvertisingIdInfo();

    public abstract Gson getGson();

    public abstract ExecutorProvider getExecutorProvider();

    public abstract void trackEvent(TBLMobileEvent... mobileEvents);

    public abstract Context getContext();

    public abstract LocalStorage getStorage();

    public abstract void flush();

    public abstract ConfigManager getConfigManager();

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static boolean isDebugBuild() {
        // TextUtils.equals handles null, so a null build type would also count as non-debug.
        return TextUtils.equals(getBuildType(), "debug");
    }

    public static String getBuildType() {
        return buildType;
    }
}
