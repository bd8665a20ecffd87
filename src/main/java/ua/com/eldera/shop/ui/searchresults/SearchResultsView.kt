package ua.com.eldera.shop.ui.searchresults

import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.base.ListItem

/**
 * The search results as [SearchResultsPresenter] drives them: the searched text, the pages of goods found and their
 * count, the filter panel's rows and sorts, and the answers to the cart and wish list taps.
 */
interface SearchResultsView : BaseView {
    /** The text searched, which the shop may have corrected. */
    fun setSearchText(text: String)

    /** The display type (FilterFormatter.DisplayTypes) that the goods open with. */
    fun initOffersDisplayType(displayType: Int)

    /** The display type that the user switched the goods to. */
    fun setOffersDisplayType(displayType: Int)

    /** The filters' progress, shown while they load. */
    fun setProgressVisible(visible: Boolean)

    /** The search leads to a page of its own (a promo, promotion, offer or sections), which opens. */
    fun showSearchContent(content: Content)

    /** The search has a link that drops its filters. */
    fun setSearchClearVisible(visible: Boolean)

    fun showFilterItems(items: List<ListItem>, sectionChosen: Boolean, hasFilters: Boolean)

    /** The count of the goods found and whether a filter or section narrows them. */
    fun setOffersCount(total: Int, hasFilters: Boolean)

    /** A page of the goods found, added to those shown. */
    fun showOffers(items: List<AdapterItems.OfferItem>)

    /** Nothing was found. */
    fun showEmptyOffers()

    /** The goods shown go: a new search, section, filter or sort loads them from the first page. */
    fun resetList()

    fun setSortTitle(title: String)

    fun showSortList(sorts: List<Configurations.Sort>)

    /** The section that the search is narrowed to, -1 for none. */
    fun setSelectedSection(sectionId: Int)

    fun showAlreadyInCart()

    fun hideCartProgress()

    /** The offer at the position went into the cart. */
    fun updateCartItem(position: Int, offer: Offer)

    /** The user is to pick the wish list that the offer goes into. */
    fun showWishListPicker()

    /** The wish list that holds the offer already. */
    fun setWishListId(wishListId: Int)

    fun showAlreadyInWishList()

    /** The offer at the position went into a wish list. */
    fun updateWishItem(position: Int, offer: Offer)
}
