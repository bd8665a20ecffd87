/*
 * Response type for a search-offers request, whose Result adds query and redirect details to a
 * paged offer list.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer

class GetSearchOffersResponse : RetailResponse<GetSearchOffersResponse.Result>() {
    /**
     * The offer list itself is inherited from BaseListResult<Offer>; redirectUrl and
     * redirectReason are carried as plain strings.
     */
    data class Result(
        val text: String? = null,
        val href: String? = null,
        val redirectUrl: String? = null,
        val redirectReason: String? = null,
        val content: Content? = null
    ) : BaseListResult<Offer>()
}
