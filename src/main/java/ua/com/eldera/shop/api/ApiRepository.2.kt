package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.SessionRequest

/**
 * Each method makes exactly one ShopApi call inside executeRequest or executeRequestXlResponse. No
 * argument is checked or changed here, so nulls, empty strings and empty lists reach the API as
 * given.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi,
) {

    suspend fun retrieveForgottenPassword(
        login: String,
        email: String,
        phone: String
    ) =
        executeRequest {
            // Login, email and phone are always all put, even when some are empty. The second
            // argument is always null here.
            apiService.retrieveForgottenPassword(
                ParamsBuilder()
                    .put(RetrieveForgottenPasswordParams.LOGIN, login)
                    .put(RetrieveForgottenPasswordParams.EMAIL, email)
                    .put(RetrieveForgottenPasswordParams.PHONE, phone)
                    .build(),
                null
            )
        }

    suspend fun editWishlist(wishlistId: Int, title: String, default: Int) =
        executeRequestXlResponse {
            apiService.editWishlist(wishlistId, title, default)
        }

    suspend fun resendConfirmUserEmail() =
        executeRequest {
            // Nothing is put before build(), unlike retrieveForgottenPassword.
            val params = ParamsBuilder()
                .build()
            apiService.resendConfirmUserEmail(params)
        }

    suspend fun oauthSignUp(request: SessionRequest?) =
        executeRequestXlResponse {
            apiService.oauthSignUp(request)
        }

    suspend fun offer(
        offerId: Int?,
        groupId: Int?,
        cityMdmId: String?,
        pickupId: String?,
        hd: Boolean?,
        hsa: Boolean?,
        gsa: Boolean?,
        ne: Boolean?,
    ) = executeRequestXlResponse {
        // The four Boolean flags share one type, so they are passed by name. A positional mix-up
        // would still compile.
        apiService.getOffers(offerId, groupId, cityMdmId, pickupId, hd = hd, hsa = hsa, gsa = gsa, ne = ne)
    }

    suspend fun searchOffers(params: Map<String, String>) =
        executeRequestXlResponse {
            apiService.searchOffers(params)
        }

    suspend fun advertisedOffers(offerId: Int) =
        executeRequestXlResponse {
            apiService.getAdvertisedOffers(offerId)
        }

    suspend fun advertisedOffersSearchResult(query: String) =
        executeRequestXlResponse {
            apiService.searchAdvertisedOffers(query)
        }

    suspend fun advertisedOffersMain(offersIds: List<Int>) =
        executeRequestXlResponse {
            apiService.getAdvertisingMain(offersIds)
        }

    suspend fun offerBanner(offerId: Int) =
        executeRequestXlResponse {
            apiService.getOfferBanner(offerId = offerId)
        }

    suspend fun advertisedOfferViewed(tokens: List<String>, source: String) =
        executeRequestXlResponse {
            apiService.markAdvertisingViewed(tokens, source)
        }

    suspend fun saveCar(carId: Int, year: Int) =
        executeRequestXlResponse {
            apiService.touchVehicle(carId, year)
        }
}
