package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.model.dto.Portal

/**
 * popups is non-null and empty by default; portals come through the inherited list. confirmAge is
 * set when the portal's content asks for the user's age.
 */
data class GetPortalContentResult(
    val popups: List<Popup> = emptyList(),
    val confirmAge: ConfirmAge? = null
) : BaseListResult<Portal>()
