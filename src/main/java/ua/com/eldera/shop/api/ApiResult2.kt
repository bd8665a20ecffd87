/*
 * Defines three concrete API result variants, each implementing many ApiResult marker interfaces,
 * so one value matches whichever of those names a caller checks against. Success carries the
 * payload, Failure carries a code and message, and ConnectionError wraps the IOException that
 * stopped the request.
 */
package ua.com.eldera.shop.api

import java.io.IOException

abstract class ApiResult2<out T> : ApiResult<T> {
    data class Success<out T>(override val data: T) : ApiResult2<T>(), ApiResult.ApiSuccess<T>
    /**
     * The defaults, code -1 and an empty message, apply when a failure is built without details.
     */
    data class Failure(override val code: Int = -1, override val errorMessage: String = "") : ApiResult2<Nothing>(),
        ApiResult.Error, ApiResult.BadRequest, ApiResult.ServerError, ApiResult.ApiError, ApiResult.ApiBadRequest, ApiResult.Failure2,
        Error, HttpError, BadRequest
    data class ConnectionError(override val exception: IOException) : ApiResult2<Nothing>(),
        ApiResult.NetworkError, ApiResult.ApiNoConnection, ApiResult.BadConnection, ApiResult.NoInternetConnection,
        ApiResult.ApiConnectionError, NetworkError

    /**
     * These nested markers each extend ApiResult.Failure, or ApiResult.ConnectionError for
     * NetworkError, so they work as aliases of those parents.
     */
    interface Error : ApiResult.Failure
    interface HttpError : ApiResult.Failure
    interface BadRequest : ApiResult.Failure
    interface NetworkError : ApiResult.ConnectionError
}
