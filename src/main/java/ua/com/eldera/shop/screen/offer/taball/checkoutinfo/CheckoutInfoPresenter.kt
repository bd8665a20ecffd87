/*
 * Shows an offer's delivery and payment info for the user's selected locality, caching it in the
 * model so it is fetched only when missing. updateView chooses among three states from the address
 * and the cached info, and clearResult drops the cache so the next updateView fetches again.
 */
package ua.com.eldera.shop.screen.offer.taball.checkoutinfo

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Presenter for CheckoutInfoView.
 */
class CheckoutInfoPresenter(offer: Offer, model: CheckoutInfoModel = CheckoutInfoModel(offer)) : BasePresenter<CheckoutInfoModel, CheckoutInfoView>(model) {


    private fun loadCheckoutInfo(address: LocalityAddress) {
        launchTask {
            // Returns at once if a load is already in progress, so an updateView call during a
            // fetch starts no second request.
            if (isLoadDataInProgress) return@launchTask

            showStartLoading()
            val result = model.loadDeliveryPaymentInfo(model.offer.id, address.mdmId, model.offer.sectionId, model.offer.price)
            showFinishLoading()

            when (result) {
                is ApiResult2.Success -> {
                    val info: DeliveryPaymentInfoResult = result.data
                    // Caching the result here makes the next updateView take the else branch and
                    // show the info without another request.
                    model.deliveryPaymentInfo = info
                    view?.showDeliveryPaymentInfo(info)
                }
                is ApiResult2.Error -> showErrorCode(R.string.request_failure)
                is ApiResult2.ConnectionError -> showEmptyState()
            }
        }
    }


    override fun updateView() {
        val address = model.user.localityAddress
        val info = model.deliveryPaymentInfo

        when {
            address == null -> view?.showLocalityNotSelected()
            info == null -> {
                view?.showLocality(address)
                loadCheckoutInfo(address)
            }
            else -> {
                view?.showLocality(address)
                view?.showDeliveryPaymentInfo(info)
            }
        }

        // tell the view when the offer's loyalty program doesn't allow bonuses
        model.offer.programLoyalty?.let { if (it.bonusesAllowed.not()) view?.showBonusesNotAllowed() }
    }

    /**
     * After this, the next updateView with a selected address requests the info again.
     */
    fun clearResult() {
        model.deliveryPaymentInfo = null
    }

    fun onStart() {

    }

    fun onStop() {

    }

}
