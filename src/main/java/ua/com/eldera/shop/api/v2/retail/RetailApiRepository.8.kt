package ua.com.eldera.shop.api.v2.retail

import javax.inject.Singleton

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.results.CheckoutOrdersResult
import ua.com.eldera.shop.api.v2.model.results.GetCartResult
import ua.com.eldera.shop.api.v2.model.results.GetSizeConversionResult
import ua.com.eldera.shop.api.v2.model.results.GetTotalCostByDeliveryAndPaymentResult
import ua.com.eldera.shop.api.v2.model.results.GetUnreadMessagesCountResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.model.results.UsersExistsResult
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.AccessoriesSection
import ua.com.eldera.shop.model.dto.BigBanner
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.checkout.GetTotalCostByDeliveryAndPayment

// Repository that wraps the retail and XL APIs.
@Singleton
class RetailApiRepository(private val retailApi: RetailApi, private val xlApi: XlApi) {
    companion object {
        @Volatile
        lateinit var instance: RetailApiRepository
    }
    suspend fun unsubscribeUser(id: Int, reasons: List<Int>?): NetworkResult<Unit> = executeRequest {
        val param = ParamsBuilder()
        param.put("id", id)
        // A null list leaves the reasons parameter out entirely, while an empty list is still put.
        reasons?.let { param.put("reasons", it) }
        retailApi.unsubscribeUser(param.toQuery())
    }

    /**
     * The card list comes from the XL API but goes through the retail request wrapper.
     */
    suspend fun userCards(): NetworkResult<BaseListResult<CheckoutOrdersResult.Order.Tranzzo.Card>> =
        executeRetailRequest { xlApi.userCards() }

    suspend fun getUnreadMessagesCount(): NetworkResult<GetUnreadMessagesCountResult> =
        executeBaseRequest { retailApi.getUnreadMessagesCount() }

    suspend fun getSupportContacts(seller: String): NetworkResult<BaseListResult<ContactChannel>> = executeRequest {
        val param = ParamsBuilder()
        param.put("seller", seller)
        retailApi.getSupportContacts(param.toQuery())
    }

    suspend fun getSizeConversion(sizeId: Int): NetworkResult<GetSizeConversionResult> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("size_id", sizeId)
            retailApi.getSizeConversion(params.toQuery())
        }

    suspend fun getBigBanners(): NetworkResult<BaseListResult<BigBanner>> = executeRequest {
        val params = ParamsBuilder()
        params.put("slot", "on_main")
        retailApi.getBigBanners(params.toQuery())
    }
    suspend fun getAccessoriesSectionsByOffer(offerId: Int): NetworkResult<BaseListResult<AccessoriesSection>> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("offer_id", offerId)
            // Only the first page of up to 36 sections is fetched; this call has no paging.
            params.setOffset(0)
            params.setLimit(36)
            retailApi.getAccessoriesSectionsByOffer(params.toQuery())
        }

    suspend fun getAccessoriesByOffer(
        offerId: Int,
        sectionId: Int,
        offset: Int
    ): NetworkResult<BaseListResult<Offer>> =
        executeRequest {
            val params = ParamsBuilder()
            params.put("offer_id", offerId)
            // A sectionId of zero or below is sent as null instead of its string form, so any
            // non-positive id gets the same request.
            params.put("section_id", if (sectionId > 0) sectionId.toString() else null)
            params.setOffset(offset)
            // Page size matches the sections call; for the third page of 36 the caller passes
            // offset 72.
            params.setLimit(36)
            retailApi.getAccessoriesByOffer(params.toQuery())
        }

    suspend fun getTotalCostByDeliveryAndPayment(getTotalCostByDeliveryAndPayment: GetTotalCostByDeliveryAndPayment
    ): NetworkResult<GetTotalCostByDeliveryAndPaymentResult> =
        executeRequest {
            val costParams = ParamsBuilder()
            costParams.add(getTotalCostByDeliveryAndPayment)
            retailApi.getTotalCostByDeliveryAndPayment(costParams.toQuery())
        }

    suspend fun usersExists(login: String): NetworkResult<UsersExistsResult> =
        executeRetailRequest { xlApi.usersExists(login) }

    suspend fun userToken(sessionRequest: SessionRequest): NetworkResult<SessionResponse.SessionResult> =
        executeSessionRequest { xlApi.userToken(sessionRequest) }

    /**
     * Purchases and seller go to the API as they are, without a ParamsBuilder query.
     */
    suspend fun getCart(purchases: List<CartPurchase>, seller: Int?): NetworkResult<GetCartResult> =
        executeRequest { retailApi.getCart(purchases, seller) }
}
