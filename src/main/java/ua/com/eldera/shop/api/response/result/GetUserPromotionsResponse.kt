/*
 * Returns the user's promotions as a RetailListResponse of Promotion.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Promotion

class GetUserPromotionsResponse : RetailListResponse<Promotion>()
