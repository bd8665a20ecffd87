package ua.com.eldera.shop.api.v2.model.base

import java.io.IOException

/**
 * Error cases use Nothing, so they fit a NetworkResult of any T.
 */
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
