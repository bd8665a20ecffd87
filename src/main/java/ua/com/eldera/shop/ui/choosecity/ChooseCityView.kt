package ua.com.eldera.shop.ui.choosecity

import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The city picker as ChooseCityPresenter drives it: a search's progress, the localities found, and
 * the one picked, which goes back to the caller.
 */
interface ChooseCityView : BaseView {
    fun showProgress(show: Boolean)

    fun showLocalities(localityAddresses: List<LocalityAddress>)

    fun onLocalitySelected(localityAddress: LocalityAddress)
}
