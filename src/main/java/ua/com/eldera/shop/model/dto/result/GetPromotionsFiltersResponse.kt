/*
 * Typed response whose payload is a GetPromotionsFiltersResult with three lists.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class GetPromotionsFiltersResponse : RetailResponse<GetPromotionsFiltersResult>()
