/*
 * Turns each session API call into a NetworkResult, so callers get a result value rather than
 * handling the exceptions that executeRequest catches. Every public suspend function passes a
 * lambda to executeRequest. That function runs the lambda and sorts the outcome into success, a
 * session error carrying the server's message, a connection error or a generic failure. For HTTP
 * errors the response body is read as JSON into SessionError to pull out the error text.
 */
package ua.com.eldera.shop.api.v2.session

import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber
import ua.com.eldera.shop.api.v2.ApiProvider
import ua.com.eldera.shop.api.v2.model.Session
import ua.com.eldera.shop.api.v2.model.SessionError
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.utils.GsonHolder

object SessionApiRepository {

    private val sessionApi = ApiProvider.createSessionApi()

    /**
     * The catch-all Exception clause must stay last, or it would swallow the HTTP and I/O cases.
     */
    private suspend fun executeRequest(request: suspend () -> Session): NetworkResult<Session> = try {
        val session = request.invoke()
        NetworkResult.Success(session)
    } catch (e: HttpException) {
        Timber.e(e)
        // Parsing has its own try because an exception thrown inside a catch block is not caught
        // by the sibling clauses below. An unreadable body therefore becomes null here instead of
        // escaping.
        val session = try {
            e.response()?.errorBody()?.string()?.let {
                GsonHolder.gson.fromJson<SessionError>(it, SessionErrorType().type)
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        // A missing body, a failed parse or an absent error field all give an empty message.
        NetworkResult.SessionUnsuccessfulError(session?.error ?: "")
    } catch (e: IOException) {
        Timber.e(e)
        NetworkResult.ConnectionError(e)
    } catch (e: Exception) {
        Timber.e(e)
        NetworkResult.FailureError(e)
    }

    suspend fun getDeviceAccessToken(): NetworkResult<Session> {
        return executeRequest { sessionApi.deviceAccessTokenWithDefaults() }
    }

    suspend fun getUserAccessToken(refreshToken: String): NetworkResult<Session> {
        return executeRequest { sessionApi.userAccessTokenWithDefaults(refreshToken = refreshToken) }
    }

    suspend fun loginByEmail(email: String, password: String, captchaToken: String, temporaryAccessToken: String): NetworkResult<Session> {
        return executeRequest { sessionApi.loginByEmailWithDefaults(email = email, password = password, rc = captchaToken, access_token = temporaryAccessToken) }
    }

    suspend fun loginBySocialNetwork(type: String, accessToken: String, username: String, password: String): NetworkResult<Session> {
        return executeRequest { sessionApi.loginViaSocialNetworkWithDefaults(type, accessToken, username, password) }
    }

    suspend fun registerUser(name: String, email: String, password: String): NetworkResult<Session> {
        return executeRequest { sessionApi.registerUserWithDefaults(name = name, email = email, password = password) }
    }
}
