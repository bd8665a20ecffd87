/*
 * Drives the bonus screen by showing the loyalty programme state and handling the activate and
 * rules actions. load renders the state from the user info the model already holds and, for a
 * logged-in user, then fetches fresh user info, saves it and renders again. An activate tap shows
 * a login prompt, phone verification or the confirmation request, depending on login and on
 * whether the programme reports verified phones. Each network call maps its ApiResult to a success
 * callback, a string-resource error or the server's own message.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class BonusPresenter(model: BonusModel = BonusModel()) : BasePresenter<BonusModel, BonusView>(model) {

    private fun confirmProgramLoyalty() {
        launchTask {
            // Returns early while a request is flagged busy, so repeated taps do not start a
            // second confirmation.
            if (isBusy) return@launchTask
            this@BonusPresenter.showLoading()
            val res = model.fetchBonusStatus()
            hideLoading()
            when (res) {
                is ApiResult.Success -> view?.showSuccess()
                is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                is ApiResult.Failure -> {
                    // A non-empty server message is shown as it is; an empty one falls back to the
                    // generic failure string.
                    if (res.message.isNotEmpty()) view?.showErrorMessage(res.message)
                    else showError(R.string.request_failure)
                }
            }
        }
    }

    private fun updateLoyaltyView() {
        val loyalty = model.userInfo.programLoyalty
        // No programme shows the empty state with the hint, an activated one hides the hint, and
        // any other one offers activation with the hint.
        when {
            loyalty == null -> view?.apply {
                showNoLoyalty()
                showLoyaltyHint()
            }

            loyalty.isActivated -> view?.apply {
                showActivated(loyalty)
                hideLoyaltyHint()
            }

            else -> view?.apply {
                showActivation(loyalty)
                showLoyaltyHint()
            }
        }
    }

    private suspend fun loadUserInfo() {
        runTask {
            when (val res = model.fetchUserInfo()) {
                is ApiResult.Success -> {
                    // Only the first record is saved; first() throws NoSuchElementException if
                    // records is empty.
                    with(model) { saveUserInfo(res.data.records.first()) }
                    updateLoyaltyView()
                }
                is ApiResult.Failure -> showLoadError()
                is ApiResult.NetworkError -> showNoInternetError()
            }
        }
    }

    fun onActivateClick() {
        if (model.isLoggedIn()) {
            val loyalty = model.userInfo.programLoyalty
            // Confirmation needs a programme whose existVerifyPhones is true; a null programme
            // also goes to phone verification.
            if (loyalty != null && loyalty.existVerifyPhones) confirmProgramLoyalty() else view?.showPhoneVerification()
        } else view?.showLoginRequired()
    }

    fun onRulesClick() {
        launchTask {
            view?.setProgressVisible(true)

            if (isBusy) return@launchTask
            isBusy = true
            val res = model.fetchInfoPage(INFO_PAGE_LOYALTY)
            hideLoading()
            when (res) {
                is ApiResult.Success -> view?.showRules(res.data)
                is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                is ApiResult.Failure -> showError(R.string.request_failure)
            }
        }
    }

    override fun load() {
        updateLoyaltyView()
        // The view is drawn first from stored data, so something shows before, or without, the
        // refresh.
        if (model.isLoggedIn()) launchTask { loadUserInfo() }
    }

    companion object {
        const val INFO_PAGE_LOYALTY = "pl_bonus_agreement"
    }
}
