/*
 * Recent offers: an Offer-typed BaseListResult with an optional, mutable title.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Offer

class GetRecentResult(
    var title: String? = null
) :
    BaseListResult<Offer>()
