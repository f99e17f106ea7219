/*
 * Persists analytics events off the caller's thread and hands them back in batches, emptying the
 * table as they are read. Saves and the read-then-delete step both go through one static
 * single-thread executor and a static lock, so a save cannot land between reading all events and
 * clearing the table. Loaded events are delivered through the callback executor.
 */
package news.readerapp.analytics.storage;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.room.Room;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import news.readerapp.concurrent.WorkerExecutor;

public class AnalyticsStorage {


  private static final Object LOCK = new Object();
  /**
   * Static, so every instance shares one thread; work from all instances runs in submission order.
   */
  private static Executor executor = Executors.newSingleThreadExecutor();
  private WorkerExecutor callbackExecutor;
  private AnalyticsDao dao;

  public AnalyticsStorage(Context context, WorkerExecutor callbackExecutor) {
    AnalyticsDatabase db = Room
        .databaseBuilder(context, AnalyticsDatabase.class, "database-analytics")
        .build();
    dao = db.getAnalyticsDao();
    this.callbackExecutor = callbackExecutor;
  }

  @AnyThread
  public void saveEvent(AnalyticsEvent event) {
    executor.execute(() -> {
      synchronized (LOCK) {
        dao.insertEvent(event);
      }
    });
  }

  @AnyThread
  public void loadAndClearEvents(EventsCallback callback) {
    executor.execute(() -> {
      synchronized (LOCK) {
        final List<AnalyticsEvent> allEvents = dao.getAllEvents();
        // Clearing right after the read means each event is handed out only once. If the callback
        // drops the events, they are gone.
        dao.clearEvents();
        callbackExecutor.execute(() -> callback.onEventsLoaded(allEvents));
      }
    });
  }

  public interface EventsCallback {

    @AnyThread
    void onEventsLoaded(@Size(min = 0) @NonNull List<AnalyticsEvent> events);
  }
}
