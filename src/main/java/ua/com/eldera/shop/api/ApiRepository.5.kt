package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi

// This file is an excerpt (part 5 of 17) of the ApiRepository class. It shows the chat,
// offer, service centre and comment requests, each wrapped in the shared request helpers.
// Members used here and declared in other parts:
//   private suspend fun executeRequest(function: suspend () -> Any?): Any?
//   private suspend fun executeRequestBaseResponse(function: suspend () -> Any?): Any?
//   private suspend fun executeRequestXlResponse(function: suspend () -> Any?): Any?
class ApiRepository(private val apiService: ShopApi, private val dataSource: PushApi) {

    /**
     * All three chat requests use the Base response helper.
     */
    suspend fun getChat(id: Int) =
        executeRequestBaseResponse { apiService.getChat(id) }

    suspend fun offerOtherSellers(
        offerId: Int,
        cityMdmId: String?,
        pickupId: String?
    ) =
        executeRequestXlResponse { apiService.getOtherSellers(offerId, cityMdmId, pickupId) }

    suspend fun serviceCentresCities(producer: String, sectionId: Int) =
        executeRequestXlResponse { apiService.getServiceCities(producer, sectionId) }

    /**
     * This uses plain executeRequest, not the Base or Xl helpers.
     */
    suspend fun changeUserMail(email: String) =
        executeRequest { apiService.changeUserMail(email) }

    suspend fun getChatList(page: Int) =
        executeRequestBaseResponse { apiService.getChatList(page) }

    suspend fun offerPickups(
        offerId: Int,
        cityMdmId: String?,
        cost: Double,
        giftOfferId: Int?,
        isRozetka: Boolean
    ) =
        executeRequestXlResponse {
            // The call sits in a lambda, so it runs only when the helper invokes it. cityMdmId and
            // giftOfferId are passed on as given, null included.
            apiService.getOfferPickups(offerId, cityMdmId, cost, giftOfferId, isRozetka)
        }

    suspend fun serviceCentresPoints(producer: String, sectionId: Int, mdmCityId: String) =
        executeRequestXlResponse { apiService.getServiceCentres(producer, sectionId, mdmCityId) }

    suspend fun changeUserPassword(oldPass: String, pass: String) =
        executeRequest { apiService.changeUserPassword(oldPass, pass) }

    suspend fun getChatTracking() =
        executeRequestBaseResponse { apiService.getChatTracking() }

    /**
     * This forwards to getSuperOffer. Like every method here, its return type is inferred from the
     * helper as Any?.
     */
    suspend fun offerRecommended(offerId: Int) =
        executeRequestXlResponse { apiService.getSuperOffer(offerId) }

    suspend fun serviceCentresProducers(query: String?) =
        executeRequestXlResponse { apiService.searchServiceProducers(query) }

    /**
     * phoneId may be null and is passed on unchanged along with the code to check.
     */
    suspend fun checkVerifyPhone(phoneTitle: String, phoneId: Int?, verifyCode: String) =
        executeRequestXlResponse { apiService.checkVerifyPhone(phoneTitle, phoneId, verifyCode) }

    suspend fun getComment(commentId: Int) =
        executeRequestXlResponse { apiService.getComment(commentId) }

}
