package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.model.dto.CartPurchase

// Suspend request methods that wrap ShopApi calls and pass them to the shared request executors.
class ApiRepository(private val apiService: ShopApi, private val dataSource: PushApi) {
    /**
     * Each call is passed as a lambda, so the request runs only when the executor invokes it.
     * Return types are inferred from the executor, so switching a method's executor changes its
     * public signature for every caller.
     */
    suspend fun getVideoInfoByURL(url: String) = executeRequest { apiService.getVideoInfoByURL(url) }
    suspend fun promoMain(name: String) = executeRequestXlResponse { apiService.getPromoMain(name) }
    suspend fun promoRecommendations(name: String, ids: List<Int>, campaigns: String) = executeRequestXlResponse { apiService.getPromoRecommendations(name, ids, campaigns) }
    suspend fun promoCategory(name: String, sectionId: Int, params: Map<String, String>) = executeRequestXlResponse { apiService.getPromoCategory(name, sectionId, params) }
    suspend fun getWishlist(hash: String, page: Int) = executeRequestXlResponse { apiService.getSharedWishlist(hash, page) }
    /**
     * phoneId may be null and is forwarded unchanged.
     */
    suspend fun verifyPhone(phoneTitle: String, phoneId: Int?) = executeRequestXlResponse { apiService.verifyPhone(phoneTitle, phoneId) }
    suspend fun verifyEvoPhone(code: String) = executeRequestXlResponse { apiService.walletVerifyPhone(code) }
    suspend fun usersExists(login: String) = executeRequestXlResponse { apiService.checkUserExists(login) }
    suspend fun addCommentVote(commentId: Int, vote: String) = executeRequest { apiService.addCommentVote(commentId, vote) }
    suspend fun deleteFitProfile(profileId: Int) = executeRequestXlResponse { apiService.deleteFitProfile(profileId) }
    suspend fun getVideosByOfferId(offerId: Int) = executeRequest { apiService.getVideosByOfferId(offerId) }
    suspend fun addComparisons(offerId: Int) = executeRequestXlResponse { apiService.addComparisonOffer(offerId) }
    suspend fun deletePurchaseFromCart(cartPurchase: CartPurchase) = executeRequestXlResponse { apiService.deletePurchaseFromCart(cartPurchase) }
    /**
     * Only this method goes through executeRequestBaseResponse; the others use executeRequest or
     * executeRequestXlResponse.
     */
    suspend fun addOfferQuestion(id: Int, body: String) = executeRequestBaseResponse { apiService.addOfferQuestion(id, body) }
    suspend fun deleteGiftFromCart(purchase: CartPurchase) = executeRequestXlResponse { apiService.deleteGiftFromCart(purchase) }
}
