/*
 * Holds the construction recipes for the app's services: each method takes a Context plus any
 * further dependencies and returns a newly built object, and the matching factories in this
 * package call them on every get(). The module keeps no state, so nothing here caches or shares
 * instances, and a method called twice builds two objects.
 */
package news.readerapp.di2;

import android.content.Context;

import androidx.annotation.NonNull;

import news.readerapp.TaboolaKeyStorage;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.analytics.AnalyticsTrackerImpl;
import news.readerapp.concurrent.WorkerExecutor;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.remoteconfig.FirebaseConfigFetcher;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.resources.AndroidResourceProvider;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.network.NetworkManager;

public class ServicesModule {

    DemoModeStorage provideConfigManager(@NonNull Context context) {
        return new DemoModeStorage(context);
    }

    InitServiceLauncher provideStartupInitializer(@NonNull Context context) {
        return new InitServiceLauncher(context);
    }

    TaboolaKeyStorage provideReaderTracker(@NonNull Context context) {
        return new TaboolaKeyStorage(context);
    }

    PreferencesStore provideRemoteDataSource(@NonNull Context context) {
        return new PreferencesStore(context);
    }

    NetworkManager provideFileCache(@NonNull Context context) {
        return new NetworkManager(context);
    }

    /**
     * Declares the interface type RemoteConfigFetcher but builds a FirebaseConfigFetcher, so
     * callers depend only on the interface; the three storage objects come from the caller rather
     * than being created here.
     */
    RemoteConfigFetcher provideArticleRepository(@NonNull Context context,
                                       @NonNull PreferencesStore preferencesStore,
                                       @NonNull DemoModeStorage demoModeStorage,
                                       @NonNull TaboolaKeyStorage taboolaKeyStorage) {
        return new FirebaseConfigFetcher(context, preferencesStore, demoModeStorage, taboolaKeyStorage);
    }

    ResourceProvider provideLocalStore(@NonNull Context context) {
        return new AndroidResourceProvider(context);
    }

    /**
     * The WorkerExecutor is passed in rather than created, so the tracker uses whatever executor
     * the caller's provider supplies.
     */
    AnalyticsTracker provideAnalytics(@NonNull Context context, @NonNull WorkerExecutor workerExecutor) {
        return new AnalyticsTrackerImpl(context, workerExecutor);
    }
}
