package ua.com.eldera.shop.ui.offer.taball.similar

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Модель похожих товаров
 */
class SimilarModel(val offer: Offer) : BaseModel() {

    /**
     * Its size doubles as the offset of the next page request.
     */
    val offers: ArrayList<Offer> = ArrayList()
    /**
     * -1 means the first page has not arrived yet. The presenter requests it on attach until then.
     */
    var total = -1 //общее количество похожих товаров
    var offerToAddInWishList: Offer? = null//оффер, который нужно добавить в список желания после создания списка

    fun loadSimilar(offerId: Int, offset: Int, apiCallback: ApiCallback<*>) = ApiManager.instance.getSimilar(offerId, offset, apiCallback)

    fun isInCart(offerId: Int) = DataManager.getInstance().isOfferInCart(offerId)

    suspend fun addToCart(offer: Offer) = DataManager.getInstance().addOfferToCart(offer.id)

    fun isInWishlist(offerId: Int) = DataManager.getInstance().isOfferInWishlist(offerId)

    /** The user's wish list that holds the offer, or -1. */
    fun getWishlistId(offerId: Int) = DataManager.getInstance().getWishlistIdForOffer(offerId)

    /** Puts the offer into the wish list on the shop, then into its copy here. */
    fun addToWishlist(offerId: Int, wishlistId: Int) {
        DataManager.getInstance().processOffers(wishlistId, listOf(offerId))
    }
}
