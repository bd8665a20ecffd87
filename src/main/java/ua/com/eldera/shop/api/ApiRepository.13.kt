package ua.com.eldera.shop.api

import app.api.PushApi
import app.api.ShopApi
import ua.com.eldera.shop.api.request.WaitWishlistRequest
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.EvoCard

/**
 * Each method forwards one ShopApi call inside executeRequestXlResponse or executeRequest, so the
 * chosen wrapper decides what the caller gets back.
 */
class ApiRepository(
	private val apiService: ShopApi,
	private val dataSource: PushApi
) {

	suspend fun getWishlists(offersCount: Int) = executeRequestXlResponse {
		apiService.getWishlists(offersCount)
	}

	suspend fun promotionOffers(promotionId: Int, params: Map<String, String?>) =
		executeRequestXlResponse { apiService.getPromotionOffers(promotionId, params) }


	suspend fun waitOfferInWishlist(wishlistId: Int, request: WaitWishlistRequest) =
		executeRequestXlResponse { apiService.addWishlistOffer(wishlistId, request) }

	/**
	 * This is the only call here that goes through executeRequest instead of
	 * executeRequestXlResponse.
	 */
	suspend fun addOrderVote(orderCode: Int, vote: String, shortReview: String, reviews: Map<Int?, String?>?) =
		executeRequest { apiService.addOrderVote(orderCode, vote, shortReview, reviews) }

	suspend fun deleteRecipient(recipientId: Int) = executeRequestXlResponse{apiService.deleteRecipient(recipientId)}

	suspend fun giftDescription() = executeRequestXlResponse{apiService.getGiftDescription()}

	suspend fun promotionRegister(
		promotionId: Int,
		userName: String?,
		email: String?,
		phone: String?,
		cityMdmId: String?,
		cityTitle: String?,
		modelOfferId: Int?,
		orderId: Int?,
		pickupType: String?,
		pickupId: String?,
		pickupTitle: String?,
		customFieldsValues: Map<String?, String?>?,
		customCheckBoxesValues: Map<String?, Boolean>?
	) =
		executeRequestXlResponse {
			// Most of these arguments are String? and are passed by position, so swapping two of
			// them still compiles but sends values to the wrong fields. Keep the order matching
			// registerForPromotion.
			apiService.registerForPromotion(
				promotionId,
				userName,
				email,
				phone,
				cityMdmId,
				cityTitle,
				modelOfferId,
				orderId,
				pickupType,
				pickupId,
				pickupTitle,
				customFieldsValues,
				customCheckBoxesValues
			)
		}

	suspend fun wallet() = executeRequestXlResponse { apiService.wallet() }

	suspend fun addPurchaseToCart(cartPurchase: CartPurchase) = executeRequestXlResponse { apiService.addPurchaseToCart(cartPurchase) }

	suspend fun deleteUserCard(card: EvoCard) = executeRequestXlResponse{apiService.walletDeleteCard(card)}

	suspend fun headerBanners() = executeRequestXlResponse { apiService.getHeaderBanners() }

	suspend fun promotionRegisterPickups(cityId: String, types: List<String>) =
		executeRequestXlResponse { apiService.getPromotionPickups(cityId, types) }
}
