/*
 * Shows an info page and fetches it only when the model has none cached. A fetch runs between
 * showing and hiding progress, and network failures and other failures get separate error views.
 */
package ua.com.eldera.shop.ui.infopage

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BasePresenter

class InfoPagePresenter(pageName: String, page: InfoPage?, model: InfoPageModel = InfoPageModel(pageName, page)) : BasePresenter<InfoPageModel, InfoPageView>(model) {
    override fun load() {
        val page = model.infoPage
        if (page == null) {
            loadInfoPage()
        } else {
            view?.showInfoPage(page)
        }
    }

    private fun loadInfoPage() {
        launch {
            if (isDetached()) return@launch
            showProgress()
            val result = model.loadInfoPage(model.pageName)
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    // Only the first record is used. An empty list counts as an error, while a
                    // page that is found is cached in the model so later load() calls skip the
                    // network.
                    val page = result.data.records.firstOrNull()
                    if (page == null) showError() else {
                        model.infoPage = page
                        view?.showInfoPage(page)
                    }
                }
                is ApiResult.NetworkError -> showNetworkError()
                is ApiResult.Failure -> showError()
            }
        }
    }
}
