/*
 * Typed list response of OfferService items, declaring no members itself.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse

class GetServicesByOfferResponse : RetailListResponse<OfferService>()
