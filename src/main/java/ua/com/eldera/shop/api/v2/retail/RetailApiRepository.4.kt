package ua.com.eldera.shop.api.v2.retail

import javax.inject.Singleton
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.v2.model.results.DeleteUserCardResult
import ua.com.eldera.shop.api.v2.model.results.GetPromotionItemsByParamsResult
import ua.com.eldera.shop.api.v2.model.results.SaveOrdersResult
import ua.com.eldera.shop.api.v2.model.results.SearchFiltersResult
import ua.com.eldera.shop.api.v2.model.results.SearchOffersResult
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import ua.com.eldera.shop.model.Params
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.PromotionSection
import ua.com.eldera.shop.model.dto.Wishlist

@Singleton
class RetailApiRepository {
    private val retailApi: RetailApi

    private val xlApi: XlApi
    private val xlApiSecondary: XlApi

    companion object {
        /**
         * Volatile makes an assignment from one thread visible to readers on others. Reading
         * before the first assignment throws UninitializedPropertyAccessException.
         */
        @Volatile
        lateinit var instance: RetailApiRepository
    }

    //region params requests
    suspend fun deleteRecentOffers(offersIds: List<Int>): NetworkResult<Any> = executeRequest {
        val params = ParamsBuilder().apply {
            put("ids", offersIds)
        }
        retailApi.deleteRecentOffers(params.toQuery())
    }
    //endregion

    //region single objects
    suspend fun saveOrders(request: SaveOrdersRequest): NetworkResult<SaveOrdersResult> =
        executeRetailRequest { retailApi.saveOrders(request) }

    /**
     * delete user card
     */
    suspend fun deleteUserCard(id: String): NetworkResult<DeleteUserCardResult> = executeRetailRequest {
        // This call goes through the secondary XL client, not retailApi, but is still wrapped by
        // executeRetailRequest like saveOrders.
        xlApiSecondary.deleteUserCard(id)
    }
    //endregion

    //region lists

    suspend fun deleteOffersFromWishlist(wishlistId: Int, offersIds: List<Int>): NetworkResult<BaseListResult<Wishlist>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("wishlist_id", wishlistId)
                put("offers_ids", offersIds)
            }

            retailApi.deleteOffersFromWishlist(params.toQuery())
        }

    /**
     * Gets the list of promotions
     *
     * @param promotionId promotion id
     * @param promotionHref promotion href
     */
    suspend fun getPromotionInfo(promotionId: Int?, promotionHref: String?): NetworkResult<BaseListResult<Promotion>> =
        executeRequest {
            val params = ParamsBuilder().apply {
                put("promotion_id", promotionId)
                put("promotion_href", promotionHref)
            }

            retailApi.getPromotionInfo(params.toQuery())
        }

    suspend fun deleteWishlist(wishlistId: Int): NetworkResult<BaseListResult<Wishlist>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("wishlist_id", wishlistId)
        }
        retailApi.deleteWishlist(params.toQuery())
    }

    suspend fun deleteUserInfo(addressId: Int?, phoneId: Int?): NetworkResult<Any> = executeRequest {
        val params = ParamsBuilder().apply {
            put("address_id", addressId)
            put("phone_id", phoneId)
        }
        retailApi.deleteUserInfo(params.toQuery())
    }

    suspend fun searchOffers(
        params: Map<String, String>
    ): NetworkResult<SearchOffersResult> = executeRequest {
        // The map is passed through unchanged without ParamsBuilder, so callers must build the
        // full query themselves.
        retailApi.searchOffers(params)
    }

    /**
     * Gets the list of promotion sections
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionSections(
        promotionId: Int
    ): NetworkResult<BaseListResult<PromotionSection>> = executeRequest {
        val params = ParamsBuilder().apply {
            put("promotion_id", promotionId)
        }

        retailApi.getPromotionSections(params.toQuery())
    }

    /**
     * Gets the page of promotion items
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionItemsByParams(
        promotionId: Int,
        sectionId: String,
        offset: Int,
        params: Params
    ): NetworkResult<GetPromotionItemsByParamsResult> = executeRequest {
        val builder = ParamsBuilder().apply {
            put("promotion_id", promotionId)
            put("section_id", sectionId)
            // The filter selection is nested under the single "params" key rather than merged into
            // the top-level query.
            put("params", params.getParams())
            setOffset(offset)
            // The page size is fixed at 36, so callers page by stepping offset in multiples of it:
            // 0, 36, 72 for the first three pages.
            setLimit(36)
        }

        retailApi.getPromotionItemsByParams(builder.toQuery())
    }

    /**
     * Gets the list of promotion filters
     *
     * @param promotionId promotion id
     */
    suspend fun getPromotionFilters(
        promotionId: Int,
        sectionId: String,
        params: Params
    ): NetworkResult<BaseListResult<Filter>> = executeRequest {
        val builder = ParamsBuilder().apply {
            put("promotion_id", promotionId)
            put("section_id", sectionId)
            // This uses the same filter nesting as the items request, but no offset or limit is
            // sent.
            put("params", params.getParams())
        }

        retailApi.getPromotionFilters(builder.toQuery())
    }

    suspend fun searchFilters(params: Map<String, String>): NetworkResult<SearchFiltersResult> =
        executeRequest {
            // As with searchOffers, the caller's map is the entire query.
            retailApi.searchFilters(params)
        }

    suspend fun searchSuggest(
        query: String
    ): NetworkResult<SearchSuggestResult> = executeRequest {
        retailApi.searchSuggest(query)
    }
    //endregion
}
