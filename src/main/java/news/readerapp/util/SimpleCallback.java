/*
 * Callback carrying a single completion signal with no result.
 */
package news.readerapp.util;

public interface SimpleCallback {
    void onComplete();
}
