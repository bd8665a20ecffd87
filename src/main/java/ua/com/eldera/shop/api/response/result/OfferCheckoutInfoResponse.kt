/*
 * Specializes RetailResponse with OfferCheckoutInfo as its payload and declares no members.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo

class OfferCheckoutInfoResponse : RetailResponse<OfferCheckoutInfo>()
