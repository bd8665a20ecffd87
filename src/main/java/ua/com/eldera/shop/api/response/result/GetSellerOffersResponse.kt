/*
 * Response type listing a seller's offers through BaseListResponse<Offer>.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetSellerOffersResponse : BaseListResponse<Offer>()
