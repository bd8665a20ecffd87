/*
 * Response on RetailResponse whose result is a BaseListResult of Offer items.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Offer

class GetAccessoriesByOfferResponse : RetailResponse<BaseListResult<Offer>>()
