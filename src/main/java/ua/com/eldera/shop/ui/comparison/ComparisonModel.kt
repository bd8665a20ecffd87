/*
 * Holds the state of one section's comparison screen: the compared offers, their characteristics
 * keyed by offer id, the chosen sort and the only-differences flag. Network loads go through
 * ApiRepository, while cart, wish list and stored comparison lists go through DataManager. The
 * sort is kept in preferences under "comparison_sort_id" and read once when the model is built.
 */
package ua.com.eldera.shop.ui.comparison

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel

class ComparisonModel(var sectionId: Int, var offersIds: List<Int>) : BaseModel() {

    /**
     * Offer id to that offer's characteristics. Entries are written by putCharacteristics and
     * dropped by removeOffer.
     */
    val characteristics = mutableMapOf<Int, MutableList<Characteristic>>()
    var offers: List<Offer> = ArrayList()
    private val sorts = emptyList<Configurations.Sort>()
    /**
     * Set from preferences at construction. Later changes to this property are not saved unless
     * saveSort is called as well.
     */
    var sort: ComparisonSort = loadSort()
    var isOnlyDifference = false
    var offerToAddInWishList: Offer? = null

    suspend fun fetchCharacteristics(offerId: Int) = ApiRepository.instance.offerCharacteristics(offerId)
    fun getSectionOffersIds(section: Int) = DataManager.instance.getComparisonOffersForSection(section)
    suspend fun fetchOffers(offersIds: List<Int>) = ApiRepository.instance.getOffersInfo(offersIds)
    fun getWishlists() = DataManager.instance.getWishlists()
    /**
     * Only writes the id to preferences and leaves the sort property as it is, so callers update
     * both.
     */
    fun saveSort(value: ComparisonSort) {
        PreferencesManager.instance.putInt("comparison_sort_id", value.id)
    }

    /**
     * Writes are synchronized on the model, so characteristics loaded for several offers at the
     * same time can be stored without racing on the map.
     */
    fun putCharacteristics(offerId: Int, characteristics: MutableList<Characteristic>) = synchronized(this) {
        this.characteristics[offerId] = characteristics
    }

    /**
     * Drops the offer from offersIds, offers and characteristics so the three stay in step. The
     * copy-then-remove removes only the first matching id and the first equal Offer. The stored
     * comparison is unchanged; deleteFromCache does that.
     */
    fun removeOffer(it: Offer) {
        offersIds = offersIds.toMutableList().apply { remove(it.id) }.toList()
        offers = offers.toMutableList().apply { remove(it) }.toList()
        characteristics.remove(it.id)
    }

    suspend fun deleteFromCache(offerId: Int) {
        DataManager.instance.deleteOfferFromComparisons(offerId)
    }

    fun isInCart(offerId: Int) = DataManager.instance.isOfferInCart(offerId)

    suspend fun addToCart(offer: Offer) = DataManager.instance.addOfferToCart(offer.id)

    fun isInWishList(offerId: Int) = DataManager.instance.isOfferInWishlist(offerId)

    /** The id of the wish list that holds the offer, or -1. */
    fun getOfferWishList(offerId: Int) = DataManager.instance.getWishlistIdForOffer(offerId)

    suspend fun addToWishList(offerId: Int, wishListId: Int) = DataManager.instance.addOfferToWishlist(wishListId, offerId)

    /**
     * Falls back to ADDITION when no sort id has been saved yet.
     */
    private fun loadSort() = ComparisonSort.fromId(PreferencesManager.instance.getInt("comparison_sort_id", ComparisonSort.ADDITION.id))
}
