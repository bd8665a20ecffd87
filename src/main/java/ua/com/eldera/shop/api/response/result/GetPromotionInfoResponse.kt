/*
 * Response type carrying promotion details as a list of Promotion objects.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Promotion

class GetPromotionInfoResponse : RetailListResponse<Promotion>()
