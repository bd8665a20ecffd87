package ua.com.eldera.shop.api.v2.retail

import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.params.DateParam
import ua.com.eldera.shop.api.v2.model.params.NamedParam
import ua.com.eldera.shop.api.v2.model.params.UserTitleParam
import ua.com.eldera.shop.api.v2.model.results.DeliveryPaymentInfoResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionsFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SellerFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SessionResponse
import ua.com.eldera.shop.api.v2.request.SessionRequest
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.Feedback
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.orders.Pickup

// Suspending calls to the retail and XL APIs, each wrapped by the matching result handler.
@Singleton
class RetailApiRepository(
    private val retailApi: RetailApi,
    private val xlApi: XlApi,
    private val xlApiSecondary: XlApi
) {
    companion object {
        /**
         * Volatile makes an assignment from one thread visible to readers on others. Reading
         * before any assignment throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    suspend fun getPromotions(
        params: Map<String, List<String>>,
        offset: Int,
        limit: Int
    ): NetworkResult<BaseListResult<Promotion>> = executeRequest {
        // The caller's filters go in first, then the fixed with_kits flag and the paging values.
        getRetailApi(this).getPromotions(ParamsBuilder().apply {
            putAll(params)
            put("with_kits", true)
            offset(offset)
            limit(limit)
        }.toQuery())
    }

    suspend fun sellerFilters(
        params: Map<String, String>
    ): NetworkResult<SellerFiltersResult> = executeBaseRequest {
        getRetailApi(this).sellerFilters(params)
    }

    suspend fun deliveryPaymentInfo(
        cityId: Int,
        offerId: Int,
        sectionId: Int,
        cost: Int
    ): NetworkResult<DeliveryPaymentInfoResult> = executeRetailRequest {
        // The arguments go in a different order from this method's parameters (offerId before
        // cityId), so match them by name when editing.
        getXlApi(this).deliveryPaymentInfo(offerId, cityId, sectionId, cost)
    }

    suspend fun getPromotionsFilters(
        params: Map<String, List<String>>
    ): NetworkResult<GetPromotionsFiltersResult> = executeRequest {
        getRetailApi(this).getPromotionsFilters(ParamsBuilder().apply {
            putAll(params)
        }.toQuery())
    }

    suspend fun sellerOffers(
        params: Map<String, String>
    ): NetworkResult<BaseListResult<Offer>> = executeBaseRequest {
        getRetailApi(this).sellerOffers(params)
    }

    suspend fun deliveryPickups(
        latitude: Double,
        longitude: Double
    ): NetworkResult<BaseListResult<Pickup>> = executeRetailRequest {
        getXlApi(this).getPickups(latitude, longitude)
    }

    suspend fun getRecentOffers(
        limit: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        getRetailApi(this).getRecentOffers(ParamsBuilder().apply {
            // The limit goes in as a plain "limit" entry rather than through the limit() helper
            // used in getPromotions.
            put("limit", limit)
            put("with_kits", true)
        }.toQuery())
    }

    suspend fun sendFeedback(
        feedback: Feedback
    ): NetworkResult<Unit> = executeRequest {
        getRetailApi(this).sendFeedback(ParamsBuilder().apply {
            add(feedback)
        }.toQuery())
    }

    suspend fun deviceToken(
        sessionRequest: SessionRequest
    ): NetworkResult<SessionResponse.SessionResult> = executeSessionRequest {
        getXlApi(this).deviceToken(sessionRequest)
    }

    suspend fun getRelatedByOffer(
        offerId: Int
    ): NetworkResult<BaseListResult<Offer>> = executeRequest {
        getRetailApi(this).getRelatedByOffer(ParamsBuilder().apply {
            put("offer_id", offerId)
        }.toQuery())
    }

    suspend fun setUserInfo(
        userTitle: UserTitleParam?,
        title: String?,
        birthDate: NamedParam<DateParam?>?,
        sex: NamedParam<Int?>?,
        email: NamedParam<List<Int>>?,
        ageConfirm: NamedParam<Boolean?>?
    ): NetworkResult<List<UserInfo.Detail.Record>> = executeRequest {
        // user_title and title get explicit keys here, while the NamedParam values below carry
        // their own names. Any null argument is still passed to add.
        getRetailApi(this).setUserInfo(ParamsBuilder().apply {
            add("user_title", userTitle)
            add("title", title)
            add(birthDate)
            add(sex)
            add(email)
            add(ageConfirm)
        }.toQuery())
    }

    suspend fun editOfferInCart(purchase: CartPurchase, quantity: Int?): NetworkResult<Any?> =
        executeRequest {
            getRetailApi(this).setOffersInCart(
                ParamsBuilder().apply {
                    put("id", purchase.id)
                    put("product_id", purchase.productId)
                    // A purchase without a section sends null for section_id.
                    put("section_id", purchase.section?.id)
                    put("quantity", quantity)
                    // hidden_quantity is true only for an explicit zero; a null quantity sends
                    // false.
                    put("hidden_quantity", quantity == 0)
                }.toQuery()
            )
        }

    suspend fun getSellerInfo(sellerName: String): NetworkResult<Seller> = executeRequest {
        getRetailApi(this).getSellerInfo(
            ParamsBuilder().apply {
                put("seller_name", sellerName)
            }.toQuery()
        )
    }

    /**
     * Fully qualified because the imported Pickup is the orders type used by deliveryPickups; the
     * two are different classes.
     */
    suspend fun shops(cityId: Int): NetworkResult<BaseListResult<ua.com.eldera.shop.model.dto.Pickup>> =
        executeRetailRequest {
            getXlApi(this).shops(cityId)
        }

}
