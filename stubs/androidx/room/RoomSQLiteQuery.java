// Stand-in for androidx.room (runtime): a query's SQL and its argument count.
package androidx.room;

public class RoomSQLiteQuery {

    private final String query;
    private final int argCount;

    private RoomSQLiteQuery(String query, int argCount) {
        this.query = query;
        this.argCount = argCount;
    }

    /** Returns a query for the given SQL with argumentCount arguments. */
    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        if (argumentCount != 0) {
            // No bind methods exist here, so arguments could never be given.
            throw new UnsupportedOperationException("Queries with arguments are not supported: " + query);
        }
        return new RoomSQLiteQuery(query, argumentCount);
    }

    public String getSql() {
        return query;
    }

    public int getArgCount() {
        return argCount;
    }

    /** Gives the query back. Queries are not pooled here, so there is nothing to keep. */
    public void release() {
    }
}
