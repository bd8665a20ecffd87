/*
 * Defines the offer checkout info reply, which wraps one OfferCheckoutInfo.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo

class GetOfferCheckoutInfoResponse : RetailResponse<OfferCheckoutInfo>()
