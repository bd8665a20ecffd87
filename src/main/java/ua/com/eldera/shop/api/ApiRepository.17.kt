package ua.com.eldera.shop.api

import android.net.Uri
import com.google.gson.reflect.TypeToken
import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.CartResult
import ua.com.eldera.shop.api.response.result.MarketingBannersResult
import ua.com.eldera.shop.api.response.result.RecommendationsBestProductsResult
import ua.com.eldera.shop.api.response.result.RecommendationsRecentResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.provider.GsonProvider

class ApiRepository(private val apiService: ShopApi, private val dataSource: PushApi) {
    suspend fun wishlist(wishlistId: Int, page: Int): XlResponse<Wishlist> =
            executeRequestXlResponse { apiService.getWishlist(wishlistId, page) }
    suspend fun advertisedOfferAddToWishlist(offerId: Int, token: String?): XlResponse<Any?> =
            executeRequestXlResponse { apiService.addAdvertisedToWishlist(offerId, token.takeUnless { it.isNullOrEmpty() }) }
    suspend fun advertisedOfferAddToCart(offerId: Int, token: String?): XlResponse<Any?> =
            executeRequestXlResponse { apiService.addAdvertisedToCart(offerId, token.takeUnless { it.isNullOrEmpty() }) }
    suspend fun refreshProfile(): XlResponse<SessionData> = executeRequestXlResponse { apiService.refreshUserProfile() }
    suspend fun editPurchaseInCart(cartPurchase: CartPurchase): XlResponse<CartResult> =
            executeRequestXlResponse { apiService.editPurchaseInCart(cartPurchase) }
    suspend fun editPurchaseServiceInCart(service: CartPurchase.Service): XlResponse<CartResult?> =
            executeRequestXlResponse { apiService.editPurchaseServiceInCart(service) }
    suspend fun recommendationsRecent(params: Map<String?, Long?>): XlResponse<RecommendationsRecentResult?> =
            executeRequestXlResponse { apiService.getRecentRecommendations(params) }
    suspend fun recommendationsBestProducts(widgetId: Int, products: List<*>): XlResponse<RecommendationsBestProductsResult?> =
            executeRequestXlResponse { apiService.getRecommendationsBestProducts(widgetId, products) }
    suspend fun marketingBanners(): XlResponse<MarketingBannersResult> =
            executeRequestXlResponse { apiService.getMarketingBanners() }
    suspend fun oauthSignIn(sessionRequest: SessionRequest): XlResponse<SessionResponse.SessionResult?> =
            executeRequestXlResponse { apiService.oauthSignIn(sessionRequest) }
    suspend fun oauthPhoneCheck(sessionRequest: SessionRequest): XlResponse<SessionResponse.SessionResult?> =
            executeRequestXlResponse { apiService.checkPhone(sessionRequest) }

    class ParamsBuilder {
        private val mapParams: MutableMap<String?, Any?>
        private val listParams: MutableList<Any?>
        private var perPage: Int? = null
        private var page: Int? = null

        /**
         * A repeated key replaces the earlier value, and a null value is later dropped by build.
         */
        fun withParam(key: String?, value: Any?): ParamsBuilder {
            mapParams.put(key, value)
            return this
        }

        fun withParams(params: MutableMap<String?, Any?>): ParamsBuilder {
            mapParams.putAll(params)
            return this
        }

        fun addListItem(value: Any?): ParamsBuilder {
            listParams.add(value)
            return this
        }

        fun withPerPage(perPage: Int): ParamsBuilder {
            this.perPage = perPage
            return this
        }

        fun withPage(page: Int): ParamsBuilder {
            this.page = page
            return this
        }

        fun build(): String {
            // Entries with a null key or a null value are dropped, so the !! below only ever see
            // non-null keys and values.
            val map: Map<String, Any> = mapParams
                    .filterKeys { it != null }
                    .filterValues { it != null }
                    .mapKeys { it.key!! }
                    .mapValues { it.value!! }
            // An empty map is left out when list items are present
            val map2: Map<String, Any>? = map.takeUnless { it.isEmpty() && listParams.isNotEmpty() }
            // Order is fixed: list items first, then the map, then page, then perPage, with nulls
            // dropped. For example, list items [5], an empty map, page 2 and no perPage give
            // [5,2], encoded as %5B5%2C2%5D.
            val objects = listParams
                    .asSequence()
                    .plus(map2)
                    .plus(page)
                    .plus(perPage)
                    .filterNotNull()
                    .toList()
            // The JSON array is URI-encoded as a whole. With no list items and no map entries the
            // result is [{}] rather than an empty array.
            return encodeUri(GsonProvider.instance().gson.toJson(objects, object : TypeToken<List<Any>>() {}.type))
        }

        /**
         * Uri.encode leaves letters, digits and _-!.~'()* as they are.
         */
        private fun encodeUri(toEncode: String?): String {
            return Uri.encode(toEncode)
        }

        /**
         * Both collections start empty here because their declarations have no initializer.
         */
        init {
            mapParams = HashMap()
            listParams = ArrayList()
        }
    }
}
