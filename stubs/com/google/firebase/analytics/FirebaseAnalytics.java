// Stand-in for Firebase Analytics: keeps logged events and user properties where a run can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<Event> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs an event; the parameters are copied, so later changes to the bundle are not seen. */
    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? new Bundle() : new Bundle(params));
        synchronized (this) {
            loggedEvents.add(event);
        }
    }

    /** Sets a user property; a null value clears it. */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        FirebaseAnalytics analytics = current();
        if (analytics == null) {
            return Collections.emptyList();
        }
        synchronized (analytics) {
            return Collections.unmodifiableList(new ArrayList<>(analytics.loggedEvents));
        }
    }

    /** The user properties set so far. */
    public static Map<String, String> getUserProperties() {
        FirebaseAnalytics analytics = current();
        if (analytics == null) {
            return Collections.emptyMap();
        }
        synchronized (analytics) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(analytics.userProperties));
        }
    }

    private static synchronized FirebaseAnalytics current() {
        return instance;
    }

    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }
}
