/*
 * Constructs the app's singleton services from one another, from preferences and configuration up
 * through session, repositories, analytics, push and user state. Dagger builds each scoped binding
 * on its first request and reuses it, so a provider's parameters all exist before its body runs.
 * Several parameters are dagger.Lazy because the graph loops through the network stack: the HTTP
 * client needs UserManager and SessionManager, while UserManager, the push client and the
 * repositories need ApiRepository, which is built on that client. The coroutine parameters carry
 * no qualifier and are filled by the coroutines module.
 */
package ua.com.eldera.shop.di

import android.content.Context
import app.api.PostbackApi
import app.api.PushApi
import app.api.ShopApi
import app.api.TagsApi
import com.facebook.appevents.AppEventsLogger
import com.google.gson.Gson
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.RetailService
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.DocumentDownloader
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FacebookTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.client.FirebaseClient
import ua.com.eldera.shop.client.RozetkaPushClient
import ua.com.eldera.shop.client.RtbHouseClient
import ua.com.eldera.shop.client.TrafmagClient
import ua.com.eldera.shop.database.Database
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.CookieManager
import ua.com.eldera.shop.manager.NotificationsManager
import ua.com.eldera.shop.manager.PlayerCache
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.PushManager
import ua.com.eldera.shop.manager.UrlRouter
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.provider.DateProvider
import ua.com.eldera.shop.provider.DeviceInfoProvider
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.provider.TokenIdProvider
import ua.com.eldera.shop.repository.AppEvents
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.NotificationsRepository
import ua.com.eldera.shop.repository.RecentRepository
import ua.com.eldera.shop.repository.ScanHistoryRepository
import ua.com.eldera.shop.repository.SearchHistoryRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.util.helper.FileHelper
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.ui.util.helper.ProductListTracker

