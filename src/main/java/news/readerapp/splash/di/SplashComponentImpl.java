/*
 * Wires a splash activity by hand. The Builder collects the view-side ComponentAccessor and the
 * AppComponent. inject takes each dependency from the AppComponent, checks it for null and sets it
 * on the activity through SplashActivityInjector. The presenter is built in two steps: a
 * SplashPresenterImpl is made from the view and five AppComponent services, then passed with the
 * FeedModule through ProvideSplashPresenterFactory. Nothing is cached, so each inject call builds
 * a new presenter and reads every service again.
 */
package news.readerapp.splash.di;

import dagger.internal.Preconditions;

import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.init.InitServiceLauncher;
import news.readerapp.di.AppComponent;
import news.readerapp.network.NetworkManager;
import news.readerapp.concurrent.MainThreadExecutor;
import news.readerapp.injection.component.ComponentAccessor;
import news.readerapp.injection.component.FeedModule;
import news.readerapp.injection.component.ProvideSplashPresenterFactory;
import news.readerapp.injection.component.ProvideSplashViewFactory;
import news.readerapp.settings.SettingsStore;
import news.readerapp.splash.mvp.SplashPresenter;
import news.readerapp.splash.mvp.SplashView;
import news.readerapp.splash.presenter.SplashPresenterFactory;
import news.readerapp.splash.presenter.SplashPresenterImpl;
import news.readerapp.view.splash.view.SplashActivity;
import news.readerapp.view.splash.view.SplashActivityInjector;

public final class SplashComponentImpl implements SplashComponent {
    /**
     * Used only by ProvideSplashPresenterFactory; the Builder has no setter for it, so it is
     * always the default that build creates.
     */
    private FeedModule feedModule;
    private ComponentAccessor viewModule;
    private AppComponent appComponent;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps a newly built SplashPresenterImpl through the feed module, so every call yields a new
     * presenter.
     */
    private SplashPresenter getSplashPresenter() {
        return ProvideSplashPresenterFactory.provideSplashPresenter(feedModule, getSplashPresenterImpl());
    }

    private SplashPresenterImpl getSplashPresenterImpl() {
        // The view comes from the view module and the other five arguments from the AppComponent,
        // in the constructor's parameter order.
        SplashView splashView = ProvideSplashViewFactory.provideSplashView(viewModule);
        NetworkManager networkManager = appComponent.getNetworkManager();
        // Each AppComponent result is checked, so a null fails here with a NullPointerException
        // carrying this message rather than later inside the presenter.
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");
        ResourceProvider resources = appComponent.getConfigRepository();
        Preconditions.checkNotNull(resources, "Cannot return null from a non-@Nullable component method");
        SettingsStore appSettings = appComponent.getAppSettings();
        Preconditions.checkNotNull(appSettings, "Cannot return null from a non-@Nullable component method");
        PreferencesStore splashPrefs = appComponent.getSettingsRepository();
        Preconditions.checkNotNull(splashPrefs, "Cannot return null from a non-@Nullable component method");
        MainThreadExecutor executor = appComponent.getPreferenceStore();
        Preconditions.checkNotNull(executor, "Cannot return null from a non-@Nullable component method");
        return SplashPresenterFactory.newInstance(splashView, networkManager, resources, appSettings, splashPrefs, executor);
    }

    private void initialize(Builder builder) {
        feedModule = builder.feedModule;
        viewModule = builder.viewModule;
        appComponent = builder.appComponent;
    }

    /**
     * Sets the presenter first, then prefs, settings, resources and launcher; each getter is
     * called again here, so the activity holds whatever instances those AppComponent methods
     * return on this call.
     */
    private SplashActivity injectSplashActivity(SplashActivity activity) {
        SplashActivityInjector.injectPresenter(activity, getSplashPresenter());
        PreferencesStore splashPrefs = appComponent.getSettingsRepository();
        Preconditions.checkNotNull(splashPrefs, "Cannot return null from a non-@Nullable component method");
        SplashActivityInjector.injectSplashPrefs(activity, splashPrefs);
        SettingsStore appSettings = appComponent.getAppSettings();
        Preconditions.checkNotNull(appSettings, "Cannot return null from a non-@Nullable component method");
        SplashActivityInjector.injectAppSettings(activity, appSettings);
        ResourceProvider resources = appComponent.getConfigRepository();
        Preconditions.checkNotNull(resources, "Cannot return null from a non-@Nullable component method");
        SplashActivityInjector.injectResources(activity, resources);
        InitServiceLauncher initServiceLauncher = appComponent.getInitializer();
        Preconditions.checkNotNull(initServiceLauncher, "Cannot return null from a non-@Nullable component method");
        SplashActivityInjector.injectInitServiceLauncher(activity, initServiceLauncher);
        return activity;
    }

    @Override
    public void inject(SplashActivity splashActivity) {
        injectSplashActivity(splashActivity);
    }

    private SplashComponentImpl(Builder builder) {
        initialize(builder);
    }

    public static final class Builder {
        private ComponentAccessor viewModule;
        private FeedModule feedModule;
        private AppComponent appComponent;

        /**
         * Rejects null at once, so a missing AppComponent surfaces either here or as an
         * IllegalStateException in build.
         */
        public Builder appComponent(AppComponent appComponent) {
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Checks the view module first, then supplies a default feed module, then checks the
         * AppComponent; a missing required piece throws IllegalStateException naming its class.
         */
        public SplashComponent build() {
            if (viewModule == null) {
                throw new IllegalStateException(ComponentAccessor.class.getCanonicalName() + " must be set");
            }
            if (feedModule == null) {
                feedModule = new FeedModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new SplashComponentImpl(this);
        }

        public Builder viewModule(ComponentAccessor viewModule) {
            Preconditions.checkNotNull(viewModule);
            this.viewModule = viewModule;
            return this;
        }

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {}
    }
}
