/*
 * Defines the offer recommendations reply as a plain list of offers.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetOfferRecommendationsResponse : RetailListResponse<Offer>()
