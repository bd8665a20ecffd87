package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.CartRecommendationsRequest
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.api.response.result.CartRecommendationsResult
import ua.com.eldera.shop.api.response.result.CatalogResult
import ua.com.eldera.shop.api.response.result.FitProfilesResult
import ua.com.eldera.shop.api.response.result.LabelDescriptionsResult
import ua.com.eldera.shop.api.response.result.OfferKitsResult
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.api.response.result.ServiceSectionResult
import ua.com.eldera.shop.api.response.result.SessionResponse
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.fit_size.FitProfileForm

// Wrappers that forward requests to the shop API and hand their results back
// as XlResponse or session results.
class ApiRepository(
    private val apiService: ShopApi,
    private val pushApi: PushApi,
) {

    suspend fun cartRecommendations(
        request: CartRecommendationsRequest
    ): XlResponse<CartRecommendationsResult> = executeRequestXlResponse { apiService.cartRecommendations(request) }

    suspend fun fitProfileForm(profileId: Int): XlResponse<FitProfileForm> {
        return executeRequestXlResponse { apiService.getFitProfileForm(profileId) }
    }

    suspend fun offerKits(offerId: Int): XlResponse<OfferKitsResult> = executeRequestXlResponse {
        apiService.getOfferKits(offerId)
    }

    suspend fun sendRidWebError(
        code: String, message: String, src: String,
        clientId: String, phone: String?, language: String,
        testSmsCode: String, firstName: String?, lastName: String?,
        secondName: String?,
    ): XlResponse<Any> = executeRequestXlResponse {
        // Arguments go through by position in the declared order, so reordering either parameter
        // list silently swaps values; phone and the three name parts may be null.
        apiService.sendTrackingRid(
            code, message, src, clientId, phone,
            language, testSmsCode, firstName, lastName, secondName
        )
    }

    suspend fun catalog(
        sectionId: Int, params: Map<String, String>, page: Int
    ): XlResponse<CatalogResult> = executeRequestXlResponse {
        // The filter map and page number are forwarded as given, with no checks or defaults here.
        apiService.getCatalog(sectionId, params, page)
    }

    /**
     * Overload without a profile id calls getFitProfileForm() with no argument; the other overload
     * passes the id through.
     */
    suspend fun fitProfileForm(): XlResponse<FitProfileForm> = executeRequestXlResponse { apiService.getFitProfileForm() }

    suspend fun offerLabelDescriptions(
        offerId: Int, cityMdmId: String, cost: Long
    ): XlResponse<LabelDescriptionsResult> = executeRequestXlResponse {
        apiService.getLabelDescriptions(offerId, cityMdmId, cost)
    }

    suspend fun categoryBanners(
        sectionId: Int
    ): XlResponse<BaseListResult<MarketingBanner>> {
        return executeRequestXlResponse { apiService.getCategoryBanners(sectionId) }
    }

    suspend fun fitProfiles(): XlResponse<FitProfilesResult> {
        return executeRequestXlResponse { apiService.getFitProfiles() }
    }

    suspend fun offerOptions(offerId: Int): XlResponse<OfferOptionsResult> = executeRequestXlResponse {
        apiService.getOfferOptions(offerId)
    }

    suspend fun serviceCentresCategories(
        producer: String?,
    ): XlResponse<ServiceSectionResult> =
        executeRequestXlResponse { apiService.getServiceSections(producer) }

    /**
     * Unlike the other wrappers, this one runs through executeSessionRequest and returns a
     * SessionResponse rather than an XlResponse.
     */
    suspend fun changeLoginPhone(request: SessionRequest): SessionResponse =
        executeSessionRequest { apiService.changeLoginPhone(request) }
}
