/*
 * Retrofit call-adapter factory that wraps calls returning the app's response envelopes so
 * failures are reported to analytics before the caller's callback runs. get picks an adapter by
 * the raw type of the call's first type argument, and each adapter wraps the next adapter in
 * Retrofit's chain. On enqueue, CallbackWrapper runs the type-specific handleResponse, sends app
 * events for status 527 or 528, and then hands the response on unchanged. Reports pass through
 * reportIfUnexpected, which drops known method and error-code pairs, or go straight to
 * reportRequestFailure.
 */
package ua.com.eldera.shop.api

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import logging.Logger
import okhttp3.HttpUrl
import okhttp3.Request
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.api.response.XlListResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.repository.AppEvents

class ErrorHandlingCallAdapterFactory(
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val appEvents: AppEvents
) : CallAdapter.Factory() {

    /**
     * Captures the name inside m[...] in query-style URLs such as
     * .../android/?m[getPortalContent]=1, giving getPortalContent.
     */
    private val tokenRegex = ".+/android/\\?m\\[(.+)]=.+".toRegex()

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // The return type must be parameterized. For Call<XlResponse<Foo>>, parameter 0 is
        // XlResponse<Foo> and its raw type is XlResponse, so the XlResponse branch is chosen.
        val type = getRawType(getParameterUpperBound(0, returnType as ParameterizedType))
        // Passing this to nextCallAdapter skips this factory, so the delegate is the adapter
        // Retrofit would otherwise use. Returning null lets Retrofit try the following factories
        // for any other type.
        return when (type) {
            RetailListResponse::class.java,
            RetailResponse::class.java -> BaseRetailResponseCallAdapter(
                retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<BaseRetailResponse<*>>>
            )
            BaseListResponse::class.java,
            BaseResponse::class.java -> BaseResponseCallAdapter(
                retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<BaseResponse<*>>>
            )
            XlListResponse::class.java,
            XlResponse::class.java -> XlResponseCallAdapter(
                retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<XlResponse<*>>>
            )
            SessionResponse::class.java -> SessionResponseCallAdapter(
                retrofit.nextCallAdapter(this, returnType, annotations) as CallAdapter<Any, Call<SessionResponse>>
            )
            else -> null
        }
    }

    /**
     * Works on the error body's source and yields an empty string when the response has no error
     * body.
     */
    private fun Response<*>.peekBody(): String = errorBody()?.source()?.run {
        S(Int.MAX_VALUE.toLong())
        buffer.j0().v()
    } ?: ""

    private fun Response<*>.readStringBody(): String = errorBody()?.string() ?: ""

    /**
     * Without an m[...] match, slashes are removed from the path and then every run of two or more
     * digits. For /v2/catalog/12345/offers, that gives v2catalog12345offers and then
     * v2catalogoffers, the form listed in reportIfUnexpected. Single digits survive, as in names
     * such as verifyPhone0.
     */
    private fun HttpUrl.extractMethodName(): String {
        val matcher = tokenRegex.find(this.toString())
        return if (matcher == null) {
            encodedPath.replace("/", "").replace("[0-9]{2,}".toRegex(), "")
        } else {
            matcher.groups[1]?.value ?: ""
        }
    }

    // Known, expected error codes are not reported
    private fun reportIfUnexpected(code: Int, methodName: String, errorCode: Int, url: String, logMessage: String) {
        // Each rule pairs a method name with an application error code. Callers pass -1 when there
        // is no such code, which matches no rule, so those failures are always reported. The HTTP
        // status in code is passed through only for the report.
        when {
            methodName == "getPortalContent" && errorCode == 3 -> return
            methodName == "getPortalContent" && errorCode == 1080 -> return
            methodName == "get_promo_main_offers" && errorCode == 180 -> return
            methodName == "get_promo_filters" && errorCode == 180 -> return
            methodName == "getPromoInfo0" && errorCode == 3 -> return
            methodName == "getOfferInfo0" && errorCode == 3 -> return
            methodName == "getOfferInfo0" && errorCode == 1080 -> return
            methodName == "verifyPhone0" && errorCode == 172 -> return
            methodName == "verifyPhone0" && errorCode == 177 -> return
            // This rule uses contains instead of equality, so any method name holding
            // checkout/save is skipped for code 255.
            errorCode == 255 && methodName.contains("checkout/save") -> return
            methodName == "addOrderMC" && errorCode == 225 -> return
            (methodName == "v2/catalog//offers" || methodName == "v2catalogoffers") && errorCode == 1080 -> return
            methodName == "getPortalContent0" && (errorCode == 3 || errorCode == 1080) -> return
            else -> { }
        }
        reportRequestFailure(code, methodName, errorCode.toString(), url, logMessage)
    }

    /**
     * Skips the filter entirely. errorCode is a String so callers can pass either a server error
     * text or a label such as "retailResponse null".
     */
    private fun reportRequestFailure(code: Int, methodName: String, errorCode: String, url: String, logMessage: String) {
        firebaseClient.logTaskError(url, logMessage, code, methodName, errorCode)
        firebaseClient.logException(RequestException(methodName))
    }

    /**
     * adapt replaces the delegate's Call with a CallWrapper. Only the enqueue path is inspected;
     * execute returns the delegate's response without calling handleResponse.
     */
    abstract inner class AbstractResponseCallAdapter<T>(
        private val delegate: CallAdapter<Any, Call<T>>
    ) : CallAdapter<Any, Call<T>> {
        override fun responseType(): Type = delegate.responseType()
        override fun adapt(call: Call<Any>): Call<T> = CallWrapper(delegate.adapt(call))

        abstract fun handleResponse(call: Call<T>, response: Response<T>)

        inner class CallWrapper(
            private val delegate: Call<T>,
            private val adapter: AbstractResponseCallAdapter<T> = this@AbstractResponseCallAdapter,
            private val factory: ErrorHandlingCallAdapterFactory = this@ErrorHandlingCallAdapterFactory
        ) : Call<T> {
            override fun request(): Request = delegate.request()
            override fun isCanceled(): Boolean = delegate.isCanceled
            override fun cancel() { delegate.cancel() }
            override fun execute(): Response<T> = delegate.execute()
            // Each enqueue wraps the caller's callback, so reporting happens for every
            // asynchronous request made through this call.
            override fun enqueue(callback: Callback<T>) = delegate.enqueue(CallbackWrapper(adapter, factory, callback))
            // The clone keeps the same adapter and factory, so retries made by cloning are still
            // reported.
            override fun clone(): Call<T> = CallWrapper(delegate.clone(), adapter, factory)

            inner class CallbackWrapper(
                private val adapter: AbstractResponseCallAdapter<T>,
                private val factory: ErrorHandlingCallAdapterFactory,
                private val callback: Callback<T>
            ) : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    // IOExceptions, whether from cancellation or from a network failure, are only
                    // logged at debug level and never sent to analytics. Any other throwable is
                    // reported with status 0 and error code -1.
                    when (t) {
                        is IOException -> {
                            if (call.isCanceled) Logger.instance.debug(":::: REQUEST CANCELED")
                            else Logger.instance.debug(":::: NO INTERNET")
                        }
                        else -> {
                            with(call.request().url) {
                                factory.reportIfUnexpected(0, extractMethodName(), -1, this.toString(), t.message.toString())
                            }
                        }
                    }
                    // The caller's onFailure runs in every case, after any logging or reporting.
                    callback.onFailure(call, t)
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // handleResponse runs before the caller's callback. This is why the error body
                    // is only peeked there and not consumed.
                    adapter.handleResponse(call, response)

                    // These two statuses raise app-wide events, and the response still reaches the
                    // caller afterwards.
                    when (response.code()) {
                        527 ->
                            factory.appEvents.sendEvent(AppEvents.AppEvent.ReconstructionEvent.instance)
                        528 ->
                            factory.appEvents.sendEvent(AppEvents.AppEvent.ShowVersionIsDeprecatedDialog.instance)
                    }

                    callback.onResponse(call, response)
                }
            }
        }
    }

    /** BaseResponse and BaseListResponse */
    private inner class BaseResponseCallAdapter(
        delegate: CallAdapter<Any, Call<BaseResponse<*>>>
    ) : AbstractResponseCallAdapter<BaseResponse<*>>(delegate) {
        /**
         * Success with a null body, or a body whose result is not a success, is reported directly
         * and bypasses the skip list. Only non-2xx responses and exceptions go through
         * reportIfUnexpected.
         */
        override fun handleResponse(call: Call<BaseResponse<*>>, response: Response<BaseResponse<*>>) {
            val url = response.raw().request.url

            try {
                when {
                    response.isSuccessful -> {
                        val retailResponse = response.body() as BaseResponse<*>?
                        when {
                            retailResponse == null -> {
                                reportRequestFailure(response.code(), url.extractMethodName(), "retailResponse null", url.toString(), "")
                            }
                            !retailResponse.isSuccessResult() -> {
                                // Both the method name and the error come from the body here, not
                                // from the URL.
                                reportRequestFailure(response.code(), retailResponse.methodName, retailResponse.error, url.toString(), retailResponse.toString())
                            }
                        }
                    }
                    else -> {
                        // The error body is only peeked, so the caller can still read it
                        // afterwards.
                        reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), response.peekBody())
                    }
                }

            } catch (ex: Exception) {
                // An exception thrown while inspecting the response is logged, recorded, and also
                // reported against the URL's method name, so it never reaches the caller's
                // callback path.
                Logger.instance.error(ex)
                firebaseClient.logException(ex)
                reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), ex.message.toString())
            }
        }
    }

    /** BaseRetailResponse and RetailListResponse */
    private inner class BaseRetailResponseCallAdapter(
        delegate: CallAdapter<Any, Call<BaseRetailResponse<*>>>
    ) : AbstractResponseCallAdapter<BaseRetailResponse<*>>(delegate) {
        /**
         * unwrap supplies the method name and an inner response, whose numeric code is checked
         * against the skip list.
         */
        override fun handleResponse(call: Call<BaseRetailResponse<*>>, response: Response<BaseRetailResponse<*>>) {
            val url = response.raw().request.url

            try {
                when {
                    response.isSuccessful -> {
                        // A null body makes !! throw here, and the catch below reports it with
                        // error code -1.
                        val (methodName, xlResponse) = response.body()!!.unwrap()
                        if (!xlResponse.isSuccessResult()) {
                            reportIfUnexpected(response.code(), methodName, xlResponse.code, url.toString(), xlResponse.toString())
                        }
                    }
                    else -> {
                        reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), response.peekBody())
                    }
                }

            } catch (ex: Exception) {
                Logger.instance.error(ex)
                firebaseClient.logException(ex)
                reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), ex.message.toString())
            }
        }
    }

    /** XlResponse and XlListResponse */
    private inner class XlResponseCallAdapter(
        delegate: CallAdapter<Any, Call<XlResponse<*>>>
    ) : AbstractResponseCallAdapter<XlResponse<*>>(delegate) {
        /**
         * The method name always comes from the URL. A null body is reported with error code -1,
         * which the skip list never matches.
         */
        override fun handleResponse(call: Call<XlResponse<*>>, response: Response<XlResponse<*>>) {
            val url = response.raw().request.url

            try {
                when {
                    response.isSuccessful -> {
                        val xlResponse = response.body() as XlResponse<*>?
                        when {
                            xlResponse == null -> {
                                reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), "")
                            }
                            !xlResponse.isSuccessResult() -> {
                                // The body's own code is used, so known codes for this URL's
                                // method are skipped.
                                reportIfUnexpected(response.code(), url.extractMethodName(), xlResponse.code, url.toString(), xlResponse.toString())
                            }
                        }
                    }
                    else -> {
                        reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), response.peekBody())
                    }
                }

            } catch (ex: Exception) {
                Logger.instance.error(ex)
                firebaseClient.logException(ex)
                reportIfUnexpected(response.code(), url.extractMethodName(), -1, url.toString(), ex.message.toString())
            }
        }
    }

    private inner class SessionResponseCallAdapter(
        delegate: CallAdapter<Any, Call<SessionResponse>>
    ) : AbstractResponseCallAdapter<SessionResponse>(delegate) {
        /**
         * No try/catch wraps this handler. A successful response counts as a failure when its
         * result is missing, and the body's code is used if there is one.
         */
        override fun handleResponse(call: Call<SessionResponse>, response: Response<SessionResponse>) {
            val url = response.raw().request.url
            when {
                response.isSuccessful -> {
                    val sessionResponse = response.body() as SessionResponse?
                    if (sessionResponse?.result == null) {
                        val errorCode = (response.body() as SessionResponse?)?.code ?: -1
                        reportIfUnexpected(response.code(), url.extractMethodName(), errorCode, url.toString(), "")
                    }
                }
                else -> {
                    // Retrofit's body() is null for non-2xx responses, so the error code here ends
                    // up as -1.
                    val errorCode = (response.body() as SessionResponse?)?.code ?: -1
                    reportIfUnexpected(response.code(), url.extractMethodName(), errorCode, url.toString(), "")
                }
            }
        }
    }

}
