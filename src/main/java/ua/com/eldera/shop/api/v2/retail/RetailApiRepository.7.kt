package ua.com.eldera.shop.api.v2.retail

import java.io.IOException
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.api.v2.model.OfferService
import ua.com.eldera.shop.api.v2.model.ShopReview
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.request.SplitOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.ExpertResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.model.results.SplitOrdersResult
import ua.com.eldera.shop.api.v2.request.ExpertRequest
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.SplashScreen
import ua.com.eldera.shop.model.dto.Street

@Singleton
class RetailApiRepository(
    private val retailApi: RetailApi,
    private val xlApi: XlApi,
    private val xlApiSecondary: XlApi
) {
    /**
     * The instance field is read before any assignment here, so getInstance throws
     * UninitializedPropertyAccessException until something sets it.
     */
    companion object {
        /**
         * Volatile makes an assignment from one thread visible to callers of getInstance on other
         * threads.
         */
        @Volatile
        private lateinit var instance: RetailApiRepository

        fun getInstance(): RetailApiRepository = instance
    }

    /**
     * Success needs both the success flag and a non-null result. Otherwise the response code and
     * error message go into Failure.
     */
    private suspend fun <T> executeAdapterRequest(block: suspend () -> RetailResponseNew<T>): NetworkResult<T> {
        return try {
            val response = block()
            val result = response.result
            return if (response.isSuccessResult && result != null) {
                NetworkResult.Success(result)
            } else {
                NetworkResult.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            i.a.a.c(e)
            NetworkResult.ConnectionError(e)
        } catch (e: Exception) {
            i.a.a.c(e)
            // Other errors give a Failure with no code or message.
            NetworkResult.Failure()
        }
    }

    /********************************************************************************************/
    //    Retail
    /********************************************************************************************/

    private suspend fun <T> executeRetailRequest(block: suspend () -> RetailResponseNew<T>): NetworkResult<T> {
        return try {
            val response = block()
            val result = response.result
            return if (response.isSuccessResult && result != null) {
                NetworkResult.Success(result)
            } else {
                NetworkResult.Failure(response.code, response.errorMessage)
            }
        } catch (e: IOException) {
            i.a.a.c(e)
            NetworkResult.ConnectionError(e)
        } catch (e: Exception) {
            i.a.a.c(e)
            NetworkResult.Failure()
        }
    }

    /**
     * Unlike the other wrappers, a failed response here gives a Failure with no code or message.
     */
    private suspend fun executeSessionRequest(block: suspend () -> SessionResponse): NetworkResult<SessionResponse.SessionResult> {
        return try {
            val response = block()
            val result = response.result
            return if (response.isSuccessResult) {
                // If the success flag is set but result is null, the !! throws. The Exception
                // clause then turns that into Failure().
                NetworkResult.Success(result!!)
            } else {
                NetworkResult.Failure()
            }
        } catch (e: IOException) {
            i.a.a.c(e)
            NetworkResult.ConnectionError(e)
        } catch (e: Exception) {
            i.a.a.c(e)
            NetworkResult.Failure()
        }
    }

    suspend fun getSimilarsByOffer(offerId: Int, offset: Int): NetworkResult<BaseListResult<Offer>> {
        return executeRequest {
            ParamsBuilder().run {
                put("offer_id", offerId)
                this.offset = offset
                // Pages are a fixed 36 items, so a caller moving to the second page passes offset
                // 36, then 72 for the third.
                limit = 36
                retailApi.getSimilarsByOffer(toQuery())
            }
        }
    }

    suspend fun getServicesByOffer(offerId: Int): NetworkResult<BaseListResult<OfferService>> {
        return executeRequest { xlApiSecondary.offerServices(offerId = offerId) }
    }

    suspend fun getShopReviewPageInfo(orderId: Int): NetworkResult<BaseListResult<ShopReview>> {
        return executeRequest {
            ParamsBuilder().run {
                put("order_id", orderId)
                retailApi.getShopReviewPageInfo(toQuery())
            }
        }
    }

    suspend fun splashScreens(): NetworkResult<BaseListResult<SplashScreen>> {
        return executeRetailRequest { xlApi.splashScreens() }
    }

    suspend fun subscribeUser(id: Int): NetworkResult<Unit> {
        return executeRequest {
            ParamsBuilder().run {
                put("id", id)
                retailApi.subscribeUser((toQuery()))
            }
        }
    }

    suspend fun getSessionData(): NetworkResult<SessionData> = executeRequest { retailApi.getSessionData() }

    suspend fun expert(request: ExpertRequest): NetworkResult<ExpertResult> {
        return executeRetailRequest { xlApi.expert(request) }
    }

    suspend fun streetsSuggest(localityId: Int, title: String): NetworkResult<BaseListResult<Street>> =
        executeBaseRequest { retailApi.streetsSuggest(localityId, title) }

    suspend fun splitOrders(request: SplitOrdersRequest): NetworkResult<SplitOrdersResult> {
        return executeRetailRequest { xlApiSecondary.splitOrders(request) }
    }
}
