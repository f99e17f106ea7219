/*
 * Wires presenters and shared services into the app's activities and fragments through the
 * ViewInjector methods. A Builder collects a ComponentAccessor, a CoreComponent and an optional
 * FeedModule. Once per component, initialize stores these and creates Provider wrappers around
 * CoreComponent getters, plus the two feed presenter factories built on those wrappers. Each
 * inject call runs a private inject method that builds new presenters through the create methods
 * and sets them and the services on the target. Each create method takes its view from the
 * ComponentAccessor and its services from CoreComponent. Every direct CoreComponent lookup is
 * null-checked, so a null service throws NullPointerException at injection time.
 */
package news.readerapp.injection.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.di.CoreComponent;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.RemoteConfig;
import news.readerapp.categories.CategoriesPresenter;
import news.readerapp.categories.CategoriesView;
import news.readerapp.categories.impl.CategoriesPresenterImpl;
import news.readerapp.greatchoices.GreatChoicesPresenter;
import news.readerapp.greatchoices.GreatChoicesView;
import news.readerapp.greatchoices.impl.GreatChoicesPresenterImpl;
import news.readerapp.shortcuts.DemoModeStorage;
import news.readerapp.injection.fragment.contract.StoriesPresenter;
import news.readerapp.injection.fragment.contract.StoriesView;
import news.readerapp.injection.fragment.contract.impl.StoriesPresenterImpl;
import news.readerapp.taboola.mvp.TaboolaPresenter;
import news.readerapp.taboola.mvp.TaboolaView;
import news.readerapp.taboola.mvp.impl.TaboolaPresenterImpl;
import news.readerapp.feedsetup.FeedSetupPresenter;
import news.readerapp.feedsetup.FeedSetupView;
import news.readerapp.settings.country.CountryPresenter;
import news.readerapp.settings.country.CountryView;
import news.readerapp.settings.country.impl.CountryPresenterFactory;
import news.readerapp.settings.country.impl.CountryPresenterImpl;
import news.readerapp.settings.developer.DeveloperModePresenter;
import news.readerapp.nativeads.NativeAdManager;
import news.readerapp.settings.CategorySettings;
import news.readerapp.remoteconfig.RemoteConfigFetcher;
import news.readerapp.di.prefs.PreferencesStore;
import news.readerapp.resources.ResourceProvider;
import news.readerapp.network.NetworkManager;
import news.readerapp.view.feed.taboolaFeed.view.FeedPresenterInjector;
import news.readerapp.view.feed.taboolaFeed.view.TaboolaFeedFragment;
import news.readerapp.view.feed.taboolaWeb.view.TaboolaWebFragment;
import news.readerapp.view.feed.taboolaWeb.view.TaboolaWebFragmentInjector;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainActivityInjector;
import news.readerapp.view.main.view.category.view.CategoryFragment;
import news.readerapp.view.main.view.category.view.CategoryFragmentInjector;
import news.readerapp.view.main.view.feed.FeedPresenter;
import news.readerapp.view.main.view.feed.presenter.ContentFeedPresenterFactory;
import news.readerapp.view.main.view.feed.presenter.InitialFeedPresenterFactory;
import news.readerapp.view.onBoarding.view.OnBoardingActivity;
import news.readerapp.view.onBoarding.view.OnBoardingInjector;
import news.readerapp.view.setting.devOptions.view.DemoSettingsActivity;
import news.readerapp.view.setting.devOptions.view.DemoSettingsActivityInjector;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivity;
import news.readerapp.view.setting.devOptions.view.DevelopersOptionsActivityInjector;
import news.readerapp.view.setting.view.SettingActivity;
import news.readerapp.view.setting.view.SettingActivityInjector;

public final class ReaderAppComponent implements ViewInjector {

    /**
     * Never null after build, because Builder.build substitutes a no-arg FeedModule when none was
     * set, although that module's feed type is then null.
     */
    private FeedModule appModule;

    /**
     * Every view handed to a presenter comes from here, through the Provide*View factory calls,
     * and so does dataModule.
     */
    private ComponentAccessor appComponent;

    /**
     * Shared services come from here. Direct lookups and the Provider wrappers below read it at
     * use time, not when the component is built.
     */
    private CoreComponent coreComponent;

    /**
     * Built once from the ComponentAccessor and passed as the first input to both feed presenter
     * factories.
     */
    private MainViewFactory dataModule;

