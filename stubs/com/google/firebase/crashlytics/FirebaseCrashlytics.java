// Stand-in for Firebase Crashlytics: keeps logged lines and recorded exceptions where a run can read them.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<String> loggedLines = new ArrayList<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void log(String message) {
        loggedLines.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable == null) {
            return; // Nothing to record.
        }
        recordedExceptions.add(throwable);
    }

    /** Custom keys are not kept. */
    public synchronized void setCustomKey(String key, String value) {
    }

    /** The lines given to log, oldest first. */
    public static List<String> getLoggedLines() {
        synchronized (INSTANCE) {
            return Collections.unmodifiableList(new ArrayList<>(INSTANCE.loggedLines));
        }
    }

    /** The exceptions given to recordException, oldest first. */
    public static List<Throwable> getRecordedExceptions() {
        synchronized (INSTANCE) {
            return Collections.unmodifiableList(new ArrayList<>(INSTANCE.recordedExceptions));
        }
    }
}
