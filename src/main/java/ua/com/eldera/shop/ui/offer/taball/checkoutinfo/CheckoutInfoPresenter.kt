/*
 * Decides what the checkout info screen shows and loads the checkout info for the selected
 * locality. refreshView picks one of three cases: open the city chooser, request the info, or show
 * the cached info. A successful response is cached in the model, so later refreshes reuse it until
 * clearCheckoutInfo drops it. Description clicks turn the cached data into HTML for the view's
 * showHtml.
 */
package ua.com.eldera.shop.ui.offer.taball.checkoutinfo

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.OfferCheckoutInfoResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Separates a payment method's title from its text within one description string.
 */
private const val DIVIDER = "\n"

class CheckoutInfoPresenter(offer: Offer, model: CheckoutInfoModel = CheckoutInfoModel(offer))
    : BasePresenter<CheckoutInfoModel, CheckoutInfoView>(model) {

    fun showGuarantee() {
        model.offerCheckoutInfo?.guarantee?.let {
            // This does nothing when the info has not loaded yet or has no guarantee.
            view?.showHtml(R.string.checkout_info_guarantee, it.fullDescription)
        }
    }

    fun onPaymentDescriptionClick() {
        model.offerCheckoutInfo?.payments?.let {
            // Each entry is split at its first newline into a bold title and a paragraph, e.g.
            // "Cash\nPay on delivery" becomes "<b>Cash</b><p>Pay on delivery</p>". The entries are
            // joined with no separator.
            val paymentsFullDescription = it.fullDescription.joinToString("") { paymentMethod ->
                val index = paymentMethod.indexOf(DIVIDER)
                "<b>${paymentMethod.substring(0, index)}</b><p>${paymentMethod.substring(index + 1)}</p>"
            }
            view?.showHtml(R.string.checkout_info_payment, paymentsFullDescription)
        }
    }

    override fun refreshView() {
        val locality = model.checkout.localityAddress
        val checkoutInfo = model.offerCheckoutInfo
        when {
            locality == null -> view?.openCityChooser()
            checkoutInfo == null -> {
                view?.showLocality(locality)
                requestCheckoutInfo(locality.id)
            }
            else -> {
                view?.showLocality(locality)
                view?.showCheckoutInfo(checkoutInfo)
            }
        }
        // This runs in every branch. It shows the notice only when the loyalty program exists and
        // explicitly forbids bonuses; a null program shows nothing.
        if (model.offer.programLoyalty?.bonusesAllowed == false) {
            view?.showNoBonus()
        }
    }

    fun clearCheckoutInfo() {
        model.offerCheckoutInfo = null
    }


    private fun requestCheckoutInfo(cityId: Int) {
        // refreshView runs on every resume, so this guard stops a second request from starting
        // while one is still pending.
        if (isLoading) return
        showLoading()
        model.loadCheckoutInfo(model.offer.id, cityId, object : ApiCallback<OfferCheckoutInfoResponse> {
            override fun onSuccess(response: OfferCheckoutInfoResponse) {
                hideLoading()
                // On an unsuccessful result the cache stays empty, so the next refresh sends the
                // request again.
                if (response.isSuccessResult) {
                    val offerCheckoutInfo = response.result
                    model.offerCheckoutInfo = offerCheckoutInfo
                    view?.showCheckoutInfo(offerCheckoutInfo)
                } else {
                    showResponseError()
                }
            }

            override fun onFailure() {
                hideLoading()
                showMessage(R.string.request_failure)
            }

            override fun onNetworkFailure() {
                hideLoading()
                showNetworkError()
            }
        })
    }
}
