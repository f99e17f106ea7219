/*
 * Callbacks the init service sends to a registered caller: connection config values, the category
 * list once start-up is complete, or one failure, after which that caller is no longer notified.
 */
package news.readerapp.init;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.List;

import news.readerapp.data.config.model.Category;

public interface InitListener {

    void onFeedsReady(@Size(min = 1) List<Category> feeds, boolean fromConfig);

    void onError(@NonNull Throwable error);

    void onConfigReady(@NonNull String taboolaConfigId, @NonNull String taboolaPublisherId, @NonNull String apiKey, @NonNull String publisherId, @Nullable String referrer);
}
