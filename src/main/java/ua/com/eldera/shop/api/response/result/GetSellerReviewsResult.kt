/*
 * Pairs the seller reviews list inherited from BaseListResult with the sort options on offer,
 * which default to an empty list.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SellerReview

class GetSellerReviewsResult(
    val sort: List<Configurations.Sort> = listOf()
) : BaseListResult<SellerReview>()
