// Stand-in for LeakCanary 1.x: no heap analysis here; the app never runs in an analyzer process.
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {

    private LeakCanary() {
    }

    /** Returns a watcher that watches nothing, since no heap analysis runs here. */
    public static RefWatcher install(Application application) {
        return RefWatcher.DISABLED;
    }

    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }
}
