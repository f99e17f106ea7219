// Stand-in for androidx.core: ShortcutManagerCompat, handing on to the framework ShortcutManager.
package androidx.core.content.pm;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.ShortcutManager;

/**
 * Always uses ShortcutManager; androidx broadcasts to launchers before API 26.
 */
public class ShortcutManagerCompat {

    public static boolean requestPinShortcut(Context context, ShortcutInfoCompat shortcut, IntentSender callback) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager.requestPinShortcut(shortcut.toShortcutInfo(), callback);
    }
}
