/*
 * Typed list response of PromotionSection items, declaring no members itself.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailListResponse

class GetPromotionSectionsResponse : RetailListResponse<PromotionSection>()
