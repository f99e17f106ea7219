/*
 * Implements the analytics DAO directly against Room's runtime helpers. It binds an event's four
 * fields to a pooled insert statement and rebuilds events from cursor rows. One shared
 * EventPropertiesConverter turns the properties map into JSON text on write and back into a map on
 * read. The insert and the bulk delete each run inside their own transaction. All three methods
 * first assert that no suspending transaction is active. Pooled statements and queries are
 * released in finally blocks, so they return to Room even when a call throws.
 */
package news.readerapp.analytics.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public final class AnalyticsDaoImpl implements AnalyticsDao {

  private final RoomDatabase __db;

  // Builds and binds the insert statement for one event; reused by every insertEvent call.
  private final EntityInsertionAdapter<AnalyticsEvent> __insertionAdapterOfAnalyticsEvent;
  // Pooled DELETE statement: acquire it before each use and release it after.
  private final SharedSQLiteStatement __preparedStmtOfClearEvents;
  // One converter serves both the insert binder and row reading, so the JSON written and the JSON
  // parsed use the same format.
  private final EventPropertiesConverter converter = new EventPropertiesConverter();

  public AnalyticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalyticsEvent =
        new EntityInsertionAdapter<AnalyticsEvent>(__db) {
          @Override
          public String createQuery() {
            // With OR ABORT, a second event with an existing eventId fails the primary-key
            // constraint and the insert throws, instead of replacing the stored row.
            return "INSERT OR ABORT INTO `analytics_event_table` (`eventId`,`event_timestamp`,`event_name`,`event_properties`) VALUES (?,?,?,?)";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt,
              AnalyticsEvent value) {
            // Parameters are 1-based and follow the column order in the INSERT text: 1 eventId, 2
            // timestamp, 3 name, 4 properties. Null values are bound as SQL NULL because
            // bindString does not accept null.
            if (value.getEventId() == null) {
              stmt.bindNull(1);
            } else {
              stmt.bindString(1, value.getEventId());
            }
            if (value.getTimestamp() == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, value.getTimestamp());
            }
            if (value.getName() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.getName());
            }
            final String _tmp;
            // The whole map goes into one text column, e.g. a map with key a and value 1 is stored
            // as {"a":"1"}.
            _tmp = converter.toJson(value.getProperties());
            if (_tmp == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, _tmp);
            }
          }
        };
    this.__preparedStmtOfClearEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM analytics_event_table";
        return _query;
      }
    };
  }

  @Override
  public void clearEvents() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearEvents.acquire();
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release happens after the transaction ends, and on failure too, so the statement is
      // always returned to the pool.
      __preparedStmtOfClearEvents.release(_stmt);
    }
  }

  @Override
  public void insertEvent(AnalyticsEvent analyticsEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure throws here, so the transaction is not marked successful and is
      // rolled back.
      __insertionAdapterOfAnalyticsEvent.insert(analyticsEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AnalyticsEvent> getAllEvents() {
    final String _sql = "SELECT * from analytics_event_table ORDER BY event_timestamp ASC";
    // The query has no bind arguments, hence zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs with no copy flag and no cancellation signal; the cursor must be closed in
    // the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws here
      // rather than failing later inside the loop.
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "event_timestamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "event_properties");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AnalyticsEvent _item;
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpTimestamp;
        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final Map<String, String> _tmpProperties;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProperties);
        // Rebuilds the properties map from the stored JSON text.
        _tmpProperties = converter.fromJson(_tmp);
        _item = new AnalyticsEvent(_tmpEventId,_tmpTimestamp,_tmpName,_tmpProperties);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
