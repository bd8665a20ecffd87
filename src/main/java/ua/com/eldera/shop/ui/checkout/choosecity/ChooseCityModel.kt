/*
 * Holds the choose-city search state and wraps its two side effects. searchLocalities forwards the
 * typed text to ApiManager's localitiesSuggest and passes along the caller's callback unchanged.
 * saveLocality stores the choice both in preferences and on the current user object. The query and
 * localityAddresses fields carry no logic here.
 */
package ua.com.eldera.shop.ui.checkout.choosecity

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress
import ua.com.eldera.shop.model.dto.result.LocalitiesSuggestResponse
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Model for ChooseCityActivity
 */
class ChooseCityModel : BaseModel() {
    var query: String = ""
    /**
     * Nullable, unlike query, so readers must handle the case where no list has been set.
     */
    var localityAddresses: List<LocalityAddress>? = null

    fun searchLocalities(city: String, apiCallback: ApiCallback<LocalitiesSuggestResponse>) {
        val api = ApiManager.getInstance()

        api.localitiesSuggest(city, apiCallback)
    }

    fun saveLocality(localityAddress: LocalityAddress) {
        val preferencesManager = PreferencesManager.getInstance()
        // Stored persistently first, then on the in-memory user, so both hold the same locality.
        preferencesManager.saveLocalityAddress(localityAddress)

        val userManager = UserManager.getInstance()
        userManager.user.localityAddress = localityAddress
    }

}
