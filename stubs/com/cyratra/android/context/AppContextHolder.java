// Stand-in for the outside ad SDK (com.cyratra.android): holds the application context.
package com.cyratra.android.context;

import android.content.Context;

/**
 * getContext gives the context set with setContext or, before that, the running Application
 * (android.app.ActivityThread.currentApplication()), since Taboola.init takes no context.
 */
public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private volatile Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null || context.getApplicationContext() == null
                ? context : context.getApplicationContext();
    }

    public Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // No running application (plain JVM): the context stays null.
            }
        }
        return context;
    }
}
