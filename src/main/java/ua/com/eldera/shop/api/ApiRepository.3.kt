package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.BindSocialAccountRequest
import ua.com.eldera.shop.api.request.ExpertRequest
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.CarPartsModificationsResult
import ua.com.eldera.shop.api.response.result.SellerOffersResult
import ua.com.eldera.shop.model.dto.Seller

/**
 * Each method forwards one ShopApi call, wrapped by executeRequestXlResponse except getByUrl.
 */
class ApiRepository(
        private val apiService: ShopApi,
        private val dataSource: PushApi
) {

    suspend fun offerCarParts(carId: Int, year: Int, offerId: Int) = executeRequestXlResponse {
        apiService.getCarPartsCar(carId, year, offerId)
    }

    suspend fun searchSuggest(query: String) = executeRequestXlResponse { apiService.getSearchSuggestions(query) }

    suspend fun bindSocialAccount(request: BindSocialAccountRequest) = executeRequestXlResponse {
        apiService.bindSocialAccount(request)
    }

    suspend fun offerCharacteristics(offerId: Int) = executeRequestXlResponse {
        apiService.getOfferCharacteristics(offerId)
    }

    suspend fun searchTopPhrases() = executeRequestXlResponse {
        apiService.getTopSearchPhrases()
    }

    suspend fun cancelOrder(orderId: Int) = executeRequestXlResponse {
        apiService.cancelOrder(orderId)
    }

    suspend fun expert(request: ExpertRequest) = executeRequestXlResponse {
        apiService.submitExpert(request)
    }

    /**
     * Only profileId is nullable; the arguments are passed to getFitProfileOffer in the same order
     * as declared.
     */
    suspend fun offerFitSize(
        producerId: Int,
        profileId: Int?,
        chartId: Int,
        chartCategoryId: Int,
        sizeOption: String,
        sizeTitle: String,
        bestSuitedSizeTitle: String
    ) = executeRequestXlResponse {
        apiService.getFitProfileOffer(
            producerId,
            profileId,
            chartId,
            chartCategoryId,
            sizeOption,
            sizeTitle,
            bestSuitedSizeTitle
        )
    }

    /**
     * id, name and ratingSort may each be null and are forwarded unchanged; nothing here requires
     * id or name to be set.
     */
    suspend fun sellerInfo(id: Int?, name: String?, ratingSort: String?): XlResponse<Seller> =
        executeRequestXlResponse {
            apiService.getSeller(id, name, ratingSort)
        }

    suspend fun carPartsModifications(categoryId: Int, params: Map<String, String>): XlResponse<CarPartsModificationsResult> =
        executeRequestXlResponse {
            apiService.getCarPartsModifications(categoryId, params)
        }

    /**
     * Unlike the other calls here, this one does not go through executeRequestXlResponse, so
     * callers get whatever apiService.getByUrl returns rather than an XlResponse.
     */
    suspend fun getByUrl(url: String) = apiService.getByUrl(url)

    suspend fun sellerOffers(params: Map<String, String>): XlResponse<SellerOffersResult> =
        executeRequestXlResponse {
            apiService.getSellerOffers(params)
        }
}
