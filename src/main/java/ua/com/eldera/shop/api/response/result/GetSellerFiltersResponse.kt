/*
 * Response type for a seller's filter data, built on BaseResponse rather than RetailResponse,
 * reusing promo section and filter types.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseResponse
import ua.com.eldera.shop.model.dto.Configurations

class GetSellerFiltersResponse : BaseResponse<GetSellerFiltersResponse.Result>() {
    /**
     * Unlike filters and sort, sections is declared nullable, so callers must handle null despite
     * its empty default.
     */
    data class Result(
        val sections: List<GetPromoFiltersResponse.Result.Section>? = emptyList(),
        val filters: List<GetPromoFiltersResponse.Result.Filter> = emptyList(),
        val sort: List<Configurations.Sort> = emptyList(),
        val href: String? = null
    )
}
