/*
 * Models a network call's outcome as a sealed type: Success carries the data, ConnectionError
 * keeps the IOException, and Failure carries a code and message. The error cases use Nothing, so
 * they fit any NetworkResult<T>, and a when can cover every case without else.
 */
package ua.com.eldera.shop.api.v2.model.base

import java.io.IOException

sealed class NetworkResult<out T : Any> {

    data class Success<out T : Any>(val data: T) : NetworkResult<T>()

    data class ConnectionError(
        val exception: IOException
    ) : NetworkResult<Nothing>()

    data class Failure(
        val code: Int = -1,
        val errorMessage: String = ""
    ) : NetworkResult<Nothing>()
}

/** The retail call's outcome as the first app's presenters test it (ApiResult). */
fun <T : Any> NetworkResult<T>.toApiResult(): ua.com.eldera.shop.api.ApiResult<T> = when (this) {
    is NetworkResult.Success -> ua.com.eldera.shop.api.ApiResult2.Success(data)
    is NetworkResult.ConnectionError -> ua.com.eldera.shop.api.ApiResult2.ConnectionError(exception)
    is NetworkResult.Failure -> ua.com.eldera.shop.api.ApiResult2.Failure(code, errorMessage)
}
