/*
 * Typed response holding a BaseListResult of Promotion entries, no members itself.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.RetailResponse

class GetPromotionsByOfferResponse : RetailResponse<BaseListResult<Promotion>>()
