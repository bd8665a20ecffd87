package ua.com.eldera.shop.ui.comparisons

import ua.com.eldera.shop.ui.base.BaseView

/**
 * The comparison lists screen as ComparisonsPresenter drives it: a row per section of compared
 * offers, the empty state, and the comparison of a section or the note that it can't be compared.
 */
interface ComparisonsView : BaseView {
    fun hideEmpty()

    fun showSections(sections: List<ComparisonsItem>)

    fun showCannotCompare(sectionId: Int)

    fun showComparison(sectionId: Int)
}
