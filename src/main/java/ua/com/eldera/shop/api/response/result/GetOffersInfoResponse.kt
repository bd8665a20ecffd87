/*
 * List response whose items are plain Offer objects with no extra fields.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetOffersInfoResponse : RetailListResponse<Offer>()
