/*
 * Supplies the Room database subclass for the analytics events. Its open helper creates one table
 * keyed by event id, and it hands out a single DAO built on demand over this database.
 */
package news.readerapp.analytics.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;

/**
 * The database class Room builds for AnalyticsDatabase: it creates the events table of
 * AnalyticsEvent and hands out the DAO.
 */
public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
    /**
     * The DAO is created once and reused, and volatile makes the assigned instance visible across
     * threads.
     */
    private volatile AnalyticsDao dao;

    @Override
    protected SQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The schema version is fixed at 1 and no cursor factory is passed.
        return new SQLiteOpenHelper(configuration.context, configuration.name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // IF NOT EXISTS keeps a repeat onCreate harmless. eventId is the primary key, so a
                // second row with the same id is refused, and every column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event_table` (`eventId` TEXT NOT NULL, "
                        + "`event_timestamp` TEXT NOT NULL, `event_name` TEXT NOT NULL, "
                        + "`event_properties` TEXT NOT NULL, PRIMARY KEY(`eventId`))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public AnalyticsDao getAnalyticsDao() {
        // The DAO is built on the first call and returned as-is after that.
        if (dao == null) {
            dao = new AnalyticsDaoImpl(this);
        }
        return dao;
    }
}
