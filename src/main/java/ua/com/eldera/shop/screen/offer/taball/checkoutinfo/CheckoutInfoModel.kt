/*
 * Holds the offer and a slot for delivery and payment info. The fetch passes its arguments
 * straight to the ApiRepository singleton and returns that call's result.
 */
package ua.com.eldera.shop.screen.offer.taball.checkoutinfo

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class CheckoutInfoModel(val offer: Offer) : BaseModel() {
    /**
     * The fetch does not fill this field; it must be set by the caller.
     */
    var deliveryPaymentInfo: DeliveryPaymentInfoResult? = null

    suspend fun fetchDeliveryPaymentInfo(
        offerId: Int,
        sellerIds: String,
        cityId: Int,
        deliveryId: Int
    ) = ApiRepository.getInstance().getDeliveryPaymentInfo(offerId, sellerIds, cityId, deliveryId)
}
