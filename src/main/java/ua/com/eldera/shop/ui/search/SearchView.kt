package ua.com.eldera.shop.ui.search

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * What SearchPresenter shows on the search screen.
 */
interface SearchView : BaseView {
    /** items hold SearchItem rows and the offers' OfferItem rows; isHistory says they are the stored queries. */
    fun showItems(items: List<Any>, isHistory: Boolean)

    fun showNoResults()

    fun showEmptyHistory()

    fun showHistoryItemDeleted()

    fun setPremium(premium: Boolean)

    fun showSearchText(text: String)

    fun showClear()

    fun hideClear()

    fun showBarcodeGuide()

    /** sectionId -1 searches in every section; redirected is the shop's redirect id of a suggestion, -1 for none. */
    fun openSearchResults(text: String, sectionId: Int, redirected: Int)

    fun openOffer(offer: Offer)

    fun openCategory(sectionId: Int)

    fun openPortal(portalId: Int)

    fun openPremium()
}
