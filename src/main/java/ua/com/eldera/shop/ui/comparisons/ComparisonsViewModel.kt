/*
 * Turns ComparisonsRepository state into UI state for the comparisons screen and turns user
 * actions into events. The init collector sets the loading type and reports connection or request
 * errors. Otherwise, once loading has finished, it rebuilds the items by reading the saved sort,
 * grouping offers by section and sorting them. State lives in a MutableStateFlow and is exposed as
 * LiveData. onActivated asks the repository to load, and the result reaches the UI through that
 * same collector.
 */
package ua.com.eldera.shop.ui.comparisons

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.SessionData
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.comparison.ComparisonSort
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class ComparisonsViewModel @Inject constructor(
    private val preferencesManager: PreferencesManager,
    private val comparisonsRepository: ComparisonsRepository
) : BaseViewModel() {

    private val _state = MutableStateFlow(ComparisonsUiState())
    val stateLiveData: LiveData<ComparisonsUiState> = _state.asLiveData()

    data class ComparisonsUiState(
        val items: List<ComparisonsItem> = emptyList(),
        /**
         * If states shows empty views.
         */
        val showEmpty: Boolean = false
    )

    init {
        comparisonsRepository.state.launchAndCollect(viewModelScope) { state ->
            if (state.loading) {
                // Loading blocks the screen only when there is nothing to show yet; if comparisons
                // are already cached, they stay visible under a non-blocking indicator.
                loadingType = if (state.comparisons.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            } else {
                loadingType = LoadingType.NONE
            }

            // Only these two error types are shown. With either one the items are not rebuilt, so
            // the previous list stays on screen.
            if (state.errorType == ErrorType.BAD_CONNECTION || state.errorType == ErrorType.BAD_REQUEST) {
                errorType = state.errorType
            } else {
                if (!state.loading) {
                    showItems(state.comparisons, state.offers)
                }
            }
        }
    }

    private fun showItems(comparisons: List<SessionData.ComparisonSection>, offers: List<Offer>) {
        viewModelScope.launch {
            // The sort comes from the "comparison_sort_id" preference, with ADDITION as the
            // default when nothing is stored.
            val sort = ComparisonSort.fromId(
                preferencesManager.getInt(
                    "comparison_sort_id",
                    ComparisonSort.ADDITION.id
                )
            )
            // Each section takes the offers whose sectionId matches, but offersCount comes from
            // the size of the section's offerIds. The count can therefore be higher than the
            // number of offers actually present.
            val offersItems = comparisons.map { section ->
                ComparisonsItem(
                    sectionId = section.sectionId,
                    title = section.title,
                    offers = offers
                        .filter { section.sectionId == it.sectionId }
                        .let { comparisonsRepository.sortOffers(it, sort) },
                    offersCount = section.offerIds.size
                )
            }
            _state.update {
                it.copy(
                    items = offersItems,
                    showEmpty = offersItems.isEmpty()
                )
            }
        }
    }

    fun removeComparison(comparisonsItem: ComparisonsItem) {
        val offerIds = comparisonsItem.offers.map { it.id }
        // The row is removed from local state before the repository delete runs, so it disappears
        // at once; showEmpty is not recalculated here.
        _state.update {
            it.copy(
                items = it.items.filter { item -> item.sectionId != comparisonsItem.sectionId }
            )
        }
        comparisonsRepository.delete(comparisonsItem.sectionId)
    }

    fun onCompareClick(comparisonsItem: ComparisonsItem) {
        // A group needs at least two offers to be compared; with one offer, the need-offer dialog
        // is sent instead.
        if (comparisonsItem.offersCount < 2) {
            sendEvent(ShowNeedOfferDialog(comparisonsItem.sectionId))
        } else {
            sendEvent(ShowComparison(comparisonsItem.sectionId))
        }
    }

    fun onDeleteClick(comparisonsItem: ComparisonsItem) {
        // More than two offers asks for confirmation first, so three offers show the dialog while
        // two are removed at once.
        if (comparisonsItem.offersCount > 2) {
            sendEvent(ShowConfirmDeleteComparisonsDialog(comparisonsItem))
        } else {
            removeComparison(comparisonsItem)
        }
    }

    fun onAddOffersClick(comparisonsItem: ComparisonsItem) {
        // A group is capped at ten offers; at 10 or more, a message is shown instead of opening
        // the section.
        if (comparisonsItem.offersCount >= 10) {
            showMessageRes(R.string.every_comparison_cannot_cannot_contain_more_than_ten_products)
        } else {
            sendEvent(ShowSectionFragment(comparisonsItem.sectionId, comparisonsItem.title))
        }
    }

    /**
     * This only triggers loading, and the results arrive through the collector set up in init.
     */
    override fun onActivated() = comparisonsRepository.load()

    data class ShowNeedOfferDialog(val sectionId: Int) : Event

    data class ShowConfirmDeleteComparisonsDialog(val comparisonsItem: ComparisonsItem) : Event
}
