/*
 * Makes sure requests run with a valid session, creating or refreshing it when needed and retrying
 * after a 401. Requests tagged SESSION pass untouched. Otherwise intercept either sends the
 * request directly or takes a Mutex owned by the chain, then attaches the Authorization header or
 * fetches a session first. refreshToken calls the session API synchronously, saves the result and
 * resends the original request through authorizeRequest. Failures come back as a locally built
 * code-600 response rather than an exception.
 */
package ua.com.eldera.shop.api.interceptors

import android.net.Uri
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import dagger.Lazy
import retrofit2.Invocation
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager

private const val STATUS_OK = "ok"
private const val STATUS_INVALID_TOKEN = "invalid_token"
private const val TAG_NEEDS_AUTH = "TAG_NEEDS_AUTH"

class TokenValidationInterceptor(
    private val sessionManager: SessionManager,
    private val userManager: UserManager,
    private val apiRepository: Lazy<ApiRepository>,
    private val firebaseClient: FirebaseAnalyticsTracker,
) : Interceptor {
    private val mutex = Mutex()

    /**
     * Code 600 lies outside the HTTP status range, so callers can tell this local failure from a
     * server reply. The request still has to be set before build().
     */
    private fun Response.Builder.errorMessage() = code(600)
        .protocol(Protocol.HTTP_2)
        .message("CANCELLED, get token error")
        .body("Get token error".toResponseBody())

    private fun Interceptor.Chain.retryOnUnauthorized(request: Request): Response {
        var response = proceed(request)
        // A 401 while logged in is reported to Crashlytics, then session and user data are wiped
        // and the response closed before a new session is fetched.
        if (response.code == 401 && userManager.isLogged()) {
            firebaseClient.setCrashlyticsKey("request", describeRequest(request))
            firebaseClient.setCrashlyticsKey("response", response.toString())
            firebaseClient.logException(Exception())
            sessionManager.clear()
            runBlocking { userManager.clearUserData() }
            response.close()
            // Mutex is not reentrant. When this chain already owns the lock (a refresh started
            // inside intercept's locked block), locking again with the same owner would throw, so
            // refreshToken is called directly.
            response = if (mutex.holdsLock(this)) refreshToken() else runBlocking { mutex.withLock(this@retryOnUnauthorized) { refreshToken() } }
        }
        return response
    }

    /**
     * Method adds authorization header to request based on [request] tag.
     */
    private fun Interceptor.Chain.authorizeRequest(): Response {
        // A TAG_NEEDS_AUTH request with no refresh token fails locally and never reaches the
        // network.
        return if (request().tag(String::class.java) == TAG_NEEDS_AUTH && !sessionManager.hasRefreshToken()) {
            Response.Builder().errorMessage().request(request()).build()
        } else {
            val modifiedRequest = request().newBuilder()
                .header("Authorization", sessionManager.getAuthHeader())
                .build()
            retryOnUnauthorized(modifiedRequest)
        }
    }

    /**
     * Method authorizes/refreshes the session.
     */
    private fun Interceptor.Chain.refreshToken(): Response = runBlocking {
        // With a refresh token the session is renewed, and without one an empty SessionRequest
        // asks for a new session. A missing body leaves the status null, which ends in the error
        // branch.
        val response = if (sessionManager.hasRefreshToken()) {
            apiRepository.get().refreshSessionCall(
                SessionRequest(refreshToken = sessionManager.getRefreshToken()),
            )
        } else {
            apiRepository.get().sessionCall(SessionRequest())
        }.execute().body()?.result

        firebaseClient.recordCrashlyticsLog("Token status ${response?.status}")

        when (response?.status) {
            STATUS_OK -> {
                response.let { sessionManager.saveSession(it) }

                if (sessionManager.isAuthorized()) {
                    // refresh user
                    userManager.refreshUserData()
                }

                authorizeRequest()
            }

            STATUS_INVALID_TOKEN -> {
                // A rejected refresh token leads to clearing the session and user data, then
                // trying again. With no refresh token, the failure is returned.
                if (sessionManager.hasRefreshToken()) {
                    sessionManager.clear()
                    runBlocking { userManager.clearUserData() }

                    refreshToken()
                } else {
                    Response.Builder().errorMessage().request(request()).build()
                }
            }

            else -> {
                Response.Builder().errorMessage().request(request()).build()
            }
        }
    }

    private fun describeRequest(request: Request) =
        if (request.method == "POST") {
            // For POST, the decoded URL and the name of the Retrofit method are logged instead of
            // Request.toString().
            val retrofit2Invocation: Invocation? = request.tag(Invocation::class.java)
            "${Uri.decode(request.url.toString())} ${retrofit2Invocation?.method()?.name.orEmpty()}"
        } else request.toString()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return when {
            request.tag(String::class.java) == "SESSION" -> {
                chain.proceed(request)
            }

            else -> runBlocking {
                when {
                    // The request is sent as built, without the lock, unless a refresh holds the
                    // mutex. In that case it waits for the lock, then attaches the header or
                    // refreshes.
                    sessionManager.isAuthorized() && !mutex.isLocked -> {
                        chain.retryOnUnauthorized(chain.request())
                    }

                    else -> {
                        mutex.withLock(chain) {
                            if (sessionManager.isAuthorized()) {
                                chain.authorizeRequest()
                            } else {
                                chain.refreshToken()
                            }
                        }
                    }
                }
            }
        }
    }
}
