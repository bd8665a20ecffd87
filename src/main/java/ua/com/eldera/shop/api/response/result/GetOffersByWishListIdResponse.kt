/*
 * Defines the wish list reply as a list of its offers.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetOffersByWishListIdResponse : RetailListResponse<Offer>()
