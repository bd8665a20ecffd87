/*
 * Requests delivery and payment info for an offer at a locality, sending along the first active
 * gift and the user's default pickup point. On success it stores the data and refreshes; any other
 * result reloads the sections.
 */
package ua.com.eldera.shop.ui.offer

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer

internal suspend fun OfferViewModel.loadDelivery(offer: Offer, localityAddress: LocalityAddress) {
  // This is null when the offer has no gifts or none of them is active.
  val giftId = offer.gifts?.firstOrNull { it.active }?.offer?.id
  val pickUpId = userManager.user.defaultPickupId
  val result = apiRepository.deliveryPaymentInfo(
    offer.id, localityAddress.mdmId, offer.sectionId, offer.price.toLong(), giftId, pickUpId)
  if (result is ApiResult.Success) {
    setDeliveryInfo(result.data)
    refreshWithDeliveryInfo()
  } else {
    reloadSections()
  }
}
