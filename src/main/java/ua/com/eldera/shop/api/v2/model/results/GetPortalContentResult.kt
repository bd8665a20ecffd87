/*
 * Pairs a BaseListResult of Portal items with an optional age confirmation, which defaults to
 * null.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Portal

data class GetPortalContentResult(
        val confirmAge: ConfirmAge? = null
) : BaseListResult<Portal>()
