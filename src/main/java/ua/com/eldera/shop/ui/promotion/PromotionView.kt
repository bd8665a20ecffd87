package ua.com.eldera.shop.ui.promotion

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.base.ListItem

/**
 * A promotion's page as [PromotionPresenter] drives it: the promotion's header, its offers and kits,
 * the filter panel's rows and the dialogs that adding to the cart or a wish list opens.
 */
interface PromotionView : BaseView {
    /** The title as the display type of the list (FilterFormatter.DisplayTypes). */
    fun showTitle(displayType: Int)

    /** The promotion and whether the user is registered in it. */
    fun showRegistration(header: PromotionHeader)

    /** The count of the goods found and whether a filter or section narrows them (a header row then shows). */
    fun setItems(total: Int, hasHeader: Boolean)

    /** A page of the promotion's offers (AdapterItems.OfferItem) and kits (SingleKitItem, DoubleKitItem, TripleKitItem). */
    fun showItems(items: List<Any>)

    fun clearList()

    /** The filters' progress, shown while they load. */
    fun showFiltersLoading()

    fun showFilterItems(items: List<ListItem>, hasSelected: Boolean)

    /** The promotion has neither filters nor sections to choose. */
    fun showEmptyFilters()

    /** The goods are for adults: the user is asked to confirm the age. */
    fun showAgeConfirm()

    fun showAgeDialog(content: Content?)

    fun showAgeDialogButtons()

    fun showAlreadyInCart()

    /** The kit is already in the cart; location names where it was added from. */
    fun showKitInCart(location: String)

    /** The user is to pick the wish list that the offer goes into. */
    fun showWishListDialog()

    /** The offer is in the wish list of this id already. */
    fun showWishListItem(wishListId: Int)

    /** Opens the promotion's own page. */
    fun openLink(url: String)
}
