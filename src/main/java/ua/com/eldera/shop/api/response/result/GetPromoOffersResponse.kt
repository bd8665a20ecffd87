/*
 * Response type wrapping a list result of promo offers without section grouping.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class GetPromoOffersResponse : RetailResponse<BaseListResult<GetPromoMainOffersResponse.MainOffers.PromoOffer>>()
