/*
 * Reads shortcut data from two sources: the system ShortcutManager, and the demo-mode JSON kept by
 * DemoModeStorage. getCurrentShortcutName builds on getCreatedShortcuts to map the stored current
 * uuid to its name.
 */
package news.readerapp.shortcuts;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShortcutHelper {
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static List<ShortcutInfo> getShortcuts(Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> result = new ArrayList<>();
        HashSet<String> uniqueIds = new HashSet<>();
        // Dynamic shortcuts come first; immutable ones are skipped and the ids seen are recorded.
        for (ShortcutInfo info : shortcutManager.getDynamicShortcuts()) {
            if (!info.isImmutable()) {
                result.add(info);
                uniqueIds.add(info.getId());
            }
        }

        for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
            // A pinned shortcut that is also dynamic is added only once, keeping the dynamic
            // copy's position.
            if (!info.isImmutable() && !uniqueIds.contains(info.getId())) {
                result.add(info);
                uniqueIds.add(info.getId());
            }
        }
        return result;
    }
    public static String getCurrentShortcutName(DemoModeStorage demoModeStorage) {
        String currentShortcutId = demoModeStorage.getCurrentShortcutUuid();
        List<DemoShortcut> allShortcuts = ShortcutHelper.getCreatedShortcuts(demoModeStorage);
        String name = "";
        for (DemoShortcut shortcut : allShortcuts) {
            // The match ignores case and the loop keeps going, so the last match wins; a null
            // current uuid matches nothing and gives an empty string.
            if (shortcut.getUuid().equalsIgnoreCase(currentShortcutId)) {
                name = shortcut.getName();
            }
        }
        return name;
    }
    public static ArrayList<DemoShortcut> getCreatedShortcuts(DemoModeStorage demoModeStorage) {
        Gson gson = new Gson();
        String json = demoModeStorage.getCreatedShortcuts();
        Type type = new TypeToken<ArrayList<DemoShortcut>>() {
        }.getType();
        ArrayList<DemoShortcut> shortcuts = gson.fromJson(json, type);
        // Gson yields null for the empty string stored when nothing was saved; null and empty
        // results both become a new empty list.
        if (shortcuts != null && !shortcuts.isEmpty()) {
            return shortcuts;
        }
        return new ArrayList<>();
    }

}
