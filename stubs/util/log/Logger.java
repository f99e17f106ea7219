// Stand-in for util.log.Logger: a static logging facade that hands every call on to Timber.
package util.log;

import timber.log.Timber;

public final class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }
}
