package ua.com.eldera.shop.ui.section

import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The first app's section screen as [SectionPresenter] drives it: the section's title, its goods (offers, banners,
 * the shops' map) and their count, its subsections, the filter panel's rows and sorts, and the location, age, cart and
 * wish list prompts.
 */
interface SectionView : BaseView {
    fun setTitle(title: String)

    /** The display type (FilterFormatter.DisplayTypes) that the goods open with. */
    fun setDisplayType(displayType: Int)

    /** The display type that the user switched the goods to. */
    fun setViewMode(displayType: Int)

    /** A page of the goods (AdapterItems.OfferItem, OfferExtendedItem) with the banners placed among them. */
    fun showOffers(items: List<Any>)

    /** Nothing was found, with or without filters chosen. */
    fun showEmpty(hasFilters: Boolean)

    /** The count of the goods and whether a filter narrows them. */
    fun updateTotal(total: Int, hasFilters: Boolean)

    /** The goods shown go: a new filter or sort loads them from the first page. */
    fun refreshList()

    fun showSectionList(item: SectionListItem)

    fun showMap(item: MapItem)

    /** The filters' progress, shown while they load. */
    fun setFiltersLoading(loading: Boolean)

    fun showFilters(items: List<Any>, hasFilters: Boolean)

    fun showSorts(sorts: List<Configurations.Sort>)

    fun setSortTitle(title: String?)

    /** The goods are for adults: the user is asked to confirm the age. */
    fun showAgeConfirm()

    /** The goods depend on the street: the user is asked to choose one. */
    fun showChooseStreet()

    /** The goods can't be shown without the user's location (the shop's code 1081). */
    fun showLocationRequired()

    fun showLocationPrompt()

    /** The shop's own message of why the goods can't be shown (its code 1080). */
    fun showErrorMessage(message: String)

    fun showLoadError()

    fun openContent(content: Content?)

    fun openOffer(offer: Offer, photoSize: GetOffersByParamsResult.PhotoSize, position: Int)

    fun openSection(sectionId: Int, requestParams: HashMap<String, ArrayList<String>>)

    /** Searches for the section's own link. */
    fun search(query: String)

    fun showAlreadyInCart()

    /** The user is to pick the wish list that the offer goes into. */
    fun showWishListPicker()

    /** The offer is in the wish list of this id already. */
    fun showInWishList(wishListId: Int)
}
