/*
 * List result of Offer items that also carries popups, empty by default.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

data class ProducerOffersResult(
    val popups: List<Popup> = listOf()
): BaseListResult<Offer>()
