// Stand-in for androidx.sqlite: a compiled statement whose arguments are bound by 1-based index.
package androidx.sqlite.db;

public interface SupportSQLiteStatement {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindString(int index, String value);

    /** Runs an INSERT; returns the row id of the inserted row, or -1 if none was inserted. */
    long executeInsert();

    /** Runs an UPDATE or DELETE; returns the number of rows changed. */
    int executeUpdateDelete();
}
