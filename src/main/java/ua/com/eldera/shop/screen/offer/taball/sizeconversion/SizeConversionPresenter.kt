/*
 * Loads the size conversion matrix for one size id and turns it into list rows. onBind fetches
 * only while the model holds no result, so a restored presenter redraws from its cached data
 * without a new request. Each record becomes a header row followed by one data row.
 */
package ua.com.eldera.shop.screen.offer.taball.sizeconversion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Class presenter for SizeConversionActivity
 */
class SizeConversionPresenter(sizeId: Int, model: SizeConversionModel = SizeConversionModel(sizeId)) :
        BasePresenter<SizeConversionModel, SizeConversionView>(model) {

    override fun onBind() {
        if (model.sizeConversion == null) {
            loadSizeConversion()
        } else {
            showSizeConversion()
        }
    }

    /**
     * loading size conversion matrix
     */
    private fun loadSizeConversion() = launch {
        if (isLoading()) return@launch

        showProgress()
        val result = model.fetchSizeConversion(model.sizeId)
        hideLoading()
        when (result) {
            is ApiResult.Success -> {
                model.sizeConversion = result.data
                showSizeConversion()
            }
            is ApiResult.Failure -> {
                with(result.message) {
                    // An empty server message falls back to the generic failure string; otherwise
                    // the server's own text is shown.
                    if (isEmpty()) showMessage(R.string.request_failure) else view?.showError(this)
                }
            }
            is ApiResult.NetworkError -> showMessage(R.string.common_no_internet)
        }
    }

    /**
     * showing size conversion matrix
     */
    private fun showSizeConversion() {
        model.sizeConversion?.let {
            view?.showTitle(it.title)

            // For example, two records give four items, in the order header, row, header, row.
            val items = mutableListOf<SizeConversionItem>()
            with(it.records) {
                forEach { record ->
                    items.add(SizeConversionItem.HeaderItem(record.header))
                    items.add(SizeConversionItem.RowItem(record.titles, record.data))
                }
            }

            view?.showItems(items)
        }
    }
}
