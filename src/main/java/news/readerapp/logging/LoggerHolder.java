/*
 * Lazily creates one MainThreadLogger on the first getLogger call and returns that same instance
 * afterward.
 */
package news.readerapp.logging;

import news.readerapp.logging.mainthread.MainThreadLogger;

public class LoggerHolder {

    private static MainThreadLogger logger;

    public static MainThreadLogger getLogger() {
        if (logger == null) {
            logger = new MainThreadLogger();
        }
        return logger;

    }
}
