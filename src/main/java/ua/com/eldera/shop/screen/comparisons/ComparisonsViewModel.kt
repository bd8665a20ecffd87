/*
 * Drives the comparisons list screen. reset reads the stored comparison offer ids grouped by
 * section, and loadOffersInfo fetches those offers, sorts them by the saved preference and removes
 * ids the server did not return. buildSections then groups the cached offers into sections for the
 * UI state. The offers field is the shared cache: both loading and deletion rewrite it before
 * rebuilding sections. Screen state goes out through a StateFlow exposed as LiveData, and one-off
 * navigation goes through events.
 */
package ua.com.eldera.shop.screen.comparisons

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType
import ua.com.eldera.shop.screen.comparison.ComparisonSort
import ua.com.eldera.shop.ui.comparison.OffersOrderComparator
import ua.com.eldera.shop.screen.utils.EventLiveData

class ComparisonsViewModel @Inject constructor(
    private val analyticsManager: AnalyticsManager,
    private val dataManager: DataManager,
    private val preferencesManager: PreferencesManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {

    private val events = EventLiveData<ComparisonsEvent>()
    val publicEvents: LiveData<ComparisonsEvent> = events

    private val uiStateFlow = MutableStateFlow(ComparisonsUiState())
    val uiState: LiveData<ComparisonsUiState> = uiStateFlow.asLiveData()

    /**
     * Last loaded offers in display order; buildSections reads only this list, so it must be
     * assigned before each rebuild.
     */
    private var offers = listOf<Offer>()

    private fun loadOffersInfo(offersIds: List<Int>) {
        viewModelScope.launch {
            // Any loading already in progress makes this call do nothing, so repeated reset calls
            // do not start parallel requests; the flag is set on the next line and cleared in
            // every result branch.
            if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch
            uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.NON_BLOCKING)

            when (val result = apiRepository.getOffersByIds(offersIds = offersIds)) {
                is ApiResult.Success -> {
                    val records = result.data.records

                    // With no saved value the sort code defaults to ADDITION; any code not matched
                    // below leaves records in the order the server returned them.
                    when (ComparisonSort.fromCode(
                        preferencesManager.getInt(
                            "comparison_sort_id",
                            ComparisonSort.ADDITION.code
                        )
                    )) {
                        ComparisonSort.ADDITION -> {
                            // Orders records by OffersOrderComparator built from the requested
                            // ids, the same comparator every other branch uses for ties.
                            records.sortWith(comparator = OffersOrderComparator(offersIds))
                        }
                        ComparisonSort.CHEAP_FIRST -> {
                            // Equal prices fall back to OffersOrderComparator over the requested
                            // ids, so ties get a stable order.
                            records.sortWith(
                                comparator = compareBy(Offer::price)
                                    .then(OffersOrderComparator(offersIds))
                            )
                        }
                        // Prices 100, 300, 200 come out as 300, 200, 100; equal prices are ordered
                        // as in CHEAP_FIRST.
                        ComparisonSort.EXPENSIVE_FIRST -> {
                            records.sortWith(
                                comparator = compareByDescending(Offer::price)
                                    .then(OffersOrderComparator(offersIds))
                            )
                        }
                        // Most commented offers come first, with ties ordered by the requested
                        // ids.
                        ComparisonSort.COMMENTS -> {
                            records.sortWith(
                                comparator = compareByDescending(Offer::commentsCount)
                                    .then(OffersOrderComparator(offersIds))
                            )
                        }
                        else -> Unit
                    }
                    // Cached before the pruning below and before buildSections, which reads only
                    // this field.
                    offers = records

                    // Drop ids the server no longer returned from the comparisons
                    offersIds
                        .filter { id -> records.none { it.id == id } }
                        .forEach { dataManager.deleteOfferFromComparisons(it) }

                    // The error is cleared here, but buildSections may set it to EMPTY straight
                    // after if no records came back.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )
                    buildSections()
                }
                is ApiResult.Error -> {
                    // On failure offers and items keep their previous values; only the loading and
                    // error flags change.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }
                is ApiResult.ConnectionError -> {
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }
            }
        }
    }

    private fun buildSections() {
        // groupBy keeps sections in order of first appearance and offers in their sorted order, so
        // the chosen sort carries into each section: sections A, B, A give [A: first, third] and
        // [B: second]. Each group has at least one offer, so first() always finds one, and a null
        // title becomes an empty string.
        val items = offers.groupBy { it.sectionId }
            .map { (sectionId, offers) ->
                ComparisonsItem(
                    sectionId = sectionId,
                    sectionTitle = offers.first().sectionTitle ?: "",
                    offers = offers
                )
            }

        uiStateFlow.value = if (items.isEmpty()) {
            uiStateFlow.value.copy(
                items = items,
                errorType = ErrorType.EMPTY
            )
        } else {
            uiStateFlow.value.copy(
                items = items,
                errorType = ErrorType.NONE
            )
        }
    }

    fun onSectionClick(comparisonsItem: ComparisonsItem) {
        analyticsManager.sendComparisonsClick(
            title = comparisonsItem.sectionTitle,
            sectionId = comparisonsItem.sectionId
        )

        // Counts come from dataManager's stored comparisons, not the loaded offers; a count of 0
        // or 1 asks the user to add another offer.
        if (dataManager.getComparisonsCountForSection(comparisonsItem.sectionId) < 2) {
            events.value = ComparisonsEvent.ShowNeedOffer(comparisonsItem.sectionId)
        } else {
            events.value = ComparisonsEvent.ShowComparison(comparisonsItem.sectionId)
        }
    }

    fun onDeleteClick(comparisonsItem: ComparisonsItem) {
        viewModelScope.launch {
            analyticsManager.removeFromComparisons(
                offersIds = comparisonsItem.offers.map { it.id },
                sectionId = comparisonsItem.sectionId
            )

            // The local copy shadows the field; remove drops the first element equal to each offer
            // of the deleted section.
            val offers = offers.toMutableList()
            comparisonsItem.offers.forEach {
                offers.remove(it)
                dataManager.deleteOfferFromComparisons(it.id)
            }
            // Qualified this is needed to write back to the field, since the local list has the
            // same name.
            this@ComparisonsViewModel.offers = offers
            buildSections()
        }
    }

    /**
     * Calls super first, then either reports EMPTY without a network call or loads every stored
     * id, with the sections' lists flattened into one list.
     */
    override fun reset() {
        super.reset()

        with(dataManager.getComparisonsOffersBySection()) {
            if (isEmpty()) {
                uiStateFlow.value = uiStateFlow.value.copy(errorType = ErrorType.EMPTY)
            } else {
                loadOffersInfo(values.flatten())
            }
        }
    }

    /**
     * Snapshot of the screen; every change goes through copy on uiStateFlow.
     */
    data class ComparisonsUiState(
        val items: List<ComparisonsItem> = listOf(),
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    /**
     * One-off navigation targets emitted from onSectionClick, each carrying the clicked section
     * id.
     */
    sealed interface ComparisonsEvent {
        data class ShowNeedOffer(val sectionId: Int) : ComparisonsEvent
        data class ShowComparison(val sectionId: Int) : ComparisonsEvent
    }
}
