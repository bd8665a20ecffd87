package ua.com.eldera.shop.ui.offer.taball.checkoutinfo

import androidx.annotation.StringRes
import ua.com.eldera.shop.model.dto.OfferCheckoutInfo
import ua.com.eldera.shop.model.dto.checkout.LocalityAddress

/**
 * The offer's checkout info screen as CheckoutInfoPresenter drives it: the chosen locality and the offer's payments
 * and guarantee there, the no-bonus note, the city chooser when no locality is chosen, and a full description.
 */
interface CheckoutInfoView {

    fun showCheckoutInfo(offerCheckoutInfo: OfferCheckoutInfo)

    fun showNoBonus()

    fun openCityChooser()

    fun showLocality(localityAddress: LocalityAddress)

    fun showHtml(@StringRes titleRes: Int, html: String)
}
