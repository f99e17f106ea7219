/*
 * Room database holding only the analytics event table at schema version 1, and exposing its DAO.
 */
package news.readerapp.analytics.storage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AnalyticsEvent.class}, version = 1, exportSchema = false)
public abstract class AnalyticsDatabase extends RoomDatabase {

  public abstract AnalyticsDao getAnalyticsDao();
}
