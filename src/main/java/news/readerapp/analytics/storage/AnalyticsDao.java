/*
 * Room data access interface for the analytics event table: delete every row, insert one event, or
 * read all stored events.
 */
package news.readerapp.analytics.storage;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AnalyticsDao {

  @WorkerThread
  @Query("DELETE FROM analytics_event_table")
  void clearEvents();

  @WorkerThread
  @Insert
  void insertEvent(AnalyticsEvent analyticsEvent);

  /**
   * Oldest first; timestamps are stored as text, so they sort as strings.
   */
  @WorkerThread
  @Query("SELECT * from analytics_event_table ORDER BY event_timestamp ASC")
  List<AnalyticsEvent> getAllEvents();
}
