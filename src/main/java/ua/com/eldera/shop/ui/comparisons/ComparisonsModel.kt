/*
 * Supplies data for the comparisons list: offer details from ApiRepository, each section's
 * compared offer ids and counts from DataManager, and the saved comparison sort.
 */
package ua.com.eldera.shop.ui.comparisons

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.ui.comparison.ComparisonSort

class ComparisonsModel() : BaseModel() {
    var offers = mutableListOf<Offer>()

    suspend fun fetchOffers(offersIds: List<Int>) = ApiRepository.instance.getOffersInfo(offersIds)
    /**
     * A getter, so preferences are read again on each access and a sort saved elsewhere is seen.
     */
    val sort get() = loadSort()
    suspend fun deleteFromCache(offerId: Int) {
        DataManager.instance.deleteOfferFromComparisons(offerId)
    }
    /**
     * Also re-read from DataManager on each access, so it reflects deletions made through
     * deleteFromCache.
     */
    val sectionOffers: Map<Int, List<Int>> get() = DataManager.instance.comparisonsOffersBySections
    fun getOffersCount(id: Int) = DataManager.instance.getComparisonCountForSection(id)

    /**
     * Uses the same key and ADDITION default as ComparisonModel.loadSort, and the two must stay in
     * agreement.
     */
    private fun loadSort() = ComparisonSort.fromId(PreferencesManager.instance.getInt("comparison_sort_id", ComparisonSort.ADDITION.id))
}