    /**
     * These six Provider fields each call one CoreComponent getter on every get() without caching,
     * and both feed factories share the same instances.
     */
    private NetworkManagerProvider networkManagerProvider;

    private DataSourceProvider dataSourceProvider;

    private ConnectivityProvider connectivityProvider;

    private AnalyticsProvider analyticsProvider;

    private PreferencesProvider cacheProvider;

    private ConfigProvider appConfigProvider;

    /**
     * Reads the feed type from the same FeedModule that createFeedPresenter consults, so the
     * factories and that method see one value.
     */
    private FeedTypeProvider feedTypeProvider;

    /**
     * Created once in initialize. createFeedPresenter wraps this and articleFeedFactory in a new
     * DoubleCheck.lazy on every call, so memoization lasts only for that one request.
     */
    private InitialFeedPresenterFactory trendingFeedFactory;

    private ContentFeedPresenterFactory articleFeedFactory;

    /**
     * Sets the categories presenter first and then four CoreComponent services. If a service is
     * null, NullPointerException is thrown after injectPresenter has already run, leaving the
     * activity partly injected.
     */
    private MainActivity injectMainActivity(MainActivity mainActivity) {
        MainActivityInjector.injectPresenter(mainActivity, createCategoryRepository());

        // Local names here do not follow their types: this ResourceProvider is called connectivity
        // and the PreferencesStore below is called cache, so rely on the declared types when
        // editing.
        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
        MainActivityInjector.injectResourceProvider(mainActivity, connectivity);

        AnalyticsTracker analytics = coreComponent.getAnalytics();
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");
        MainActivityInjector.injectAnalytics(mainActivity, analytics);

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");
        MainActivityInjector.injectAppPreferences(mainActivity, cache);

        // DemoModeStorage comes from getTrackingManager and is set last. MainActivity and
        // SettingActivity both receive it.
        DemoModeStorage demoModeStorage = coreComponent.getTrackingManager();
        Preconditions.checkNotNull(demoModeStorage, "Cannot return null from a non-@Nullable component method");
        MainActivityInjector.injectShortcutHelper(mainActivity, demoModeStorage);
        return mainActivity;
    }

    /**
     * Injects a fresh GreatChoicesPresenter built through createSearchUseCase and then the
     * ResourceProvider. If a service needed by the presenter is null, nothing is injected.
     */
    private OnBoardingActivity injectOnBoardingActivity(OnBoardingActivity onBoardingActivity) {
        OnBoardingInjector.injectPresenter(onBoardingActivity, createAdRepository());

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
        OnBoardingInjector.injectResources(onBoardingActivity, connectivity);
        return onBoardingActivity;
    }

    /**
     * SettingActivity receives the DeveloperModePresenter typed as FeedSetupPresenter, then
     * ResourceProvider, AppConfig and DemoModeStorage, in that order.
     */
    private SettingActivity injectSettingActivity(SettingActivity settingActivity) {
        SettingActivityInjector.setPresenter(settingActivity, createFeedRepository());

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
        SettingActivityInjector.setResourceProvider(settingActivity, connectivity);

        // This AppConfig comes from getAppConfig, a different lookup from the RemoteConfig from
        // getAppConfigStore that the story presenters take.
        AppConfig appConfig = coreComponent.getAppConfig();
        Preconditions.checkNotNull(appConfig, "Cannot return null from a non-@Nullable component method");
        SettingActivityInjector.setAppConfig(settingActivity, appConfig);

        DemoModeStorage demoModeStorage = coreComponent.getTrackingManager();
        Preconditions.checkNotNull(demoModeStorage, "Cannot return null from a non-@Nullable component method");
        SettingActivityInjector.setDeveloperModeStore(settingActivity, demoModeStorage);
        return settingActivity;
    }

    /**
     * Only a new StoriesPresenter is injected, and this fragment receives no CoreComponent service
     * directly.
     */
    private TaboolaFeedFragment injectTaboolaFeedFragment(TaboolaFeedFragment channelFragment) {
        FeedPresenterInjector.injectPresenter(channelFragment, createArticleRepository());
        return channelFragment;
    }

