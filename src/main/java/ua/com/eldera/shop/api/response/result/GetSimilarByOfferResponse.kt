/*
 * Carries offers similar to a given offer as a RetailListResponse of Offer.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetSimilarByOfferResponse : RetailListResponse<Offer>()
