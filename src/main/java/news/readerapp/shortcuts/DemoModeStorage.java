/*
 * Persists demo-mode state in a private SharedPreferences file: an on/off flag, the uuid of the
 * current shortcut, and the created shortcuts as one JSON string. It also writes PNG images to an
 * app-private directory. Writes use apply(), so they reach memory at once and disk in the
 * background.
 */
package news.readerapp.shortcuts;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DemoModeStorage {

    private final SharedPreferences prefs;
    /**
     * Kept for saveBitmap, which needs it to find the app's private directories.
     */
    private Context context;

    public DemoModeStorage(@NonNull Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.cyratra.android.reader.DEMO_MODE_KEY", Context.MODE_PRIVATE);
    }

    public boolean isDemoModeEnabled() {
        return prefs.getBoolean("is_demoMode_enabled", false);
    }
    public void setDemoModeEnabled(boolean enabled) {
        prefs.edit().putBoolean("is_demoMode_enabled", enabled).apply();
    }

    public String getCurrentShortcutUuid() {
        // Returns null until a uuid has been stored.
        return prefs.getString("current_shortcut_uuid", null);
    }

    public void setCurrentShortcutUuid(String uuid) {
        prefs.edit().putString("current_shortcut_uuid", uuid).apply();
    }

    public void saveCreatedShortcuts(ArrayList<DemoShortcut> createdShortcuts) {
        // Serializes the whole list, replacing any saved one; ShortcutHelper.getCreatedShortcuts
        // reads it back.
        String json = new Gson().toJson(createdShortcuts);
        prefs.edit().putString("created_shortcuts", json).apply();
    }

    String getCreatedShortcuts() {
        // Returns an empty string when nothing was saved, which the reader turns into an empty
        // list.
        return prefs.getString("created_shortcuts", "");
    }

    public String saveBitmap(Bitmap bitmap, String fileName) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("demoImages", Context.MODE_PRIVATE);
        // Reusing a file name overwrites the earlier image; .png is appended to the given name.
        File mypath = new File(directory, fileName + ".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }
}
