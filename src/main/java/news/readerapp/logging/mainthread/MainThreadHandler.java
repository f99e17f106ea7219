/*
 * Declares an empty public class with no fields or methods.
 */
package news.readerapp.logging.mainthread;

public class MainThreadHandler {
}
