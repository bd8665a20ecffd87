package ua.com.eldera.shop.api.v2.retail

import com.google.gson.reflect.TypeToken
import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.GroupQueueTicket
import ua.com.eldera.shop.api.v2.model.MainOffers
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.CheckoutDataResult
import ua.com.eldera.shop.api.v2.model.results.CheckoutOrdersResult
import ua.com.eldera.shop.api.v2.model.results.RegisterPromotionContestantResult
import ua.com.eldera.shop.api.v2.model.results.ResendConfirmUserEmailResult
import ua.com.eldera.shop.api.v2.model.results.RetrieveForgottenPasswordResult
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.model.dto.PromotionContestantRequest
import ua.com.eldera.shop.model.dto.checkout.CheckoutData
import ua.com.eldera.shop.utils.GsonHolder

@Singleton
class RetailApiRepository(
    private val retailApi: RetailApi,
    private val xlApi: XlApi
) {
    companion object {
        /**
         * Volatile makes an assignment from one thread visible to others. Reading it before any
         * assignment throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    /**
     * This call and checkoutOrders go through executeRetailRequest, while the rest use
     * executeRequest.
     */
    suspend fun queueTicketsByPhone(numbers: List<String>, phone: String, crmStoreId: String): NetworkResult<BaseListResult<GroupQueueTicket>> =
        executeRetailRequest { xlApi.queueTicketsByPhone(numbers, phone, crmStoreId) }

    /**
     * Method is used to register an user for promotions
     *
     * @param request contestant data
     * @return a new instance of [RegisterPromotionContestantResult]
     */
    suspend fun registerPromotionContestant(request: PromotionContestantRequest): NetworkResult<RegisterPromotionContestantResult> {
        // Every field of the request is turned into query parameters in one step.
        val params = ParamsBuilder().add(request).toQuery()
        return executeRequest { retailApi.registerPromotionContestant(params) }
    }

    /**
     * Method is used to send cart checkout data
     *
     * @param checkoutData checkout data object
     * @return a new instance of [CheckoutDataResult]
     */
    suspend fun checkoutData(checkoutData: CheckoutData): NetworkResult<CheckoutDataResult> {
        // the checkout is sent as a one-element JSON array
        val type = object : TypeToken<List<CheckoutData>>() {}.type
        // The explicit type token makes Gson serialize the list with CheckoutData as its declared
        // element type, since the list's generic type is erased at runtime.
        val jsonString = GsonHolder.instance.toJson(listOf(checkoutData), type)
        return executeRequest { retailApi.checkoutData(jsonString) }
    }

    /**
     * Method is used to calculate checkout orders
     *
     * @param requestBody calculation request
     * @return a new instance of [CheckoutOrdersResult]
     */
    suspend fun checkoutOrders(requestBody: CalculateOrdersRequest): NetworkResult<CheckoutOrdersResult> =
        executeRetailRequest { retailApi.checkoutOrders(requestBody) }

    /**
     * Method is used to list available promotions
     *
     * @param offset
     */
    suspend fun getPromoInfo(offset: Int): NetworkResult<BaseListResult<PromoInfo>> {
        // The page size is always 36, and the caller moves through pages only via offset.
        val params = ParamsBuilder()
            .setLimit(36)
            .setOffset(offset)
            .toQuery()
        return executeRequest { retailApi.getPromoInfo(params) }
    }

    /**
     * Method is used to register the notification service token
     *
     * @param token notification service token
     */
    suspend fun registerNotificationServiceToken(token: String): NetworkResult<Any> {
        val params = ParamsBuilder()
            .put("token", token)
            .toQuery()
        return executeRequest { retailApi.registerNotificationServiceToken(params) }
    }

    /**
     * Method is used to list available promotions
     *
     *
     * @param promoName     promotion name
     */
    suspend fun getPromoInfo(promoName: String): NetworkResult<BaseListResult<PromoInfo>> {
        // This uses the same endpoint as the offset overload but sends only the name, with no
        // limit or offset.
        val params = ParamsBuilder()
            .put("name", promoName)
            .toQuery()
        return executeRequest { retailApi.getPromoInfo(params) }
    }

    /**
     * Method is used to get main offers of a promotion
     */
    suspend fun getPromoMainOffers(promoName: String): NetworkResult<BaseListResult<MainOffers>> =
        executeRequest { retailApi.getPromoMainOffers(promoName) }

    /**
     * Method is used to resend confirm email
     */
    suspend fun resendConfirmUserEmail(): NetworkResult<ResendConfirmUserEmailResult> {
        // No keys are added, so the query holds only what ParamsBuilder produces on its own.
        val qeury = ParamsBuilder().toQuery()
        return executeRequest { retailApi.resendConfirmUserEmail(qeury) }
    }

    /**
     * Method is used to delete an offer from cart
     *
     * @param purchase     offer to delete
     */
    suspend fun deleteOfferFromCart(purchase: CartPurchase): NetworkResult<Any> {
        // Only the main offer id and its seller id identify the entry, and the third value is
        // fixed at 0 for every delete. It is wrapped in a one-element list so the body is a JSON
        // array.
        val array = mutableListOf(
            CartPurchasePair(purchase.mainOfferId, purchase.mainOfferSellerId, 0)
        )
        val json = GsonHolder.instance.toJson(array)
        return executeRequest { retailApi.deleteOfferFromCart(json) }
    }

    /**
     * Method is used to get promotion offers
     */
    suspend fun getPromoOffers(params: Map<String, String>): NetworkResult<BaseListResult<MainOffers.PromoOffer>> =
        executeRequest { retailApi.getPromoOffers(params) }

    /**
     * Method is used to retrieve forgotten password from user account
     *
     * @param login        login of a user you want to retrieve password to
     */
    suspend fun retrieveForgottenPassword(login: String): NetworkResult<RetrieveForgottenPasswordResult> {
        // protect_code is always sent as true, whatever the login.
        val params = ParamsBuilder()
            .put("login", login)
            .put("protect_code", true)
            .toQuery()
        return executeRequest { retailApi.retrieveForgottenPassword(params) }
    }

    /**
     * Method is used to confirm PL
     *
     * @return confirmation result object
     */
    suspend fun confirmPL(): NetworkResult<Any> {
        // As with resendConfirmUserEmail, the query carries no explicit keys.
        val params = ParamsBuilder().toQuery()
        return executeRequest { retailApi.confirmPL(params) }
    }
}
