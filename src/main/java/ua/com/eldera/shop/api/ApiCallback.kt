package ua.com.eldera.shop.api

/**
 * What a screen is told about one request: it started, it answered (the response), it failed, it
 * is over. Only the answer has to be handled.
 */
interface ApiCallback<T> {

    fun onStart() {}

    fun onSuccess(response: T & Any)

    fun onFailure() {}

    fun onFinish() {}
}
