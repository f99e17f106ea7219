package news.readerapp.logging.mainthread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadLogger extends com.squareup.otto.Bus {

    /**
     * Bound to the main looper at construction, so posted work runs on the main thread whatever
     * thread created it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Always hands the message on from the main thread, re-posting calls made on other threads.
    @Override
    public void post(Object message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(message);
        } else {
            mainHandler.post(() -> super.post(message));
        }
    }
}
