// Stand-in for androidx.room (runtime): a query's SQL.
package androidx.room;

public class RoomSQLiteQuery {

    private final String query;

    private RoomSQLiteQuery(String query) {
        this.query = query;
    }

    /** Returns a query for the given SQL with argumentCount arguments. */
    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        if (argumentCount != 0) {
            // No bind methods exist here, so arguments could never be given.
            throw new UnsupportedOperationException("Queries with arguments are not supported: " + query);
        }
        return new RoomSQLiteQuery(query);
    }

    public String getSql() {
        return query;
    }

    /** Gives the query back. Queries are not pooled here, so there is nothing to keep. */
    public void release() {
    }
}
