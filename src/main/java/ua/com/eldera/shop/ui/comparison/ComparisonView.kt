package ua.com.eldera.shop.ui.comparison

import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The comparison screen as ComparisonPresenter drives it: the compared offers with their
 * characteristics side by side, their sort and the only-differences toggle, and what a tap on an
 * offer's cart or wish-list button opens.
 */
interface ComparisonView : BaseView {
    fun showProgress(visible: Boolean)

    fun showErrorView()

    fun showSort(sort: ComparisonSort)

    fun showSortDialog(sort: ComparisonSort)

    fun showOffersCount(count: Int)

    fun showOffers(offers: List<Offer>)

    fun showOffersHeader(offers: List<Offer>)

    fun showCharacteristics(offers: List<Offer>, characteristics: Map<Int, List<Characteristic>>)

    fun applyToggle(onlyDifferent: Boolean)

    fun removeOfferAt(position: Int)

    fun showSection(sectionId: Int)

    fun showCart()

    fun showAlreadyInWishList(wishListId: Int)

    fun showWishListsDialog()

    fun showCreateWishList()
}
