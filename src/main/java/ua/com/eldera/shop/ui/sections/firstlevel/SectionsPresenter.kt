package ua.com.eldera.shop.ui.sections.firstlevel

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetFatMenuResponse
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.sections.SectionItem

class SectionsPresenter(model: SectionsModel = SectionsModel()) : BasePresenter<SectionsModel, SectionsView>(model) {

    /**
     * Sections already loaded are shown again; otherwise they are requested, one request at a
     * time, with the loader shown until the answer comes.
     */
    override fun load() {
        if (model.sections.isNotEmpty()) {
            showSections()
            return
        }
        if (mIsDataLoading) return
        mIsDataLoading = true
        view?.setLoading(true)
        model.loadSections(object : ApiCallback<GetFatMenuResponse> {
            override fun onSuccess(response: GetFatMenuResponse) {
                val answer = response.unwrap().second
                if (answer.isSuccessResult()) {
                    model.sections.clear()
                    model.sections.addAll(answer.result!!.records)
                    showSections()
                } else showServerError()
            }

            override fun onFailure() = showServerError()

            override fun onComplete() = showConnectionError()

            override fun onFinish() {
                mIsDataLoading = false
                view?.setLoading(false)
            }
        })
    }

    private fun showSections() {
        view?.showSections(model.sections.mapTo(ArrayList()) { SectionItem(it) })
    }

    /**
     * A section with popular, column or child sections opens its own screen; any other opens its
     * content, and nothing happens without content.
     */
    fun onSectionClick(section: Section) {
        if (!section.popular.isNullOrEmpty() || !section.columns.isNullOrEmpty() || !section.children.isNullOrEmpty()) {
            view?.openSection(section)
        } else {
            section.content?.let { view?.openContent(it) }
        }
    }
}
