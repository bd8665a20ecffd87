package ua.com.eldera.shop.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.v2.model.base.NetworkResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.managers.OffersManager

/** Loads the offers of the given ids in the background and keeps them in [OffersManager]; a failed load keeps none. */
object WishListHelper {

    /** This helper, as the first app's models reach it. */
    val get: WishListHelper
        get() = this

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun loadOffers(offersIds: List<Int>) {
        scope.launch {
            val result = RetailApiRepository.getInstance().fetchOffers(offersIds)
            if (result is NetworkResult.Success) OffersManager.saveOffers(result.data.records)
        }
    }
}
