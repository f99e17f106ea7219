/*
 * Builds the disk cache, the native client and the NativeAdManager with plain constructor calls,
 * holding no state of its own, for the factories in this package to call.
 */
package news.readerapp.di.providers;

import android.content.Context;

import androidx.annotation.NonNull;

import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.content.placements.cache.PlacementDiskCache;
import news.readerapp.content.placements.taboola.TaboolaNativeClient;

public class ProvidersModule {
    PlacementDiskCache provideContextStore(@NonNull Context context) {
        return new PlacementDiskCache(context);
    }

    TaboolaNativeClient provideConfigStore(RemoteConfig remoteConfig) {
        return new TaboolaNativeClient(remoteConfig);
    }

    /**
     * The cache and client arrive as arguments instead of being built here, so the manager uses
     * whatever instances the calling factory's providers return.
     */
    NativeAdManager provideReaderSession(@NonNull MainThreadExecutor info, @NonNull WorkerExecutor utils, @NonNull PlacementDiskCache contextStore, @NonNull TaboolaNativeClient configStore, @NonNull RemoteConfig remoteConfig) {
        return new NativeAdManager(info, utils, contextStore, configStore, remoteConfig);
    }
}