    /**
     * Mirrors the feed fragment but injects a new TaboolaPresenter. Both presenters are built from
     * the same four services.
     */
    private TaboolaWebFragment injectTaboolaWebFragment(TaboolaWebFragment articleWebFragment) {
        TaboolaWebFragmentInjector.injectPresenter(articleWebFragment, createChannelRepository());
        return articleWebFragment;
    }

    /**
     * Entry point for building a component; Builder.build decides which inputs are required.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the presenter behind CountryPresenter. Each call creates a new instance, and any null
     * CoreComponent lookup throws NullPointerException before construction. The argument order
     * must match CountryPresenterFactory.create.
     */
    private CountryPresenterImpl createFeedUseCase() {
        // The view comes from the ComponentAccessor rather than CoreComponent and is passed on
        // without a null check here.
        CountryView feedRepository = ProvideCountryViewFactory.provideCountryView(appComponent);

        CategorySettings categorySettings = coreComponent.getReportingManager();
        Preconditions.checkNotNull(categorySettings, "Cannot return null from a non-@Nullable component method");

        AppConfig appConfig = coreComponent.getAppConfig();
        Preconditions.checkNotNull(appConfig, "Cannot return null from a non-@Nullable component method");

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");

        return CountryPresenterFactory.create(feedRepository, categorySettings, appConfig, connectivity, cache);
    }

    /**
     * Builds a new CategoriesPresenterImpl per call from seven inputs in constructor order: a view
     * from the ComponentAccessor and six null-checked CoreComponent services.
     */
    private CategoriesPresenterImpl createCategoryUseCase() {
        CategoriesView categoryRepository = ProvideCategoriesViewFactory.provideCategoriesView(appComponent);

        RemoteConfigFetcher configFetcher = coreComponent.getContentRepository();
        Preconditions.checkNotNull(configFetcher, "Cannot return null from a non-@Nullable component method");

        CategorySettings categorySettings = coreComponent.getReportingManager();
        Preconditions.checkNotNull(categorySettings, "Cannot return null from a non-@Nullable component method");

        NetworkManager networkManager = coreComponent.getNetworkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");

        AppConfig appConfig = coreComponent.getAppConfig();
        Preconditions.checkNotNull(appConfig, "Cannot return null from a non-@Nullable component method");

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");

        return new CategoriesPresenterImpl(categoryRepository, configFetcher, categorySettings, networkManager, connectivity, appConfig, cache);
    }

    /**
     * GreatChoicesPresenterImpl takes five inputs. Unlike the categories presenter, it needs no
     * ResourceProvider or AppConfig, so those lookups are not made here.
     */
    private GreatChoicesPresenterImpl createSearchUseCase() {
        GreatChoicesView adRepository = ProvideGreatChoicesViewFactory.provideGreatChoicesView(appComponent);

        NetworkManager networkManager = coreComponent.getNetworkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");

        RemoteConfigFetcher configFetcher = coreComponent.getContentRepository();
        Preconditions.checkNotNull(configFetcher, "Cannot return null from a non-@Nullable component method");

        CategorySettings categorySettings = coreComponent.getReportingManager();
        Preconditions.checkNotNull(categorySettings, "Cannot return null from a non-@Nullable component method");

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");

        return new GreatChoicesPresenterImpl(adRepository, networkManager, configFetcher, categorySettings, cache);
    }

    /**
     * Builds a new DeveloperModePresenter on each call and passes it with appModule to the feed
     * setup factory.
     */
    private FeedSetupPresenter createFeedRepository() {
        return ProvideFeedSetupPresenterFactory.provideFeedSetupPresenter(appModule, createFeedRepositoryImpl());
    }

    private GreatChoicesPresenter createAdRepository() {
        return ProvideGreatChoicesPresenterFactory.provideGreatChoicesPresenter(appModule, createSearchUseCase());
    }

    private CategoriesPresenter createCategoryRepository() {
        return ProvideCategoriesPresenterFactory.provideCategoriesPresenter(appModule, createCategoryUseCase());
    }

    /**
     * Reads the feed type at once, so a FeedModule without a type throws NullPointerException here
     * before any feed presenter exists. Both factories are only wrapped in Lazy, so this method
     * itself constructs neither presenter.
     */
    private FeedPresenter createFeedPresenter() {
        return ProvideMainViewFactory.provideFeedPresenter(appModule, FeedTypeProvider.provideFeedType(appModule), DoubleCheck.lazy(trendingFeedFactory), DoubleCheck.lazy(articleFeedFactory));
    }

