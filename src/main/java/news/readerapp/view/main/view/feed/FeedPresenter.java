/*
 * Contract between a feed screen and its presenter: start on create, refresh for the next batch,
 * forced reload, error reporting, and wiring of context and native listener.
 */
package news.readerapp.view.main.view.feed;

import android.content.Context;

import com.cyratra.android.listeners.TBLNativeListener;

import news.readerapp.base.Action;

public interface FeedPresenter extends Action {

    void refresh();

    void showError(String message);

    void onCreate();
    
    void setContext(Context context);

    void updateContent(boolean b);

    void setNativeListener(TBLNativeListener listener);
}
