/*
 * Drives the bonus info screen: a cached page is shown or fetched by name, the activate button is
 * refreshed, and a signed-in user's info is reloaded so the button reflects current loyalty state.
 * An activate click leads to authorization, phone verification or a confirmation request,
 * depending on login and loyalty data.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class BonusInfoPagePresenter(model: BonusInfoPageModel = BonusInfoPageModel()) :
    BasePresenter<BonusInfoPageModel, BonusInfoPageView>(model) {

    override fun load() {
        val infoPage = model.infoPage
        if (infoPage == null) loadPageByName() else view?.showInfoPage(infoPage)
        updateActivationState()
        if (model.isUserLoggedIn) launch { loadUserInfo() }
    }

    private fun loadPageByName() {
        launch {
            view?.showLoading(true)
            // While the flag is set, a repeated call starts no second request.
            if (!isLoading) {
                isLoading = true
                val pageName = model.pageName
                val result = model.loadInfoPage(pageName)
                hideProgress()
                when (result) {
                    is ApiResult.Success -> view?.showInfoPage(result.data)
                    is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
                    is ApiResult.Failure -> showMessage(R.string.request_failure)
                }
                return@launch
            }
        }
    }

    private suspend fun loadUserInfo() {
        runInScope {
            val result = model.loadUserInfoList()
            if (result is ApiResult.Success) {
                // Only the first record of the returned list is stored as the user's info.
                model.updateUserInfo(result.data.records.first())
                updateActivationState()
            }
        }
    }

    fun onActivateClick() {
        val loyaltyInfo = model.userInfo.programLoyalty
        if (model.isUserLoggedIn && loyaltyInfo != null) {
            // Loyalty without verified phones goes to verification first; otherwise the phones are
            // confirmed by a request.
            if (!loyaltyInfo.existVerifyPhones)
                view?.showPhoneVerification() else confirmLoyaltyPhones()
        } else view?.showAuthorization()
    }

    private fun confirmLoyaltyPhones() {
        launch {
            showProgress()
            if (!isLoading) {
                isLoading = true
                val result = model.loadBonusData()
                hideProgress()
                when (result) {
                    is ApiResult.Success -> view?.showActivationSuccess()
                    is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
                    is ApiResult.Failure -> result.message
                        .let { if (it.isEmpty()) showMessage(R.string.request_failure) else view?.showErrorMessage(it) }
                }
                return@launch
            }
        }
    }

    fun onAgreementClick() {
        view?.openInfoPage("pl_bonus_agreement")
    }

    private fun updateActivationState() {
        val loyaltyInfo = model.userInfo.programLoyalty
        // The button is hidden only when loyalty data exists and is activated, so missing loyalty
        // info keeps it visible.
        if (loyaltyInfo != null && loyaltyInfo.isActivated)
            view?.showActivateButton(false) else view?.showActivateButton(true)
    }

    fun setPageName(pageName: String) {
        model.pageName = pageName
    }
}
