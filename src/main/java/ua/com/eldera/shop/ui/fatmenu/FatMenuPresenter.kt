/*
 * Loads the fat menu through the model, keeps only promotional sections and entries, stores them
 * on the model and passes them to the attached view. On attach, the presenter loads only when the
 * model holds no sections; otherwise it redraws from what is stored. A successful response is
 * filtered first by each top-level record's content method, then within its popular list, column
 * entries and column children. The selection handlers either open a section as a nested screen or
 * show its content directly, depending on which child lists it has.
 */
package ua.com.eldera.shop.ui.fatmenu

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.response.result.GetFatMenuResponse
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.utils.CollectionUtils

class FatMenuPresenter(model: FatMenuModel = FatMenuModel()) : BasePresenter<FatMenuModel, FatMenuView>(model) {

    /**
     * Null content is never promo; the method is compared case-insensitively against four names,
     * so "promo" and "OFFERSPORTAL" both match.
     */
    private fun isPromoContent(content: Content?): Boolean {
        return content != null && (
            content.method.equals("OffersSections", ignoreCase = true)
                || content.method.equals("OffersPortal", ignoreCase = true)
                || content.method.equals("Promo", ignoreCase = true)
                || content.method.equals("Promotion", ignoreCase = true)
            )
    }

    private fun loadFatMenu() {
        // Skips the request while one is already running, so repeated attaches do not start
        // overlapping loads.
        if (!isLoading()) {
            showLoading()
            getModel().loadSections(object : ApiCallback<GetFatMenuResponse> {
                override fun onSuccess(response: GetFatMenuResponse) {
                    hideLoading()
                    val answer = response.unwrap().second
                    if (answer.isSuccessResult()) {
                        // Keep only promo sections and drop non-promo entries nested in them
                        val sections = answer.result!!.records.filter { isPromoContent(it.content) }
                        val filteredSections = CollectionUtils.deepCopy(sections)
                        for (section in filteredSections) {
                            section.popular?.removeAll { !isPromoContent(it.content) }
                            section.columns?.forEach { column ->
                                column.removeAll { it.children == null && !isPromoContent(it.content) }
                                column.filter { it.children != null }.forEach {
                                    it.children?.removeAll { !isPromoContent(it.content) }
                                }
                            }
                        }
                        getModel().sections = filteredSections
                        updateViews()
                    } else showServerError()
                }

                override fun onFailure() {
                    hideLoading()
                    showServerError()
                }

                override fun onComplete() {
                    hideLoading()
                    showConnectionError()
                }
            })
        }
    }

    private fun updateViews() {
        getView()?.showSections(getModel().sections)
        val hideAdBar = !getModel().getSignedInUser().premiumAvailable
        getView()?.setAdBarHidden(hideAdBar)
    }

    override fun onViewAttached() {
        getView()?.setLoadingVisible(isLoading())
        // An empty list, including one left empty after filtering, starts a fresh load on every
        // attach.
        if (getModel().sections.isEmpty()) {
            loadFatMenu()
        } else {
            updateViews()
        }
    }

    fun openContent(section: Section) {
        val content = section.content ?: return
        getView()?.showContent(content)
    }

    fun openSection(section: Section) {
        // Only a null children list opens content; an empty list still opens the section screen,
        // unlike onSectionSelected.
        if (section.children == null) openContent(section)
        else getView()?.showSection(section, "regular")
    }

    fun onSectionSelected(section: Section) {
        if (!section.popular.isNullOrEmpty() || !section.columns.isNullOrEmpty() || !section.children.isNullOrEmpty()) {
            getModel().trackScreenTitle(section.title)
            getView()?.showSection(section, "sections")
        } else {
            // A section with no child entries and no content is ignored.
            val content = section.content ?: return
            getView()?.showContent(content)
        }
    }
}
