package ua.com.eldera.shop.ui.offer.taball.similar

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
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
}
