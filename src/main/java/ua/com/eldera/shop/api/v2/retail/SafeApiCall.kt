package ua.com.eldera.shop.api.v2.retail

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import timber.log.Timber
import ua.com.eldera.shop.api.v2.model.base.NetworkResult

/**
 * Runs a call of the retail client and hands on what it answers as Success; apart from cancellation, nothing it throws
 * reaches the caller: an IOException (no connection, a broken answer) becomes ConnectionError, any other exception a Failure.
 */
internal suspend fun <T : Any> safeApiCall(call: suspend () -> T): NetworkResult<T> =
    try {
        NetworkResult.Success(call())
    } catch (exception: IOException) {
        Timber.e(exception)
        NetworkResult.ConnectionError(exception)
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        Timber.e(exception)
        NetworkResult.Failure()
    }
