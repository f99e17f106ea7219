// Stand-in for androidx.room (runtime): what a generated database class needs to open its database.
package androidx.room;

import android.content.Context;

public class DatabaseConfiguration {

    /** The context to open the database with. */
    public final Context context;

    /** The database file name, as given to Room.databaseBuilder. */
    public final String name;

    DatabaseConfiguration(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