    /**
     * ArticleFetcherFactory passes the new impl through FeedModule.bindArticleUseCase and returns
     * it after a null check, so the fragment receives that StoriesPresenterImpl instance itself.
     */
    private StoriesPresenter createArticleRepository() {
        return ArticleFetcherFactory.provideStoriesPresenter(appModule, createArticleFetcherImpl());
    }

    /**
     * Follows the same path as createArticleRepository through ChannelFetcherFactory, yielding the
     * new TaboolaPresenterImpl itself.
     */
    private TaboolaPresenter createChannelRepository() {
        return ChannelFetcherFactory.provideTaboolaPresenter(appModule, createChannelFetcherImpl());
    }

    /**
     * Called only when injecting DevelopersOptionsActivity. FeedUseCaseFactory returns the new
     * CountryPresenterImpl itself.
     */
    private CountryPresenter createFeedUseCaseBinding() {
        return FeedUseCaseFactory.provideCountryPresenter(appModule, createFeedUseCase());
    }

    /**
     * Gathers eight inputs for DeveloperModePresenter, the most of any builder here: one view from
     * the ComponentAccessor and seven CoreComponent services. The services are checked in turn, so
     * the first null one stops construction.
     */
    private DeveloperModePresenter createFeedRepositoryImpl() {
        FeedSetupView feedSetupView = ProvideFeedSetupViewFactory.provideFeedSetupView(appComponent);

        CategorySettings categorySettings = coreComponent.getReportingManager();
        Preconditions.checkNotNull(categorySettings, "Cannot return null from a non-@Nullable component method");

        NetworkManager networkManager = coreComponent.getNetworkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");

        RemoteConfigFetcher configFetcher = coreComponent.getContentRepository();
        Preconditions.checkNotNull(configFetcher, "Cannot return null from a non-@Nullable component method");

        AnalyticsTracker analytics = coreComponent.getAnalytics();
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");

        AppConfig appConfig = coreComponent.getAppConfig();
        Preconditions.checkNotNull(appConfig, "Cannot return null from a non-@Nullable component method");

        return new DeveloperModePresenter(feedSetupView, categorySettings, networkManager, configFetcher, analytics, connectivity, cache, appConfig);
    }

    /**
     * Takes the same four services in the same order as createChannelFetcherImpl. Only the view
     * type and the implementation class differ.
     */
    private StoriesPresenterImpl createArticleFetcherImpl() {
        StoriesView articleFetcherView = ProvideStoriesViewFactory.provideStoriesView(appComponent);

        NetworkManager networkManager = coreComponent.getNetworkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");

        // RemoteConfig comes from getAppConfigStore, unlike the AppConfig from getAppConfig that
        // the settings presenters use.
        RemoteConfig remoteConfig = coreComponent.getAppConfigStore();
        Preconditions.checkNotNull(remoteConfig, "Cannot return null from a non-@Nullable component method");

        AnalyticsTracker analytics = coreComponent.getAnalytics();
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");

        return new StoriesPresenterImpl(articleFetcherView, networkManager, connectivity, remoteConfig, analytics);
    }

    private TaboolaPresenterImpl createChannelFetcherImpl() {
        TaboolaView articleFetcherView = ProvideTaboolaViewFactory.provideTaboolaView(appComponent);

        NetworkManager networkManager = coreComponent.getNetworkManager();
        Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");

        RemoteConfig remoteConfig = coreComponent.getAppConfigStore();
        Preconditions.checkNotNull(remoteConfig, "Cannot return null from a non-@Nullable component method");

        AnalyticsTracker analytics = coreComponent.getAnalytics();
        Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");

        return new TaboolaPresenterImpl(articleFetcherView, networkManager, connectivity, remoteConfig, analytics);
    }

