/*
 * Response type whose result wraps a list of Offer items.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Offer

class GetRelatedByOfferResponse : RetailResponse<BaseListResult<Offer>>()
