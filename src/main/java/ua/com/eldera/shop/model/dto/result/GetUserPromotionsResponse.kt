/*
 * Typed list response of Promotion items, declaring no members of its own.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.model.dto.RetailListResponse

class GetUserPromotionsResponse : RetailListResponse<Promotion>()
