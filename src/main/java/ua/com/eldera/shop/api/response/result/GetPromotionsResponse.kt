/*
 * Response type whose result wraps a list of promotions.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Promotion

class GetPromotionsResponse : RetailResponse<BaseListResult<Promotion>>()
