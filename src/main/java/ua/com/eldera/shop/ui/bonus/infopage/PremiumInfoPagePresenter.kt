/*
 * Drives the premium info page: it shows the page already held by the model or loads it by name,
 * and picks button wording from the profile's premiumAvailable flag.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class PremiumInfoPagePresenter(model: PremiumInfoPageModel = PremiumInfoPageModel()) :
    BasePresenter<PremiumInfoPageModel, PremiumInfoPageView>(model) {

    fun updateBonusButton() {
        // The same flag decides the button label in onInit, so both places agree on which offer is
        // shown.
        if (model.getProfile().premiumAvailable) {
            view?.showBonusButton()
        } else {
            view?.showTryPremiumButton()
        }
    }

    override fun onInit() {
        val page = model.infoPage
        // The network request runs only when the model has no cached page.
        if (page == null) loadPageByName() else view?.showInfoPage(page)
        view?.setActivateButtonText(if (model.getProfile().premiumAvailable) R.string.offer_bonuses else R.string.premium_try)
    }

    private fun loadPageByName() = launch {
        view?.showProgress(true)
        if (isLoading) return@launch
        isLoading = true

        val result = model.loadInfoPage("premium_bonuses")
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                // Caching the page on the model lets a later onInit show it without another
                // request.
                model.infoPage = result.data
                view?.showInfoPage(result.data)
            }
            is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
            is ApiResult.Failure -> showMessage(R.string.request_failure)
        }
    }
}
