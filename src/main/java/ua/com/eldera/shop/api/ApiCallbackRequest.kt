package ua.com.eldera.shop.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import retrofit2.Call
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.BaseRetailResponseWrapper
import ua.com.eldera.shop.api.response.IBaseResponse
import ua.com.eldera.shop.provider.GsonProvider

/**
 * The first app's callback requests (ApiManager's requests that take an ApiCallback): one retail method call,
 * m[method]=params as ApiSettings.Method names it, sent through RetailService off the main thread. The answer is
 * read as the response class that the screen's callback takes (the method's own type unless the request names
 * another): the whole answer for an envelope (BaseRetailResponse), else the method's entry of it. The callback is
 * told on the main thread: onStart, then onSuccess with a successful answer, onComplete when the request did not get
 * through, or else onFailure, then onFinish.
 */
object ApiCallbackRequest {

    private val scope = MainScope()

    @JvmStatic
    fun get(method: ApiSettings.Method, params: ApiRepository.ParamsBuilder, callback: ApiCallback<*>?) =
        get(method, params, method.type, callback)

    @JvmStatic
    fun get(method: ApiSettings.Method, params: ApiRepository.ParamsBuilder, type: Type, callback: ApiCallback<*>?) =
        run(callback) { read(method.name, type, service().makeGetRequest("", query(method, params)).execute().body()) }

    @JvmStatic
    fun post(method: ApiSettings.Method, params: ApiRepository.ParamsBuilder, callback: ApiCallback<*>?) =
        post(method, params, method.type, callback)

    @JvmStatic
    fun post(method: ApiSettings.Method, params: ApiRepository.ParamsBuilder, type: Type, callback: ApiCallback<*>?) =
        run(callback) { read(method.name, type, service().makePostRequest("", query(method, params)).execute().body()) }

    /** A call of one of RetailService's own paths (producer, seller…) that answers in JSON, read as type. */
    @JvmStatic
    fun call(type: Type, callback: ApiCallback<*>?, request: (RetailService) -> Call<JsonElement>) =
        run(callback) { read(null, type, request(service()).execute().body()) }

    /** A call of one of RetailService's own paths that answers in its response class. */
    @JvmStatic
    fun call(callback: ApiCallback<*>?, request: (RetailService) -> Call<*>) =
        run(callback) { request(service()).execute().body()?.takeIf { isSuccess(it) } }

    private fun query(method: ApiSettings.Method, params: ApiRepository.ParamsBuilder) = mapOf("m[${method.name}]" to params.build())

    private fun service(): RetailService =
        ApiRepository.instance.retailService ?: throw IllegalStateException("no RetailService")

    /** The answer as the callback's class, or null when it is missing or not successful. */
    private fun read(method: String?, type: Type, json: JsonElement?): Any? {
        val body = json as? JsonObject ?: return null
        val gson = GsonProvider.instance.gson
        val raw = (type as? Class<*>) ?: return null
        val envelope = BaseRetailResponse::class.java.isAssignableFrom(raw) || BaseRetailResponseWrapper::class.java.isAssignableFrom(raw)
        val answer: Any = if (envelope) {
            gson.fromJson<Any>(body, type)
        } else {
            val entries = body.getAsJsonObject("response") ?: return null
            val entry = method?.let { entries.get(it + "0") } ?: entries.entrySet().firstOrNull()?.value ?: return null
            gson.fromJson<Any>(entry, type)
        }
        return answer.takeIf { isSuccess(it) }
    }

    private fun isSuccess(answer: Any): Boolean = when (answer) {
        is BaseRetailResponse<*> -> answer.response?.values?.firstOrNull()?.isSuccessResult() == true
        is BaseRetailResponseWrapper<*> -> answer.response?.values?.firstOrNull()?.isSuccessResult() == true
        is IBaseResponse -> answer.isSuccessResult()
        is ua.com.eldera.shop.model.dto.response.IBaseResponse -> answer.isSuccessResult()
        else -> true
    }

    @Suppress("UNCHECKED_CAST")
    private fun run(callback: ApiCallback<*>?, request: () -> Any?) {
        val target = callback as ApiCallback<Any>?
        scope.launch {
            target?.onStart()
            var unreachable = false
            val answer = try {
                withContext(Dispatchers.IO) { request() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.logException(e)
                unreachable = e is IOException
                null
            }
            if (answer != null) target?.onSuccess(answer) else if (unreachable) target?.onComplete() else target?.onFailure()
            target?.onFinish()
        }
    }
}
