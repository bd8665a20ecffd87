/*
 * Holds the screen's state (the last fetched localities, the current query, and whether a choice
 * is saved as the user city) and wraps the suggestion API call and the saving of the chosen
 * locality.
 */
package ua.com.eldera.shop.ui.choosecity

import ua.com.eldera.shop.api.ApiResult
import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.ui.base.BaseModel

class ChooseCityModel(val saveAsUserCity: Boolean) : BaseModel() {
    /**
     * Null means nothing has been loaded yet; restoreLocalities uses this to decide between
     * loading and redisplaying.
     */
    var localities: List<LocalityAddress>? = null
    var query = ""
    suspend fun searchLocalities(text: String): ApiResult<BaseListResult<LocalityAddress>> =
        ApiRepository.instance.localitiesSuggest(text)
    /**
     * The address is stored as Gson JSON under the preferences key "locality_address".
     */
    fun saveUserCity(localityAddress: LocalityAddress) {
        PreferencesManager.instance.saveString(
            "locality_address", GsonProvider.gson.toJson(
                localityAddress, LocalityAddressTypeToken().type
            )
        )
    }

    private class LocalityAddressTypeToken : TypeToken<LocalityAddress?>()

}
