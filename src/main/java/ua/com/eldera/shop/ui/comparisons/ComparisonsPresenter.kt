/*
 * Loads the offers whose ids the model holds per section, sorts them by the model's current sort,
 * and shows them grouped by section. onLoadData starts a fetch through loadOffersInfo, which
 * stores the sorted list in model.offers and removes from the cache any requested id the response
 * left out. buildSections turns model.offers into view items and also runs after onDeleteClick
 * edits that list.
 */
package ua.com.eldera.shop.ui.comparisons

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BasePresenter
import ua.com.eldera.shop.ui.comparison.ComparisonSort
import ua.com.eldera.shop.ui.comparison.OffersOrderComparator

class ComparisonsPresenter(model: ComparisonsModel = ComparisonsModel()) : BasePresenter<ComparisonsModel, ComparisonsView>(model) {

    private fun loadOffersInfo(offersIds: List<Int>) {
        launch {
            if (isLoading) return@launch

            showProgress()
            isLoading = true

            val result = model.fetchOffers(offersIds)

            hideProgress()
            when (result) {
                is ApiResult.Success -> {
                    val offersList = result.data.records
                    // Every sort falls back to OffersOrderComparator built from the requested ids,
                    // so offers that tie on price or comments keep a fixed relative order.
                    when (model.sort) {
                        ComparisonSort.ADDITION -> {
                            offersList.sortWith(OffersOrderComparator(offersIds))
                        }
                        ComparisonSort.CHEAP_FIRST -> {
                            // Example: prices 100, 50, 50 give the two 50s first, ordered between
                            // themselves by the comparator, then 100.
                            offersList.sortWith(compareBy<Offer> { it.price }.then(OffersOrderComparator(offersIds)))
                        }
                        ComparisonSort.EXPENSIVE_FIRST -> {
                            offersList.sortWith(compareByDescending<Offer> { it.price }.then(OffersOrderComparator(offersIds)))
                        }
                        ComparisonSort.COMMENTS -> {
                            offersList.sortWith(compareByDescending<Offer> { it.commentsCount }.then(OffersOrderComparator(offersIds)))
                        }
                    }

                    model.offers = offersList
                    // delete obsolete data from the cache
                    offersIds.forEach {
                        // Example: requesting ids 3, 5, 7 and receiving only 3 and 7 removes 5
                        // from the cache.
                        if (!offersList.any { offer -> offer.id == it }) {
                            model.deleteFromCache(it)
                        }
                    }

                    buildSections()
                }
                is ApiResult.Failure -> showFailure()
                is ApiResult.NetworkError -> showNetworkError()
            }
        }
    }

    private fun buildSections() {

        val sections = arrayListOf<ComparisonsItem>()

        // groupBy keeps sections in the order their first offer appears in the sorted list.
        val groups = model.offers.groupBy({ it.sectionId }, { it })
        for ((sectionId, offers) in groups) {

            // groupBy never makes an empty group, so first() has an element; a null title becomes
            // an empty string.
            val title = offers.first().sectionTitle ?: ""
            sections.add(ComparisonsItem(sectionId, title, offers))
        }


        if (sections.isEmpty()) {
            ui()?.showEmpty()
        } else {
            ui()?.hideEmpty()
            ui()?.showSections(sections)
        }
    }

    fun onItemClick(sectionId: Int) {
        when {
            // A section with zero or one offer shows showCannotCompare instead of opening a
            // comparison.
            model.getOffersCount(sectionId) < 2 -> ui()?.showCannotCompare(sectionId)
            else                                -> ui()?.showComparison(sectionId)
        }
    }

    fun onDeleteClick(comparisonsItem: ComparisonsItem) {
        launch {

            // Removing the offers of the last remaining section leaves model.offers empty, so
            // buildSections shows the empty state.
            for (offer in comparisonsItem.offers) {
                model.offers.remove(offer)
                model.deleteFromCache(offer.id)
            }

            buildSections()
        }
    }

    override fun onLoadData() {
        when {
            // With no ids stored nothing is fetched; otherwise the ids of all sections are joined
            // into one request.
            model.sectionOffers.isEmpty() -> ui()?.showEmpty()
            else                          -> loadOffersInfo(model.sectionOffers.values.flatMap { it })
        }
    }


}
