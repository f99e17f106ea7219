/*
 * Contract for loading the remote configuration asynchronously and reporting either the parsed
 * config or an error to a callback.
 */
package news.readerapp.remoteconfig;

import androidx.annotation.NonNull;

import news.readerapp.data.config.model.RemoteConfig;

public interface RemoteConfigFetcher {

    interface FetchCallback {
        void onConfigFetched(@NonNull RemoteConfig config);
        void onError(@NonNull Throwable error);
    }

    void fetchConfig(@NonNull FetchCallback callback);
}
