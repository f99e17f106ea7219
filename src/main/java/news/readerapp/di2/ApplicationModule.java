/*
 * Holds one ReaderApplication and returns that same object both as the application and as its
 * Context.
 */
package news.readerapp.di2;

import android.content.Context;

import news.readerapp.ReaderApplication;

public class ApplicationModule {

    private final ReaderApplication application;

    public ApplicationModule(ReaderApplication application) {
        this.application = application;
    }

    ReaderApplication getApplication() {
        return application;
    }

    Context getContext() {
        return application;
    }
}
