/*
 * Adds the sort options for seller reviews to the shared list result, defaulting to none.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.SellerReview

class SellerReviewsResult(
        val sort: List<Configurations.Sort> = listOf()
) : BaseListResult<SellerReview>()
