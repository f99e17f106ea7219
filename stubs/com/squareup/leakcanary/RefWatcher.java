// Stand-in for LeakCanary 1.x: the watcher returned by install; this one watches nothing.
package com.squareup.leakcanary;

public final class RefWatcher {

    public static final RefWatcher DISABLED = new RefWatcher();

    private RefWatcher() {
    }
}
