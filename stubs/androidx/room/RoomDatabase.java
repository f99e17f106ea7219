// Stand-in for androidx.room (runtime): base class of databases; opens SQLite through the generated class's SQLiteOpenHelper.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

public abstract class RoomDatabase {

    private volatile SQLiteOpenHelper openHelper;

    /**
     * Implemented by the generated <Name>_Impl class: returns the helper that opens the database
     * file configuration.name and, in onCreate, creates the tables.
     */
    protected abstract SQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    /** Called once by the builder, right after the generated class is instantiated. */
    public void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
    }

    private SQLiteDatabase database() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Blocking calls may not run inside a suspending transaction. This runtime has no suspending
     * transactions, so there is nothing that could be violated.
     */
    public void assertNotSuspendingTransaction() {
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(database().compileStatement(sql));
    }

    public Cursor query(RoomSQLiteQuery query, CancellationSignal signal) {
        return database().rawQuery(query.getSql(), null, signal);
    }

    public void beginTransaction() {
        database().beginTransaction();
    }

    public void setTransactionSuccessful() {
        database().setTransactionSuccessful();
    }

    /** Ends the transaction: commits it if it was marked successful, rolls it back otherwise. */
    public void endTransaction() {
        database().endTransaction();
    }

    /** Builds a database; made by Room.databaseBuilder. */
    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> databaseClass;
        private final String name;

        Builder(Context context, Class<T> databaseClass, String name) {
            this.context = context;
            this.databaseClass = databaseClass;
            this.name = name;
        }

        /** Instantiates the generated <Name>_Impl class by reflection and initialises it. */
        public T build() {
            if (context == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            if (databaseClass == null) {
                throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
            }
            T db = Room.getGeneratedImplementation(databaseClass, "_Impl");
            db.init(new DatabaseConfiguration(context, name));
            return db;
        }
    }
}
