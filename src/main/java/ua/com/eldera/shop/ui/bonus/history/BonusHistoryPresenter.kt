/*
 * On each loadData call, decides what the history screen shows. With no loyalty program on the
 * user it closes the view; otherwise it shows the cached records or fetches them, then shows the
 * loyalty summary. A fetch runs in a coroutine between showProgress and hideProgress, and each
 * failure maps to the server message, a generic unknown error or a network error.
 */
package ua.com.eldera.shop.ui.bonus.history

import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

class BonusHistoryPresenter(model: BonusHistoryModel = BonusHistoryModel()) :
    BasePresenter<BonusHistoryModel, BonusHistoryView>(model) {
    private fun loadActivityData() {
        launch {
            if (cancelRequestIfIs()) return@launch
            showProgress()
            val result = model.fetchActivityRecords()
            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    val records = result.data.records
                    model.records.addAll(records)
                    view?.showRecords(records)
                }
                is ApiResult.Failure -> {
                    val failureMessage = result.message
                    // An empty server message falls back to the generic unknown-error handling.
                    if (failureMessage.isEmpty())errorUnknown()
                    else view?.showErrorMessage(failureMessage)
                }
                is ApiResult.NetworkError -> errorNetwork()
            }
        }
    }

    override fun loadData() {
        if (model.userInfo.programLoyalty == null) view?.close()
        else {
            // A fetch that returns zero records leaves the cache empty, so the next loadData, for
            // example on resume, fetches again.
            if (model.records.isEmpty()) loadActivityData() else view?.showRecords(model.records)
            model.userInfo.programLoyalty?.let { view?.showProgramLoyalty(it) }
        }
    }
}
