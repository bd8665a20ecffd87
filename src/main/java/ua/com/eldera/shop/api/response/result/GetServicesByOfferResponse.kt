/*
 * Carries the services for an offer as a RetailListResponse of OfferService.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.api.v2.model.OfferService

class GetServicesByOfferResponse : RetailListResponse<OfferService>()
