/*
 * Holds the section id and the age requirement and portal cached by PortalPresenter. It stores the
 * age-confirmed flag in preferences, so the flag outlives this screen, and fetches portal content
 * for a given section id through ApiRepository.
 */
package ua.com.eldera.shop.ui.portal

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.response.result.GetPortalContentResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.Portal
import ua.com.eldera.shop.ui.base.BaseModel

class PortalModel(val sectionId: Int) : BaseModel() {
    var confirmAge: ConfirmAge? = null
    var portal: Portal? = null

    fun isAgeConfirmed() = PreferencesManager.get()
        .getBoolean("is_age_confirmed")

    fun markAgeConfirmed() {
        PreferencesManager.get()
            .putBoolean("is_age_confirmed", true)
    }

    suspend fun fetchPortalContent(sectionId: Int): ApiResult<GetPortalContentResult> {
        return ApiRepository.get().getPortalContent(sectionId)
    }
}
