package ua.com.eldera.shop.api.v2.retail

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.v2.model.SellerReview
import ua.com.eldera.shop.api.v2.model.SerialNumber
import ua.com.eldera.shop.api.v2.model.base.BaseRetailResponseWrapper
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist

@Singleton
class RetailApiRepository @Inject constructor(
    private val xlApi: XlApi,
    private val xlApiSecondary: XlApi
) {

    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    // Runs a retail request and maps its unwrapped response to a NetworkResult.
    private suspend fun <R : RetailResponseNew<T>, T> executeRequest(block: suspend () -> BaseRetailResponseWrapper<R>): NetworkResult<T> {
        return try {
            // Anything thrown by the request, unwrap() or the field access lands in the catch
            // blocks below, so this method never throws an Exception.
            val result = block().unwrap().response
            val data = result.result
            // Success needs both the success flag and a non-null result, so a success flag with a
            // null result still maps to Failure with the server's code and message.
            if (result.isSuccessResult && data != null)
                NetworkResult.Success(data)
            else
                NetworkResult.Failure(result.code, result.errorMessage)
        } catch (exception: IOException) {
            Timber.e(exception)
            NetworkResult.ConnectionError(exception)
        } catch (exception: Exception) {
            Timber.e(exception)
            // Non-IO exceptions give a Failure with its default arguments, not the server's code
            // or message.
            NetworkResult.Failure()
        }
    }

    // Runs a request returning a BaseResponse; failures carry code -1 and a non-null message.
    private suspend fun <T> executeRequestBaseResponse(block: suspend () -> BaseResponse<T>): NetworkResult<T> {
        return try {
            val result = block()
            val data = result.result
            if (result.isSuccessResult && data != null)
                NetworkResult.Success(data)
            else
                NetworkResult.Failure(-1, result.errorMessage.orEmpty())
        } catch (exception: IOException) {
            Timber.e(exception)
            NetworkResult.ConnectionError(exception)
        } catch (exception: Exception) {
            Timber.e(exception)
            NetworkResult.Failure()
        }
    }

    suspend fun editWishlist(
        wishlistId: Int,
        title: String,
        isDefault: Int
    ): NetworkResult<BaseListResult<Wishlist>> {
        // The wishlist fields are sent as query parameters, with isDefault passed as the Int value
        // of "default".
        return executeRequest { retailApi.editWishlist(ParamsBuilder().apply {
            put("wishlist_id", wishlistId)
            put("title", title)
            put("default", isDefault)
        }.toQuery())}
    }

    suspend fun getSellerReviews(sellerName: String, offset: Int): NetworkResult<BaseListResult<SellerReview>> =
        executeRequestBaseResponse { retailApi.getSellerReviews(sellerName, offset) }

    suspend fun getSellersOffersByOfferId(offerId: Int): NetworkResult<BaseListResult<Offer>> {
        return executeRequest {
            retailApi.getSellersOffersByOfferId(
                ParamsBuilder().apply {
                    put("offer_id", offerId)
                }.toQuery()
            )
        }
    }

    suspend fun signIn(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signIn(sessionRequest) }

    suspend fun signInSocial(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signInSocial(sessionRequest) }

    suspend fun signUp(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.signUp(sessionRequest) }

    suspend fun getSerialNumbers(orderId: Int, orderIds: List<Int>): NetworkResult<Map<Int,List<SerialNumber>>> {
        return executeAdapterRequest {
            xlApi.getSerialNumbers(orderId, orderIds)
        }
    }
}
