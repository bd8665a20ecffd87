/*
 * Retail response whose payload is a single OfferCheckoutInfo object.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.OfferCheckoutInfo
import ua.com.eldera.shop.model.dto.RetailResponse

class OfferCheckoutInfoResponse : RetailResponse<OfferCheckoutInfo>()
