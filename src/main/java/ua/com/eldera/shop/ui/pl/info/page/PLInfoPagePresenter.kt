package ua.com.eldera.shop.ui.pl.info.page

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.result.GetInfoPagesResponse
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * A page of the loyalty program (its name set once, by setPageName) with the offer to activate the program under it:
 * the offer shows once the page has drawn, while the program is not activated. Activation needs a signed-in user; it
 * is confirmed on the shop.
 */
class PLInfoPagePresenter(model: PLInfoPageModel = PLInfoPageModel()) :
    BasePresenter<PLInfoPageModel, PLInfoPageView>(model) {

    fun setPageName(pageName: String) {
        model.pageName = pageName
    }

    /** A page already loaded is shown again without a request. */
    override fun loadData() {
        view?.setContentVisible(false)
        val infoPage = model.infoPage
        if (infoPage != null) {
            view?.showInfoPage(infoPage)
            return
        }
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgress(true)
        model.loadInfoPage(model.pageName, object : ApiCallback<GetInfoPagesResponse> {
            override fun onSuccess(response: GetInfoPagesResponse) {
                val page = response.result?.records?.firstOrNull() ?: return showLoadError()
                val loaded = InfoPage(page.id, page.title, page.name, page.content, page.alternateHref)
                model.infoPage = loaded
                view?.showInfoPage(loaded)
            }

            override fun onFailure() = showLoadError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgress(false)
            }
        })
    }

    /** The page has drawn: the offer to activate shows under it, unless the program is activated. */
    fun onPageLoaded() {
        view?.setContentVisible(model.userInfo.programLoyalty?.isActivated != true)
    }

    fun onRulesClick() {
        view?.openRulesPage()
    }

    /** The rules accepted, the program is activated for a signed-in user; a guest signs in first. */
    fun onActivateClick() {
        if (!model.isLoggedIn()) {
            view?.openLogin()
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
                is ApiResult.Success -> view?.setContentVisible(false)
                is ApiResult.NetworkError -> showError(R.string.common_no_internet)
                is ApiResult.Failure -> if (result.message.isNotEmpty()) showError(result.message) else showError()
            }
        }
    }
}
