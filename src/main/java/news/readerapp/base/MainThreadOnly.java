package news.readerapp.base;

import androidx.annotation.UiThread;

/**
 * This interface is for making the information that an action must be called on the main thread explicit for the user.
 */
@UiThread
public interface MainThreadOnly {
}
