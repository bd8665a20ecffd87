/*
 * Holds the street screen's state for ChooseStreetPresenter, seeded from the saved delivery
 * location. It also saves the chosen street to preferences and fetches street suggestions through
 * the API repository.
 */
package ua.com.eldera.shop.ui.choosestreet

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street
import ua.com.eldera.shop.ui.base.BaseModel

/**
 * Data model for [ChooseStreetPresenter]
 */
class ChooseStreetModel : BaseModel() {
    // the saved street is only used if it belongs to the saved locality
    var street = getDeliveryLocation().street?.title?.takeIf { getDeliveryLocation().street?.localityMdmId == getDeliveryLocation().localityAddress?.mdmId } ?: ""
    var streets = arrayListOf<Street>()
    /**
     * Starts as the saved locality, which is null when none has been saved.
     */
    var localityAddress = getDeliveryLocation().localityAddress
    var isFirstLoad = true

    fun saveStreet(street: Street) {
        PreferencesManager.getInstance().setStreet(street)
    }

    /**
     * Suspends until the repository returns suggestions for cityId that match the partial text
     * partString.
     */
    suspend fun loadStreets(cityId: String, partString: String): ApiResult<BaseListResult<Street>> {
        return ApiRepository.getInstance().suggestStreets(cityId, partString)
    }
}