    /**
     * Runs once from the private constructor. The Provider wrappers and feedTypeProvider must
     * exist before the two feed factories, which take them as arguments. The wrappers store
     * CoreComponent and make no getter call when they are created.
     */
    private void initialize(final Builder builder) {
        // Builder field names are shifted from these: builder.feedModule is the FeedModule,
        // builder.appModule is the ComponentAccessor and builder.appComponent is the
        // CoreComponent.
        this.appModule = builder.feedModule;
        this.appComponent = builder.appModule;
        this.coreComponent = builder.appComponent;
        this.dataModule = MainViewFactory.create(builder.appModule);
        this.networkManagerProvider = new NetworkManagerProvider(builder.appComponent);
        this.dataSourceProvider = new DataSourceProvider(builder.appComponent);
        this.connectivityProvider = new ConnectivityProvider(builder.appComponent);
        this.analyticsProvider = new AnalyticsProvider(builder.appComponent);
        this.cacheProvider = new PreferencesProvider(builder.appComponent);
        this.appConfigProvider = new ConfigProvider(builder.appComponent);
        this.feedTypeProvider = FeedTypeProvider.create(builder.feedModule);
        // Both feed factories receive identical arguments, so they read the same services and the
        // same feed type.
        this.trendingFeedFactory = InitialFeedPresenterFactory.create(dataModule, networkManagerProvider, dataSourceProvider, connectivityProvider, analyticsProvider, cacheProvider, appConfigProvider, feedTypeProvider);
        this.articleFeedFactory = ContentFeedPresenterFactory.create(dataModule, networkManagerProvider, dataSourceProvider, connectivityProvider, analyticsProvider, cacheProvider, appConfigProvider, feedTypeProvider);
    }

    /**
     * Needs a FeedModule with a non-null feed type. Otherwise createFeedPresenter throws
     * NullPointerException before the ResourceProvider is set.
     */
    private CategoryFragment injectCategoryFragment(CategoryFragment categoryFragment) {
        CategoryFragmentInjector.setPresenter(categoryFragment, createFeedPresenter());

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
        CategoryFragmentInjector.setRepository(categoryFragment, connectivity);
        return categoryFragment;
    }

    /**
     * The DemoModeStorage itself is passed to injectPresenter, and no presenter is built for this
     * activity.
     */
    private DemoSettingsActivity injectDemoSettingsActivity(DemoSettingsActivity demoSettingsActivity) {
        DemoModeStorage demoModeStorage = coreComponent.getTrackingManager();
        Preconditions.checkNotNull(demoModeStorage, "Cannot return null from a non-@Nullable component method");
        DemoSettingsActivityInjector.injectPresenter(demoSettingsActivity, demoModeStorage);
        return demoSettingsActivity;
    }

    /**
     * Injects a new CountryPresenterImpl, then the PreferencesStore through
     * injectCountryRepository and the ResourceProvider through injectSettingsRepository. Go by the
     * argument types, not the method names.
     */
    private DevelopersOptionsActivity injectDevelopersOptionsActivity(DevelopersOptionsActivity developersOptionsActivity) {
        DevelopersOptionsActivityInjector.injectPresenter(developersOptionsActivity, createFeedUseCaseBinding());

        PreferencesStore cache = coreComponent.getSettingsRepository();
        Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");
        DevelopersOptionsActivityInjector.injectCountryRepository(developersOptionsActivity, cache);

        ResourceProvider connectivity = coreComponent.getConfigRepository();
        Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
        DevelopersOptionsActivityInjector.injectSettingsRepository(developersOptionsActivity, connectivity);
        return developersOptionsActivity;
    }

    /**
     * These public ViewInjector entry points each delegate to a private inject method that builds
     * fresh presenters per call, so injecting the same view twice gives it new presenter
     * instances.
     */
    @Override
    public void inject(CategoryFragment categoryFragment) {
        injectCategoryFragment(categoryFragment);
    }

    @Override
    public void inject(DevelopersOptionsActivity developersOptionsActivity) {
        injectDevelopersOptionsActivity(developersOptionsActivity);
    }

    @Override
    public void inject(DemoSettingsActivity demoSettingsActivity) {
        injectDemoSettingsActivity(demoSettingsActivity);
    }

