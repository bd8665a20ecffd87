package ua.com.eldera.shop.api

import java.io.IOException
import java.util.concurrent.CancellationException
import logging.Logger
import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.model.dto.CartPurchase

class ApiRepository(private val xlService: ShopApi, private val pushService: PushApi) {

    // Runs the request and maps its outcome to an ApiResult2; I/O errors become ConnectionError,
    // cancellation is rethrown and any other error is logged and reported as a failure.
    private suspend fun <R : XlResponse<T>, T> executeRequest(request: suspend () -> BaseRetailResponse<R>): ApiResult2<T> {
        return try {
            // unwrap() yields a pair; only its second element, the inner XlResponse, is inspected.
            val response = request().unwrap().second
            val content = response.result
            when {
                // A success flag with a null result is still reported as Failure, carrying the
                // response's code and message.
                response.isSuccessResult && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    private suspend fun <T : Any> executeRequestBaseResponse(request: suspend () -> BaseResponse<T>): ApiResult2<T> {
        return try {
            val response = request()
            val content = response.result
            when {
                response.isSuccessResult && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code ?: -1, response.errorMessage ?: "")
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    /**
     * Same mapping as executeRequest, for endpoints that return an XlResponse directly without the
     * outer retail wrapper.
     */
    private suspend fun <T : Any> executeRequestXlResponse(request: suspend () -> XlResponse<T>): ApiResult2<T> {
        return try {
            val response = request()
            val content = response.result
            when {
                response.isSuccessResult && content != null -> ApiResult2.Success(content)
                else -> ApiResult2.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    private suspend fun executeSessionRequest(request: suspend () -> SessionResponse): ApiResult2<SessionResponse.SessionResult> {
        return try {
            val response = request()
            val content = response.result
            when {
                // A successful response with a null result throws at !!, which the generic handler
                // logs and maps to a bare Failure.
                response.isSuccessResult -> ApiResult2.Success(content!!)
                else -> ApiResult2.Failure()
            }
        } catch (e: IOException) {
            Logger.logException(e)
            ApiResult2.ConnectionError(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.logException(e)
            ApiResult2.Failure()
        }
    }

    suspend fun advertisedOfferClicked(token: String, source: String) = executeRequestXlResponse {
        xlService.markAdvertisingClicked(token, source)
    }

    suspend fun editPurchaseServicesInCart(cartPurchase: CartPurchase) = executeRequestXlResponse {
        xlService.editPurchaseServicesInCart(cartPurchase)
    }

}
