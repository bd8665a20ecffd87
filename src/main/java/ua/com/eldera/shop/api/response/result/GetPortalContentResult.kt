package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.Portal

/**
 * popups is non-null and empty by default; portals come through the inherited list.
 */
data class GetPortalContentResult(
    val popups: List<Popup> = emptyList()
) : BaseListResult<Portal>()
