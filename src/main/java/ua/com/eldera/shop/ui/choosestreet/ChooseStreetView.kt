package ua.com.eldera.shop.ui.choosestreet

import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Street

/**
 * What ChooseStreetPresenter shows on the street picker: the chosen locality, the street typed and
 * the streets suggested for it, and the street once it is confirmed.
 */
interface ChooseStreetView {
    fun showStreetSuggestions(streets: List<String>)

    fun showLocalityNotSelected()

    fun showNoLocality()

    fun showError(messageId: Int)

    fun setConfirmEnabled(enabled: Boolean)

    fun setLocalityTitle(title: String?)

    fun setStreetText(street: String)

    fun onStreetConfirmed(localityAddress: LocalityAddress, street: Street)
}
