/*
 * Pairs the list of Offer items inherited from BaseListResult with optional advertising info, null
 * by default.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer

data class AdvertisedOffersResult(
    val info: AdvertisedInfo? = null
) : BaseListResult<Offer>()
