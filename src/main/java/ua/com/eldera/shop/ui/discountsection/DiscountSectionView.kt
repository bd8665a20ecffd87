package ua.com.eldera.shop.ui.discountsection

import ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.ui.base.BaseView
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.discount.DiscountListItem

/**
 * A section of a promo as [DiscountSectionPresenter] drives it: the promo's image and the section's title, the pages
 * of its offers and their count, the filter panel's rows and sorts, and the answers to the cart and wish list taps.
 */
interface DiscountSectionView : BaseView {
    /** The promo's image; firstShow when the promo was just loaded. */
    fun showPromoImage(imageUrl: String, firstShow: Boolean)

    /** The promo's offers could not be had (the shop's code 180). */
    fun showPromoError(promoName: String)

    /** The promo is over and gone. */
    fun showPromoRemoved()

    fun showSectionTitle(title: String)

    /** The promo's sections, to pick another one from. */
    fun showTopSections(sections: ArrayList<GetPromoFiltersResult.Section>)

    /** The filters' progress, shown while they load. */
    fun showLoading(loading: Boolean)

    fun showFilters(items: List<ListItem>, subsectionChosen: Boolean, hasCheckedValues: Boolean)

    /** The count of the offers and whether a filter narrows them. */
    fun showOffersCount(total: Int, hasFilters: Boolean)

    /** A page of the offers, added to those shown. */
    fun showOfferItems(items: List<DiscountListItem.OfferItem>)

    /** No offers, with or without filters chosen. */
    fun showEmptyState(hasFilters: Boolean)

    /** The offers shown go: a new filter, section or sort loads them from the first page. */
    fun clearOffers()

    fun showSortDialog(sorts: List<Configurations.Sort>)

    fun showSortChanged()

    fun showAlreadyInCart()

    /** The user is to pick the wish list that the offer goes into. */
    fun showWishListChooser()

    /** The offer is in the wish list of this id already. */
    fun showInWishList(wishListId: Int)
}
