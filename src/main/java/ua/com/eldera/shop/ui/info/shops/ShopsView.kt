package ua.com.eldera.shop.ui.info.shops

import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The first app's pickup list as ShopsPresenter drives it: the progress of a city's pickups, those that match the
 * search, and the city they are of; with no city chosen, the city chooser opens.
 */
interface ShopsView : BaseView {
    fun showLoading(isInLoadingState: Boolean)

    fun showPickups(pickups: List<Pickup>)

    /** The title of the city whose pickups are listed. */
    fun setLocality(title: String)

    /** No city is chosen, neither the user's nor a default one. */
    fun showNoLocality()
}
