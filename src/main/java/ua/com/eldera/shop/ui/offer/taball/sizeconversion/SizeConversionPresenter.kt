package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetSizeConversionResponse
import ua.com.eldera.shop.ui.base.BasePresenter

/**
 * Presenter of SizeConversionActivity: loads the size conversion table of sizeId once and shows
 * it; a restored presenter shows the table it holds.
 */
class SizeConversionPresenter(sizeId: Int, model: SizeConversionModel = SizeConversionModel(sizeId)) :
        BasePresenter<SizeConversionModel, SizeConversionView>(model) {

    override fun refresh() {
        if (model.sizeConversion == null) loadSizeConversion() else showSizeConversion()
    }

    private fun loadSizeConversion() {
        // One request at a time: a resume during the load starts no second one.
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setProgressVisible(true)
        model.loadSizeConversion(model.sizeId, object : ApiCallback<GetSizeConversionResponse> {
            override fun onSuccess(response: GetSizeConversionResponse) {
                model.sizeConversion = response.unwrap().second.result
                showSizeConversion()
            }

            override fun onFailure() = showMessage(R.string.request_failure)

            override fun onFinish() {
                mIsDataLoading = false
                view?.setProgressVisible(false)
            }
        })
    }

    private fun showSizeConversion() {
        model.sizeConversion?.let {
            view?.showTitle(it.title)
            // Each record gives its header, then its table.
            view?.showItems(it.records.flatMap { record ->
                listOf(
                    SizeConversionItem.HeaderItem(record.header),
                    SizeConversionItem.RowItem(record.titles, record.data)
                )
            })
        }
    }
}
