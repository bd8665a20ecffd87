/*
 * Adds a session token to outgoing OkHttp requests and fetches a new one when none is stored or
 * the server answers 401. intercept uses runBlocking to run coroutine code inside OkHttp's
 * blocking call, then routes the request: SESSION-tagged requests pass through, requests with a
 * stored token go through proceedOnce, and the rest fetch a token under the shared mutex. Failed
 * token fetches end in a local 600 response or a TokenConnectionException.
 */
package ua.com.eldera.shop.api.v2.interceptors

import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import ua.com.eldera.shop.api.v2.SessionManager
import ua.com.eldera.shop.api.v2.TokenConnectionException
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.manager.UserManager

@Singleton
class TokenValidationInterceptor @Inject constructor(
    private val sessionManager: SessionManager,
    private val userManager: UserManager,
    private val retailApiRepository: Lazy<RetailApiRepository>,
    private val firebaseManager: FirebaseManager
) : Interceptor {

    /**
     * Makes concurrent token fetches run one at a time; each holder passes its chain as owner,
     * because this Mutex is not reentrant and locking again with the same owner throws.
     */
    private val mutex = Mutex()

    /**
     * Built locally and never sent; 600 lies outside the standard 100–599 status range, so callers
     * can tell it apart from any server reply.
     */
    private fun tokenErrorResponse(request: Request): Response = Response.Builder()
        .code(600)
        .protocol(Protocol.HTTP_2)
        .message("CANCELLED, get token error")
        .body("Get token error".toResponseBody(null))
        .request(request)
        .build()

    private suspend fun proceedOnce(chain: Interceptor.Chain, request: Request): Response {
        val response = chain.proceed(request)
        // Closes the prior response; true when this is the first attempt
        val isFirstAttempt = response.priorResponse.use { it == null }
        return when {
            // Only a first 401 starts a token fetch; a response that already has a prior response
            // is returned as is.
            response.code == 401 && isFirstAttempt -> {
                firebaseManager.setCustomKey("request", request.toString())
                firebaseManager.setCustomKey("response", response.toString())
                firebaseManager.recordException(Exception())
                response.close()
                // In intercept's locked branch this chain already owns the mutex, so requestToken
                // runs directly; otherwise it takes the lock first.
                if (mutex.holdsLock(chain)) requestToken(chain) else mutex.withLock(chain) { requestToken(chain) }
            }
            else -> response
        }
    }

    private suspend fun proceedOrCancelIfUserNotLogged(chain: Interceptor.Chain, retryOnUnauthorized: Boolean = true): Response {
        // Requests that need login fail locally with 600 when no user is logged in, instead of
        // being sent.
        if (chain.request().tag(String::class.java) == "TAG_NEEDS_AUTH" && !userManager.isUserLogged()) {
            return tokenErrorResponse(chain.request())
        }
        val newRequest = chain.request().newBuilder()
            .header("Authorization", sessionManager.getAuthHeader())
            .build()

        // After a new token, the request is sent once more without another token request.
        return if (retryOnUnauthorized) proceedOnce(chain, newRequest) else chain.proceed(newRequest)
    }

    private suspend fun requestToken(chain: Interceptor.Chain): Response {
        // Logged-in users renew with their removable key; everyone else gets a device token.
        val result = if (!userManager.isUserLogged()) {
            retailApiRepository.get().deviceToken(SessionRequest())
        } else {
            retailApiRepository.get().getUserToken(SessionRequest(removableKey = sessionManager.getRemovableKey()))
        }
        val session = when (result) {
            is NetworkResult.Success -> result.data
            is NetworkResult.ConnectionError -> throw TokenConnectionException(chain.request())
            is NetworkResult.Failure -> return tokenErrorResponse(chain.request())
        }
        return when (session.status) {
            "ok" -> {
                sessionManager.saveSession(session)
                if (sessionManager.hasToken()) {
                    // The user refresh runs detached, so the resent request does not wait for it.
                    GlobalScope.launch(Dispatchers.Default) { userManager.updateUser() }
                }
                // With retryOnUnauthorized false, a 401 on the resent request is returned without
                // fetching another token.
                proceedOrCancelIfUserNotLogged(chain, retryOnUnauthorized = false)
            }
            "invalid_token" -> {
                if (userManager.isUserLogged()) {
                    sessionManager.clearSession()
                    userManager.logout()
                    // If logout leaves isUserLogged false, this recursive call takes the
                    // device-token branch.
                    requestToken(chain)
                } else {
                    tokenErrorResponse(chain.request())
                }
            }
            else -> tokenErrorResponse(chain.request())
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response = runBlocking {
        when {
            chain.request().tag(String::class.java) == "SESSION" -> {
                chain.proceed(chain.request())
            }
            sessionManager.hasToken() -> {
                // The request is sent as built, without adding the Authorization header.
                proceedOnce(chain, chain.request())
            }
            else -> {
                mutex.withLock(chain) {
                    when {
                        // Checks for a token again after taking the lock, so a caller that waited
                        // while another fetched one reuses it.
                        sessionManager.hasToken() -> proceedOrCancelIfUserNotLogged(chain)
                        else -> requestToken(chain)
                    }
                }
            }
        }
    }
}