/**
 * The app's managers, clients and repositories, which have no injectable constructor. Each is
 * built once, with its constructor, from the graph.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * One GsonProvider for the app. Both the Gson binding below and the providers that take
     * GsonProvider directly read from it.
     */
    @Provides
    @Singleton
    fun provideGsonProvider(): GsonProvider = GsonProvider()

    /**
     * Unscoped, so each injection of Gson reads gsonProvider.gson again from the one shared
     * provider. In this module only PaymentsHelper asks for Gson itself.
     */
    @Provides
    fun provideGson(gsonProvider: GsonProvider): Gson = gsonProvider.gson

    @Provides
    @Singleton
    fun provideDateProvider(): DateProvider = DateProvider()

    /**
     * Takes the application context, since this singleton outlives every screen.
     */
    @Provides
    @Singleton
    fun providePreferencesManager(@ApplicationContext context: Context, gsonProvider: GsonProvider): PreferencesManager =
        PreferencesManager(context, gsonProvider)

    /**
     * Every parameter named firebaseClient in this module is typed FirebaseAnalyticsTracker, so
     * each of them receives this instance.
     */
    @Provides
    @Singleton
    fun provideFirebaseAnalyticsTracker(
        appEvents: AppEvents,
        @ApplicationContext context: Context,
        preferencesManager: PreferencesManager,
    ): FirebaseAnalyticsTracker = FirebaseAnalyticsTracker(appEvents, context, preferencesManager)

    /**
     * Built from the same three values as the tracker above, but as a separate object. Dagger
     * hands it only to a parameter typed FirebaseClient.
     */
    @Provides
    @Singleton
    fun provideFirebaseClient(
        appEvents: AppEvents,
        @ApplicationContext context: Context,
        preferencesManager: PreferencesManager,
    ): FirebaseClient = FirebaseClient(appEvents, context, preferencesManager)

    @Provides
    @Singleton
    fun provideConfigurationsManager(
        @ApplicationContext context: Context,
        preferencesManager: PreferencesManager,
        gsonProvider: GsonProvider,
        appEvents: AppEvents,
    ): ConfigurationsManager = ConfigurationsManager(context, preferencesManager, gsonProvider, appEvents)

    /**
     * Building CookieManager first builds ConfigurationsManager and the tracker. The scope it gets
     * is the process-wide application scope, and the dispatcher is Dispatchers.IO.
     */
    @Provides
    @Singleton
    fun provideCookieManager(
        firebaseClient: FirebaseAnalyticsTracker,
        configurationsManager: ConfigurationsManager,
        applicationScope: CoroutineScope,
        ioDispatcher: CoroutineDispatcher,
    ): CookieManager = CookieManager(firebaseClient, configurationsManager, applicationScope, ioDispatcher)

    /**
     * SessionManager pulls in CookieManager, so the first request for a session builds the whole
     * cookie, configuration and tracker chain.
     */
    @Provides
    @Singleton
    fun provideSessionManager(preferencesManager: PreferencesManager, cookieManager: CookieManager): SessionManager =
        SessionManager(preferencesManager, cookieManager)

    /**
     * All three APIs come from NetworkModule's one Retrofit, so building this builds the OkHttp
     * client, which in turn needs UserManager and SessionManager. The Lazy parameters elsewhere
     * keep that chain from looping back here.
     */
    @Provides
    @Singleton
    fun provideApiRepository(apiService: ShopApi, dataSource: PushApi, retailService: RetailService): ApiRepository =
        ApiRepository(apiService, dataSource, retailService)

    @Provides
    @Singleton
    fun provideTokenIdProvider(
        @ApplicationContext context: Context,
        preferencesManager: PreferencesManager,
        applicationScope: CoroutineScope,
        ioDispatcher: CoroutineDispatcher,
    ): TokenIdProvider = TokenIdProvider(context, preferencesManager, applicationScope, ioDispatcher)

    @Provides
    @Singleton
    fun provideDeviceInfoProvider(@ApplicationContext context: Context, applicationScope: CoroutineScope): DeviceInfoProvider =
        DeviceInfoProvider(context, applicationScope)

    /**
     * Lazy defers building ApiRepository, and the network stack behind it, until the client first
     * calls get(). UserManager in turn takes this client lazily. The parameter
     * contextUtilsProvider receives the DeviceInfoProvider above.
     */
    @Provides
    @Singleton
    fun providePushClient(
        tokenIdProvider: TokenIdProvider,
        apiRepository: Lazy<ApiRepository>,
        contextUtilsProvider: DeviceInfoProvider,
        applicationScope: CoroutineScope,
    ): RozetkaPushClient = RozetkaPushClient(tokenIdProvider, apiRepository, contextUtilsProvider, applicationScope)

    /**
     * analyticsScope has no qualifier, so it is the same process-wide scope that every
     * applicationScope receives.
     */
    @Provides
    @Singleton
    fun provideAppsFlyerClient(
        preferencesManager: PreferencesManager,
        @ApplicationContext context: Context,
        analyticsScope: CoroutineScope,
    ): AppsFlyerClient = AppsFlyerClient(preferencesManager, context, analyticsScope)

    /**
     * PostbackApi is created on the app's one Retrofit, so postbacks go through the same
     * interceptors and base address as the shop calls.
     */
    @Provides
    @Singleton
    fun provideTrafmagClient(
        @ApplicationContext context: Context,
        service: PostbackApi,
        preferencesManager: PreferencesManager,
        tokenIdProvider: TokenIdProvider,
        firebaseClient: FirebaseAnalyticsTracker,
        gsonProvider: GsonProvider,
        ioDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): TrafmagClient = TrafmagClient(
        context, service, preferencesManager, tokenIdProvider, firebaseClient, gsonProvider, ioDispatcher, applicationScope,
    )

    /**
     * The Facebook logger is created here, once, from the application context, and handed to the
     * tracker ready-made.
     */
    @Provides
    @Singleton
    fun provideFacebookTracker(@ApplicationContext context: Context): FacebookTracker =
        FacebookTracker(AppEventsLogger.newLogger(context))

    @Provides
    @Singleton
    fun provideRtbHouseClient(tagsApi: TagsApi): RtbHouseClient = RtbHouseClient(tagsApi)

    @Provides
    @Singleton
    fun provideAnalyticsManager(
        firebaseClient: FirebaseAnalyticsTracker,
        facebookClient: FacebookTracker,
        rtbHouseClient: RtbHouseClient,
        trafmagClient: TrafmagClient,
        dorsalinClient: DorsalinTracker,
        appsFlyerClient: AppsFlyerClient,
        analyticsScope: CoroutineScope,
    ): AnalyticsManager = AnalyticsManager(
        firebaseClient, facebookClient, rtbHouseClient, trafmagClient, dorsalinClient, appsFlyerClient, analyticsScope,
    )

    /**
     * The HTTP client and the comparisons and notifications repositories need UserManager, and
     * UserManager needs the API repository and those repositories back, so each of them comes as a
     * Lazy. Dagger rejects a cycle of plain dependencies. With Lazy, the target is built on the
     * first get() instead of before UserManager.
     */
    @Provides
    @Singleton
    fun provideUserManager(
        @ApplicationContext context: Context,
        configurationsManager: Lazy<ConfigurationsManager>,
        preferencesManager: PreferencesManager,
        firebaseClient: FirebaseAnalyticsTracker,
        apiRepository: Lazy<ApiRepository>,
        sessionManager: SessionManager,
        dorsalinClient: DorsalinTracker,
        appsFlyerClient: AppsFlyerClient,
        pushClient: Lazy<RozetkaPushClient>,
        cartRepository: Lazy<CartRepository>,
        recentRepository: Lazy<RecentRepository>,
        wishlistsRepository: Lazy<WishlistsRepository>,
        comparisonsRepository: Lazy<ComparisonsRepository>,
        notificationsRepository: Lazy<NotificationsRepository>,
        dataRepository: Lazy<DataRepository>,
        defaultDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): UserManager = UserManager(
        context, configurationsManager, preferencesManager, firebaseClient, apiRepository, sessionManager, dorsalinClient,
        appsFlyerClient, pushClient, cartRepository, recentRepository, wishlistsRepository, comparisonsRepository,
        notificationsRepository, dataRepository, defaultDispatcher, applicationScope,
    )

    /**
     * Both dispatcher parameters resolve to Dispatchers.IO and both scope parameters to the one
     * application scope, because none of them carries a qualifier.
     */
    @Provides
    @Singleton
    fun provideCartRepository(
        database: Database,
        apiRepository: ApiRepository,
        sessionManager: SessionManager,
        appEvents: AppEvents,
        defaultDispatcher: CoroutineDispatcher,
        ioDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
        analyticsScope: CoroutineScope,
    ): CartRepository = CartRepository(
        database, apiRepository, sessionManager, appEvents, defaultDispatcher, ioDispatcher, applicationScope, analyticsScope,
    )

    /**
     * Unlike UserManager, it takes ApiRepository directly, so its first request also builds the
     * network stack.
     */
    @Provides
    @Singleton
    fun provideRecentRepository(
        preferencesManager: PreferencesManager,
        apiRepository: ApiRepository,
        sessionManager: SessionManager,
        tokenIdProvider: TokenIdProvider,
        defaultDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): RecentRepository = RecentRepository(
        preferencesManager, apiRepository, sessionManager, tokenIdProvider, defaultDispatcher, applicationScope,
    )

    /**
     * Keeps the application context for its whole lifetime, which is the lifetime of the process.
     */
    @Provides
    @Singleton
    fun provideWishlistsRepository(
        preferencesManager: PreferencesManager,
        apiRepository: ApiRepository,
        sessionManager: SessionManager,
        @ApplicationContext context: Context,
        defaultDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
        analyticsScope: CoroutineScope,
    ): WishlistsRepository = WishlistsRepository(
        preferencesManager, apiRepository, sessionManager, context, defaultDispatcher, applicationScope, analyticsScope,
    )

    /**
     * Takes UserManager directly. UserManager holds this repository only as a Lazy, which is what
     * lets both of them exist.
     */
    @Provides
    @Singleton
    fun provideComparisonsRepository(
        preferencesManager: PreferencesManager,
        apiRepository: ApiRepository,
        sessionManager: SessionManager,
        appEvents: AppEvents,
        userManager: UserManager,
        defaultDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): ComparisonsRepository = ComparisonsRepository(
        preferencesManager, apiRepository, sessionManager, appEvents, userManager, defaultDispatcher, applicationScope,
    )

    /**
     * Same arrangement as comparisons: a direct UserManager here, and a Lazy of this repository
     * inside UserManager.
     */
    @Provides
    @Singleton
    fun provideNotificationsRepository(
        database: Database,
        userManager: UserManager,
        ioDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): NotificationsRepository = NotificationsRepository(database, userManager, ioDispatcher, applicationScope)

    /**
     * Receives both GsonProvider and the application context. Like the other repositories, it
     * shares the one application scope.
     */
    @Provides
    @Singleton
    fun provideDataRepository(
        preferencesManager: PreferencesManager,
        apiRepository: ApiRepository,
        sessionManager: SessionManager,
        gsonProvider: GsonProvider,
        appEvents: AppEvents,
        @ApplicationContext context: Context,
        applicationScope: CoroutineScope,
    ): DataRepository = DataRepository(
        preferencesManager, apiRepository, sessionManager, gsonProvider, appEvents, context, applicationScope,
    )

    /**
     * Its defaultDispatcher resolves to Dispatchers.IO, as every unqualified dispatcher in the
     * graph does.
     */
    @Provides
    @Singleton
    fun provideNotificationsManager(
        firebaseClient: FirebaseAnalyticsTracker,
        @ApplicationContext context: Context,
        defaultDispatcher: CoroutineDispatcher,
        applicationScope: CoroutineScope,
    ): NotificationsManager = NotificationsManager(firebaseClient, context, defaultDispatcher, applicationScope)

    /**
     * Takes the push client and the cart repository directly, so its first request builds both,
     * and through the cart also the database and the network stack.
     */
    @Provides
    @Singleton
    fun providePushManager(
        @ApplicationContext context: Context,
        cartRepository: CartRepository,
        firebaseClient: FirebaseAnalyticsTracker,
        preferencesManager: PreferencesManager,
        dorsalinClient: DorsalinTracker,
        pushClient: RozetkaPushClient,
        gsonProvider: GsonProvider,
        notificationsManager: NotificationsManager,
        notificationsRepository: NotificationsRepository,
    ): PushManager = PushManager(
        context, cartRepository, firebaseClient, preferencesManager, dorsalinClient, pushClient, gsonProvider,
        notificationsManager, notificationsRepository,
    )

    /**
     * Its first request builds CartRepository, and with it the database and network stack, before
     * the router exists.
     */
    @Provides
    @Singleton
    fun provideUrlRouter(
        cartRepository: CartRepository,
        firebaseClient: FirebaseAnalyticsTracker,
        preferencesManager: PreferencesManager,
    ): UrlRouter = UrlRouter(cartRepository, firebaseClient, preferencesManager)

    /**
     * As a singleton on the application context, there is one cache per process rather than one
     * per screen.
     */
    @Provides
    @Singleton
    fun providePlayerCache(@ApplicationContext context: Context): PlayerCache = PlayerCache(context)

    /**
     * Gets its Gson from the unscoped binding above rather than from the provider.
     */
    @Provides
    @Singleton
    fun providePaymentsHelper(gson: Gson): PaymentsHelper = PaymentsHelper(gson)

    /**
     * Search history and scan history share the single Room database from DatabaseModule with the
     * cart and notifications repositories.
     */
    @Provides
    @Singleton
    fun provideSearchHistoryRepository(database: Database): SearchHistoryRepository = SearchHistoryRepository(database)

    @Provides
    @Singleton
    fun provideScanHistoryRepository(database: Database): ScanHistoryRepository = ScanHistoryRepository(database)

    @Provides
    @Singleton
    fun provideDocumentDownloader(@ApplicationContext context: Context): DocumentDownloader = DocumentDownloader(context)

    /** Not a singleton: each view model's tracker keeps its own list's screen and name. */
    @Provides
    fun provideProductListTracker(firebaseClient: FirebaseAnalyticsTracker, appsFlyerClient: AppsFlyerClient): ProductListTracker =
        ProductListTracker(firebaseClient, appsFlyerClient)

    /**
     * Singleton, unlike the product-list tracker above. It keeps the application context and the
     * analytics tracker.
     */
    @Provides
    @Singleton
    fun provideFileHelper(@ApplicationContext context: Context, firebaseClient: FirebaseAnalyticsTracker): FileHelper =
        FileHelper(context, firebaseClient)
}
