/*
 * Holds one ScheduledNotificationsBuilder and a Context from its constructor; provideTaboola
 * configures and returns that builder, and provideRecommendationsSource wraps a given builder with
 * the stored Context into a DefaultCategorySettings.
 */
package news.readerapp.di2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.ScheduledNotificationsBuilder;

import java.util.Arrays;

import news.readerapp.R;
import news.readerapp.settings.CategorySettings;
import news.readerapp.settings.DefaultCategorySettings;

public class TaboolaModule {

    private ScheduledNotificationsBuilder taboola;
    private Context context;

    public TaboolaModule(ScheduledNotificationsBuilder taboola, Context context) {
        this.taboola = taboola;
        this.context = context;
    }

    /**
     * Returns the instance passed to the constructor, not a copy, so each call runs withTags and withLimit on it
     * again.
     */
    ScheduledNotificationsBuilder provideTaboola() {
        ScheduledNotificationsBuilder builder = taboola;
        // Arrays.asList gives a fixed-size list, so the single-tag list handed to the builder
        // cannot be added to or removed from.
        builder.withTags(Arrays.asList("general"));
        builder.withLimit(R.mipmap.ic_launcher_foreground);
        return builder;
    }

    CategorySettings provideRecommendationsSource(@NonNull ScheduledNotificationsBuilder sdk) {
        return new DefaultCategorySettings(sdk, context);
    }

}
