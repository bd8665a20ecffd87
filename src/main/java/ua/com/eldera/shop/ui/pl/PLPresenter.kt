package ua.com.eldera.shop.ui.pl

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetInfoPagesResponse
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.result.GetUserInfoResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * The loyalty program screen: shows the user's bonuses, or offers to activate the program. Activation needs a
 * signed-in user; it is confirmed on the shop, and the screen then shows the activated program.
 */
class PLPresenter(model: PLModel = PLModel()) : BasePresenter<PLModel, PLView>(model) {

    /**
     * Shows the stored program at once; a signed-in user's profile is then read again from the shop and the program
     * shown as it stands there.
     */
    override fun loadData() {
        showProgramLoyalty(model.userInfo.programLoyalty)
        if (!model.isLoggedIn()) return
        model.fetchUserInfo(object : ApiCallback<GetUserInfoResponse> {
            override fun onSuccess(response: GetUserInfoResponse) {
                val userInfo = response.result.records.firstOrNull() ?: return
                model.saveUserInfo(userInfo)
                showProgramLoyalty(userInfo.programLoyalty)
            }
        })
    }

    /**
     * An activated program shows its bonuses in all and in detail; one not activated yet shows the bonuses the user
     * will have (when there are any) with the offer to activate it; no program shows only the offer.
     */
    private fun showProgramLoyalty(loyalty: UserInfo.ProgramLoyalty?) {
        val view = view ?: return
        when {
            loyalty == null -> view.setActivateVisible(true)

            loyalty.isActivated -> {
                view.showBonusPoints(loyalty.contactBonusAmount + loyalty.contactBonusCharge)
                view.showBonusDetails(loyalty.contactBonusAmount, loyalty.contactBonusCharge)
                view.setBonusChargeVisible(false)
                view.setActivateVisible(false)
            }

            else -> {
                val points = loyalty.contactBonusAmount + loyalty.contactBonusCharge
                if (points > 0) {
                    view.showBonusPoints(points)
                    view.setBonusChargeVisible(true)
                }
                view.setActivateVisible(true)
            }
        }
    }

    /** The rules accepted, the program is activated for a signed-in user; a guest signs in first. */
    fun activate() {
        if (!model.isLoggedIn()) {
            view?.openLoginScreen()
            return
        }
        launchTask {
            // A second tap while the request runs is dropped.
            if (mIsDataLoading) return@launchTask
            mIsDataLoading = true
            view?.setProgress(true)
            val result = model.activateProgram()
            mIsDataLoading = false
            view?.setProgress(false)
            when (result) {
                is ApiResult.Success -> loadData()
                is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                is ApiResult.Failure -> if (result.message.isNotEmpty()) showError(result.message) else showError()
            }
        }
    }

    /** Opens the program's rules, once their page has loaded. */
    fun openRules() {
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgress(true)
        model.fetchInfoPage(INFO_PAGE_RULES, object : ApiCallback<GetInfoPagesResponse> {
            override fun onSuccess(response: GetInfoPagesResponse) {
                val page = response.result?.records?.firstOrNull() ?: return showError()
                view?.openInfoPage(InfoPage(page.id, page.title, page.name, page.content, page.alternateHref))
            }

            override fun onFailure() = showError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgress(false)
            }
        })
    }

    companion object {
        const val INFO_PAGE_RULES = GetInfoPagesResponse.InfoPage.INFO_PAGE_PL_BONUS_AGREEMENT
    }
}
