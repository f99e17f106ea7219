// Stand-in for androidx.room (runtime): cursor helpers for generated DAO code.
package androidx.room.util;

import android.database.Cursor;

public class CursorUtil {

    private CursorUtil() {
    }

    /** The index of the column name, also found when the cursor names it in backticks; throws if absent. */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        index = c.getColumnIndex("`" + name + "`");
        if (index >= 0) {
            return index;
        }
        return c.getColumnIndexOrThrow(name);
    }
}
