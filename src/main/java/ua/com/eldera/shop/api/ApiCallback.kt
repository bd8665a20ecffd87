package ua.com.eldera.shop.api

/**
 * What a screen is told about one request: it started, it answered (the response), it failed (or
 * did not get through), it is over. Only the answer has to be handled.
 */
interface ApiCallback<T> {

    fun onStart() {}

    fun onSuccess(response: T & Any)

    fun onFailure() {}

    /** The request did not reach the shop (no connection, a timeout): unless the screen tells it apart, a failure. */
    fun onComplete() = onFailure()

    fun onFinish() {}
}
