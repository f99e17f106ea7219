/*
 * Gives each handler a log tag and an optional monitor, and reports each outgoing URL, decoded as
 * UTF-8, to that monitor with the current time in milliseconds.
 */
package com.cyratra.android.plus.common.network.handlers;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.monitor.MonitorHelper;
import com.cyratra.android.utils.Logger;

import java.net.URLDecoder;
import java.util.Date;

abstract class BaseHandler {
    private final String mTag;
    /**
     * Package-private so subclasses such as ConfigHandler read it directly; null means no
     * reporting.
     */
    MonitorHelper monitorHelper;

    BaseHandler(String tag) {
        this.mTag = tag;
    }

    void sendUrlToMonitor(String originUrl) {
        if (monitorHelper != null) {
            try {
                String url = URLDecoder.decode(originUrl, "UTF-8");
                monitorHelper.reportNetworkCall(new Date().getTime(),url);
            } catch (Exception e) {
                Logger.w(mTag, e.getMessage());
            }
        }
    }

    public void setMonitorManager(@Nullable MonitorHelper monitor) {
        this.monitorHelper = monitor;
    }
}
