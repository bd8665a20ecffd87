/*
 * Typed response whose payload is a BaseListResult of Promotion entries.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.RetailResponse

class GetPromotionsResponse : RetailResponse<BaseListResult<Promotion>>()
