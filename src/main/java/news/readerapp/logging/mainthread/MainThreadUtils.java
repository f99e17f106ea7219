/*
 * Declares an empty public class with no members.
 */
package news.readerapp.logging.mainthread;

public class MainThreadUtils {
}
