package com.cyratra.android.global_components.eventsmanager.events;

import java.util.HashMap;
import java.util.Map;

/**
 * One event reported through TaboolaSdk.reportEvents: a name and its string properties.
 */
public class TBLMobileEvent {

    private final String name;
    private final Map<String, String> data;

    public TBLMobileEvent(String name, Map<String, String> data) {
        this.name = name;
        // A copy, so later changes to the caller's map do not alter the queued event.
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
    }
}
