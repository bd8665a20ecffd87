package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import okhttp3.z_2
import ua.com.eldera.shop.api.request.SessionRequest
import ua.com.eldera.shop.api.request.UnbindSocialAccountRequest

/**
 * Each method's return type is inferred from its expression body, so swapping one execute wrapper
 * for another changes what callers receive.
 */
class ApiRepository(
    private val apiService: ShopApi,
    private val dataSource: PushApi,
) {

    /** Retrieve portal content for given [id] */
    suspend fun getPortalContent(id: Int) = executeRequest {
        apiService.getPortalContent(id)
    }

    /** Retrieve pages */
    suspend fun getPages(name: String) = executeRequestXlResponse {
        apiService.getPage(name)
    }

    /** Retrieve streets list */
    suspend fun suggestStreets(localityMdmId: String, title: String) =
        executeRequestBaseResponse {
            apiService.suggestStreets(localityMdmId, title)
        }

    /** Accept session terms */
    suspend fun acceptTerms(sessionRequest: SessionRequest) = executeSessionRequest {
        // This is the only method here that goes through executeSessionRequest instead of the
        // general wrappers.
        apiService.acceptTerms(sessionRequest)
    }

    /** Create new wishlist */
    suspend fun createWishlist(title: String, default: Int) = executeRequestXlResponse {
        // default is forwarded as the Int given, with no range check at this layer.
        apiService.createWishlist(title, default)
    }

    /** Retrieve promotion info with given [id] */
    suspend fun getPromoInfo(id: Int) = executeRequest {
        apiService.getPromoInfo(id)
    }

    /** Retrieve parcel by given [id] */
    suspend fun getParcel(id: String) = executeRequestXlResponse {
        apiService.parcel(id)
    }

    /** Set subscribe user */
    suspend fun subscribeUser(userId: Int) = executeRequest {
        apiService.subscribeUser(userId)
    }

    /** Retrieve promotion info */
    suspend fun getPromotionInfo(promoType: String, promoId: Int?) = executeRequest {
        // A null promoId is forwarded unchanged, so apiService decides how an absent id is
        // handled.
        apiService.getPromotionInfo(promoType, promoId)
    }

    /** Retrieve parcel ticket by given [id] */
    suspend fun getParcelTicket(id: String) = executeRequestXlResponse {
        apiService.parcelGetTicket(id)
    }

    /** Retrieve support contacts */
    suspend fun getSupportContacts(orderId: Int?, sellerName: String?, screen: String?) =
        executeRequestXlResponse {
            // All three filters are nullable and passed through as given; none is checked or
            // defaulted here.
            apiService.getSupportContacts(orderId, sellerName, screen)
        }

    /** Create credit broker */
    suspend fun createCreditBroker(body: z_2) = executeRequestXlResponse {
        apiService.createCredit(body)
    }

    /** Retrieve recent (viewed) goods */
    suspend fun getRecent() = executeRequestXlResponse {
        apiService.viewedGoods()
    }

    /** Search parcel with given [number] */
    suspend fun searchParcel(number: String) = executeRequestXlResponse {
        apiService.parcelSearch(number)
    }

    /** Unbind social accounts */
    suspend fun unbindSocialAccount(request: UnbindSocialAccountRequest) = executeRequestXlResponse {
        apiService.unbindSocialAccount(request)
    }

    /** Retrieve credit broker form */
    suspend fun getCreditBrokerForm() = executeRequestXlResponse {
        apiService.getCreditForm()
    }
}
