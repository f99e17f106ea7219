package news.readerapp.ui.settings;

import androidx.annotation.Nullable;

import news.readerapp.settings.SettingsStore;

public final class AppSettingsUtils {

    private AppSettingsUtils() {
    }

    /**
     * The app stores no install referrer in its settings (the referrer receiver only reports the
     * campaign to analytics), so there is none to hand on.
     */
    @Nullable
    public static String getReferrer(SettingsStore appSettings) {
        return null;
    }
}
