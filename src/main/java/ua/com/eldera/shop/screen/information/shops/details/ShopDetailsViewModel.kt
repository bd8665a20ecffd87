/*
 * Gives the shop details screen its data: the pickup read from saved state under "pickup", the
 * user's locality title, and whether the description is collapsed; expand shows the full text.
 */
package ua.com.eldera.shop.screen.information.shops.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import javax.inject.Inject
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.combineLatest

class ShopDetailsViewModel @Inject constructor(
    userManager: UserManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object {
        private const val PICKUP = "pickup"
    }

    val pickup: LiveData<Pickup> = savedStateHandle.getLiveData<Pickup>(PICKUP)

    private val expanded = MutableLiveData(false)

    /**
     * e.g. 601 characters with expanded false gives true, while 600 characters or any length after
     * expand gives false.
     */
    val descriptionState: LiveData<Pair<String, Boolean>> = pickup.combineLatest(expanded).map {
        val description = it.first.description
        val isHidden = description.length > 600 && !it.second
        description to isHidden
    }

    val localityTitle = MutableLiveData<String>()

    init {
        // Falls back to the default locality's title, and stays null when neither title is
        // present.
        userManager.user.let { user ->
            localityTitle.value = user.localityAddress?.title ?: user.defaultLocalityAddress?.title
        }
    }

    fun expand() {
        expanded.value = true
    }
}
