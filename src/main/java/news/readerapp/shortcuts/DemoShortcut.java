/*
 * Holds one demo shortcut's uuid, name, icon file path and optional description; the constructor's
 * imagePath is stored as iconPath. Gson saves and restores it by field name, so renaming a field
 * changes the stored JSON key.
 */
package news.readerapp.shortcuts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DemoShortcut {
    private String uuid;
    private String name;
    private String iconPath;
    private String description;

    public DemoShortcut(@NonNull String uuid, @NonNull String name, @NonNull String imagePath, @Nullable String description) {
        this.uuid = uuid;
        this.name = name;
        this.iconPath = imagePath;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getUuid() {
        return uuid;
    }
}