    @Override
    public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
    }

    @Override
    public void inject(SettingActivity settingActivity) {
        injectSettingActivity(settingActivity);
    }

    @Override
    public void inject(OnBoardingActivity onBoardingActivity) {
        injectOnBoardingActivity(onBoardingActivity);
    }

    @Override
    public void inject(TaboolaWebFragment taboolaWebFragment) {
        injectTaboolaWebFragment(taboolaWebFragment);
    }

    @Override
    public void inject(TaboolaFeedFragment taboolaFeedFragment) {
        injectTaboolaFeedFragment(taboolaFeedFragment);
    }

    /**
     * Reached only from Builder.build, after the ComponentAccessor and CoreComponent have been
     * checked.
     */
    private ReaderAppComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Each nested Provider calls its CoreComponent getter on every get() with no caching. It
     * returns whatever CoreComponent gives at that moment and throws NullPointerException when
     * that is null.
     */
    private static class ConfigProvider implements Provider<RemoteConfig> {
        private final CoreComponent coreComponent;

        ConfigProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public RemoteConfig get() {
            RemoteConfig remoteConfig = coreComponent.getAppConfigStore();
            Preconditions.checkNotNull(remoteConfig, "Cannot return null from a non-@Nullable component method");
            return remoteConfig;
        }
    }

    private static class PreferencesProvider implements Provider<PreferencesStore> {
        private final CoreComponent coreComponent;

        PreferencesProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public PreferencesStore get() {
            PreferencesStore cache = coreComponent.getSettingsRepository();
            Preconditions.checkNotNull(cache, "Cannot return null from a non-@Nullable component method");
            return cache;
        }
    }

    private static class AnalyticsProvider implements Provider<AnalyticsTracker> {
        private final CoreComponent coreComponent;

        AnalyticsProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public AnalyticsTracker get() {
            AnalyticsTracker analytics = coreComponent.getAnalytics();
            Preconditions.checkNotNull(analytics, "Cannot return null from a non-@Nullable component method");
            return analytics;
        }
    }

    private static class ConnectivityProvider implements Provider<ResourceProvider> {
        private final CoreComponent coreComponent;

        ConnectivityProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public ResourceProvider get() {
            ResourceProvider connectivity = coreComponent.getConfigRepository();
            Preconditions.checkNotNull(connectivity, "Cannot return null from a non-@Nullable component method");
            return connectivity;
        }
    }

    /**
     * Serves the NativeAdManager from getPlacementManager. It only reaches the two feed factories
     * and is never injected directly here.
     */
    private static class DataSourceProvider implements Provider<NativeAdManager> {
        private final CoreComponent coreComponent;

        DataSourceProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public NativeAdManager get() {
            NativeAdManager dataSource = coreComponent.getPlacementManager();
            Preconditions.checkNotNull(dataSource, "Cannot return null from a non-@Nullable component method");
            return dataSource;
        }
    }

    /**
     * NetworkManager is used by the feed factories through this wrapper and by every presenter
     * builder except createFeedUseCase.
     */
    private static class NetworkManagerProvider implements Provider<NetworkManager> {
        private final CoreComponent coreComponent;

        NetworkManagerProvider(CoreComponent coreComponent) {
            this.coreComponent = coreComponent;
        }

        @Override
        public NetworkManager get() {
            NetworkManager networkManager = coreComponent.getNetworkManager();
            Preconditions.checkNotNull(networkManager, "Cannot return null from a non-@Nullable component method");
            return networkManager;
        }
    }

    /**
     * Collects the three inputs for ReaderAppComponent. Each setter rejects null at once with
     * NullPointerException, and a later call replaces an earlier one.
     */
    public static final class Builder {
        private ComponentAccessor appModule;

        private FeedModule feedModule;

        private CoreComponent appComponent;

        private Builder() {
        }

        /**
         * ComponentAccessor is checked before CoreComponent, so if both are missing the message
         * names ComponentAccessor. A missing FeedModule is replaced by a no-arg one stored on the
         * builder, so later builds reuse that instance. Its null feed type makes CategoryFragment
         * injection fail.
         */
        public ViewInjector build() {
            if (appModule == null) {
                throw new IllegalStateException(ComponentAccessor.class.getCanonicalName() + " must be set");
            }
            if (feedModule == null) {
                this.feedModule = new FeedModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(CoreComponent.class.getCanonicalName() + " must be set");
            }
            return new ReaderAppComponent(this);
        }

        /**
         * Required: build throws IllegalStateException if this was never called.
         */
        public Builder appComponent(CoreComponent appComponent) {
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Optional, but CategoryFragment injection needs a FeedModule created with a feed type.
         */
        public Builder feedModule(FeedModule feedModule) {
            Preconditions.checkNotNull(feedModule);
            this.feedModule = feedModule;
            return this;
        }

        /**
         * Required: build throws IllegalStateException if this was never called.
         */
        public Builder appModule(ComponentAccessor appModule) {
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }
    }
}
