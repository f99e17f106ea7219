package news.readerapp.di2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.a0;

import java.util.Arrays;

import news.readerapp.R;
import news.readerapp.settings.CategorySettings;
import news.readerapp.settings.DefaultCategorySettings;

public class TaboolaModule {

    private a0 taboola;
    private Context context;

    public TaboolaModule(a0 taboola, Context context) {
        this.taboola = taboola;
        this.context = context;
    }

    /**
     * Returns the instance passed to the constructor, not a copy, so each call runs d and e on it
     * again.
     */
    a0 provideTaboola() {
        a0 builder = taboola;
        builder.d(Arrays.asList("general"));
        builder.e(R.mipmap.ic_launcher_foreground);
        return builder;
    }

    /**
     * Uses the constructor's Context, not a provider.
     */
    CategorySettings provideRecommendationsSource(@NonNull a0 sdk) {
        return new DefaultCategorySettings(sdk, context);
    }

}
