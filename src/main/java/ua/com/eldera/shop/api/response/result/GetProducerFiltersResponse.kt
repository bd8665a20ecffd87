/*
 * Wraps producer filter data in the shared RetailResponse envelope, reusing the promo filter
 * section and filter types.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Configurations

class GetProducerFiltersResponse : RetailResponse<GetProducerFiltersResponse.Result>() {

    /**
     * Every field has a default, so Result() yields empty lists, an empty href and a null logo.
     */
    data class Result(
        val sections: List<GetPromoFiltersResponse.Result.Section> = emptyList(),
        val filters: List<GetPromoFiltersResponse.Result.Filter> = emptyList(),
        val sort: List<Configurations.Sort> = emptyList(),
        val href: String = "",
        val logo: String? = null
    )

}
