package ua.com.eldera.shop.api

import java.io.IOException

/**
 * What a call of ApiRepository gives back, as its callers test it. The outcomes themselves are
 * the classes of ApiResult2; each implements every name of its kind here, so a caller that tests
 * for NetworkError or ApiNoConnection matches the same connection error as one that tests for
 * ConnectionError, and Error, BadRequest or ServerError match a Failure.
 */
interface ApiResult<out T> {

    interface Success<out T> : ApiResult<T> {
        val data: T
        val value: T get() = data
        val result: T get() = data
    }

    interface ApiSuccess<out T> : Success<T>

    /** The server answered with a non-zero code, or the answer could not be read. */
    interface Failure : ApiResult<Nothing> {
        val code: Int
        val errorMessage: String
        val message: String get() = errorMessage
    }

    interface Error : Failure
    interface BadRequest : Failure
    interface ServerError : Failure
    interface ApiError : Failure
    interface ApiBadRequest : Failure

    /** The first app's name of a failure that carries the shop's code. */
    interface Failure2 : Failure

    /** The request did not get through (no network, timeout, refused connection). */
    interface ConnectionError : ApiResult<Nothing> {
        val exception: IOException
    }

    interface NetworkError : ConnectionError
    interface ApiNoConnection : ConnectionError
    interface BadConnection : ConnectionError
    interface NoInternetConnection : ConnectionError
    interface ApiConnectionError : ConnectionError
}
