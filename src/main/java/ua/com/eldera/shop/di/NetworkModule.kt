/*
 * Builds one OkHttp client and one Retrofit on it, then creates every API interface from that
 * Retrofit. All calls therefore share the base address, the interceptors and the Gson settings.
 */
package ua.com.eldera.shop.di

import app.api.PostbackApi
import app.api.PushApi
import app.api.ShopApi
import app.api.TagsApi
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.RetailService
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.interceptors.DelayOnErrorInterceptor
import ua.com.eldera.shop.api.interceptors.HeaderInterceptor
import ua.com.eldera.shop.api.interceptors.TokenValidationInterceptor
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.provider.GsonProvider

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The API's base address is a setting: the system property shop.api.url, else a server on this
     * machine's loopback (the same setting as ApiSettings.Environment of the older clients).
     */
    val baseUrl: String
        get() = System.getProperty("shop.api.url", "http://127.0.0.1:8089/")

    /**
     * Interceptors run in the order they are added: headers first, then token validation, then the
     * delay on error, each seeing the request as the previous one left it. ApiRepository is Lazy
     * because it is itself built from this client.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        userManager: UserManager,
        sessionManager: SessionManager,
        preferencesManager: PreferencesManager,
        apiRepository: Lazy<ApiRepository>,
        firebaseClient: FirebaseAnalyticsTracker,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor(userManager, sessionManager, preferencesManager))
        .addInterceptor(TokenValidationInterceptor(sessionManager, userManager, apiRepository, firebaseClient))
        .addInterceptor(DelayOnErrorInterceptor())
        .build()

    /**
     * baseUrl is read once, when this singleton is built, so setting shop.api.url later has no
     * effect. Retrofit throws IllegalArgumentException unless the URL's path ends in a slash, as
     * the loopback default does.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, gsonProvider: GsonProvider): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gsonProvider.gson))
        .build()

    /**
     * Each create call returns a proxy whose methods become HTTP calls through the shared client.
     */
    @Provides
    @Singleton
    fun provideShopApi(retrofit: Retrofit): ShopApi = retrofit.create(ShopApi::class.java)

    /** The first app's retail method calls, on the same client. */
    @Provides
    @Singleton
    fun provideRetailService(retrofit: Retrofit): RetailService = retrofit.create(RetailService::class.java)

    @Provides
    @Singleton
    fun providePushApi(retrofit: Retrofit): PushApi = retrofit.create(PushApi::class.java)

    @Provides
    @Singleton
    fun provideTagsApi(retrofit: Retrofit): TagsApi = retrofit.create(TagsApi::class.java)

    /**
     * Postback calls use the same base address as the shop API.
     */
    @Provides
    @Singleton
    fun providePostbackApi(retrofit: Retrofit): PostbackApi = retrofit.create(PostbackApi::class.java)
}
