package ua.com.eldera.shop.ui.offer.taball.checkoutinfo

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.OfferCheckoutInfoResponse
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Holds the offer and its checkout info, requests the checkout info for a city
 */
class CheckoutInfoModel(val offer: Offer) : BaseModel() {

    /**
     * Null until loaded and again after a city change. The presenter takes null to mean a request
     * is needed.
     */
    var offerCheckoutInfo: OfferCheckoutInfo? = null

//Requests

    fun loadCheckoutInfo(offerId: Int, cityId: Int, callback: ApiCallback<OfferCheckoutInfoResponse>) =
        ApiManager.getInstance().loadOfferCheckoutInfo(offerId, cityId, callback)

}
