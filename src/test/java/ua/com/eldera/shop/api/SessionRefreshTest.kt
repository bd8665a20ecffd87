package ua.com.eldera.shop.api

import android.app.Application
import app.api.PushApi
import app.api.ShopApi
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.stubs.server.ShopServer

/**
 * The session rules the data layer rests on, through the app's SessionManager and ApiRepository
 * and the calls TokenValidationInterceptor makes: a signed-in session's access token expires, the
 * server then refuses it, and the refresh token gets a new access token that the server accepts;
 * a refresh token the server doesn't know is answered with the status invalid_token.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRefreshTest {

    private lateinit var server: ShopServer
    private lateinit var sessionManager: SessionManager
    private lateinit var apiRepository: ApiRepository

    @Before
    fun setUp() {
        server = ShopServer.start(0)
        server.setQuiet(true)
        server.setTokenTtlSeconds(2)
        System.setProperty("shop.api.url", server.baseUrl())
        val gsonProvider = GsonProvider()
        sessionManager = SessionManager(PreferencesManager(RuntimeEnvironment.getApplication(), gsonProvider), null)
        // The session's header goes out with every call, as the app's interceptors add it.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", sessionManager.getAuthHeader()).build())
            }
            .build()
        // Built as NetworkModule builds the app's clients: the address is the setting shop.api.url.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("shop.api.url")!!)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gsonProvider.gson))
            .build()
        apiRepository = ApiRepository(retrofit.create(ShopApi::class.java), retrofit.create(PushApi::class.java))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("shop.api.url")
    }

    @Test
    fun expiredAccessTokenIsRefreshedWithTheRefreshToken() = runBlocking {
        val signIn = apiRepository.signIn(SessionRequest(username = "demo@example.com", password = "demo1234"))
        assertTrue("sign-in failed: $signIn", signIn is ApiResult.Success)
        sessionManager.saveSession((signIn as ApiResult.Success).data)
        assertTrue(sessionManager.isAuthorized())
        assertTrue(sessionManager.hasRefreshToken())
        val firstAccessToken = sessionManager.getAccessToken()
        assertTrue(apiRepository.sessionFetch() is ApiResult.Success)

        Thread.sleep(2500)

        // Expired on both sides: the interceptor refreshes before the next call, and the server
        // refuses the old token meanwhile.
        assertFalse(sessionManager.isAuthorized())
        assertTrue(apiRepository.sessionFetch() is ApiResult.Failure)

        val refreshed = apiRepository
            .refreshSessionCall(SessionRequest(refreshToken = sessionManager.getRefreshToken()))
            .execute().body()?.result
        assertEquals("ok", refreshed?.status)
        sessionManager.saveSession(refreshed!!)

        assertTrue(sessionManager.isAuthorized())
        assertNotEquals(firstAccessToken, sessionManager.getAccessToken())
        val profile = apiRepository.sessionFetch()
        assertTrue("the new token should be accepted: $profile", profile is ApiResult.Success)
    }

    @Test
    fun unknownRefreshTokenIsInvalidToken() {
        val answer = apiRepository
            .refreshSessionCall(SessionRequest(refreshToken = "no-such-token"))
            .execute().body()?.result

        assertEquals("invalid_token", answer?.status)
    }
}
