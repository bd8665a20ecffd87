/*
 * Typed response holding a BaseListResult of the nested PromoOffer type.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class GetPromoOffersResponse : RetailResponse<BaseListResult<GetPromoMainOffersResponse.MainOffers.PromoOffer>>()
