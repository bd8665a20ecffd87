/*
 * Drives a sheet that compares an offer's size chart with the user's fit profile, lets the user
 * edit numeric body measurements, switch profile or size title, and save the edits back to the
 * profile. The starting fit data, offer and size titles come from the saved state, and any change
 * finishes in showItems, which rebuilds one UiState off the main thread and publishes it as
 * LiveData. Edits are kept in selectedSizes by size id and feed the mannequin view, validation and
 * the update request. Requests go through loadOfferFitSize and updateFitProfile, both guarded by
 * loadingType. Each activation first checks login.
 */
package ua.com.eldera.shop.ui.offer.fit_size.suited

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.text.style.StyleSpan
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.ui.views.SpannedTextBuilder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.model.dto.fit_size.FitProfileFormSize
import ua.com.eldera.shop.model.dto.fit_size.FitProfileSize
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.model.view.MannequinSizes
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.notContains
import validation.InputValidation.InputError

@HiltViewModel
class OfferFitSizeSuitedViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * A var because loadOfferFitSize replaces it with each accepted response, and the other
     * methods read it afresh each time.
     */
    private var offerFitSize = savedStateHandle.get<OfferFitSize>(ARG_OFFERS_FIT_SIZE)
    private val offer = savedStateHandle.get<Offer>(ARG_OFFER)
    private val sizeTitles = savedStateHandle.get<List<SizeTitle>>(ARG_SIZE_TITLES) ?: emptyList()
    /**
     * Chooses between all suited rows and only the first MIN_SIZES_VISIBLE; the user toggles it
     * and validateSelection can force it on.
     */
    private var sizesExpanded = false
    /**
     * Set once login has been requested, so that an activation still without login closes the
     * sheet instead of asking a second time.
     */
    private var authRequested: Boolean = false

    data class CloseWithResult(val offerFitSize: OfferFitSize?, val selectedSizeTitleId: String? = null) : Event
    data class ShowOfferFitSizeEmpty(val offerFitSize: OfferFitSize, val offer: Offer, val sizeTitles: List<SizeTitle>) : Event
    data class ShowSelectProfile(val profiles: List<FitProfile>, val selectedId: Int) : Event

    data class UiState(
        val title: String? = null,
        val sizeItems: List<SizeItem> = emptyList(),
        val mannequinSizes: MannequinSizes? = null,
        val isShowOfferButtonVisible: Boolean = false,
        val isUpdateProfileButtonEnabled: Boolean = false,
        val isExpandSizesVisible: Boolean = false,
        val isSizesExpanded: Boolean = false,
        val invalidItemIndex: Int = -1,
        val selectedProfileName: String? = null,
        val showProfileSelector: Boolean = false,
        val suitedMessage: CharSequence? = null,
        val sizeTitles: List<SizeTitle> = emptyList(),
        val selectedSizeTitle: String? = null
    )

    private val uiStateFlow = MutableStateFlow(UiState(sizeTitles = sizeTitles))
    val uiState = uiStateFlow.asLiveData()

    /**
     * Values the user typed, by size id; showItems reads it on defaultDispatcher while edits write
     * from viewModelScope, hence the concurrent map. Entries whose id is missing from a new
     * response are removed by removeSizesById.
     */
    private val selectedSizes = ConcurrentHashMap<Int, FitProfileSize>()
    /**
     * Id of the size row to highlight; -1 means no row.
     */
    private var selectedSizeId = -1
    /**
     * Title being viewed, which can differ from the best-suited title after onSizeTitleSelected.
     */
    private var selectedSizeTitle = offerFitSize?.bestSuited?.sizeTitle
    /**
     * Fit data from the last load made without an explicit size title; every close event returns
     * this, so browsing other titles does not change the result.
     */
    private var initialOfferFitSize = offerFitSize

    /**
     * An empty map counts as valid, so having no edits passes.
     */
    private fun checkAllSizesValid(): Boolean = selectedSizes.all { it.value.isValid() }

    /**
     * Builds mannequin data only when showBody is true, taking ids 2, 3 and 4 as chest, waist and
     * hip. If the best-suited sizes yield none of them, for example only ids 5 and 6, it returns
     * null.
     */
    private fun buildMannequinSizes(): MannequinSizes? {
        val offerFitSize = offerFitSize
        return if (offerFitSize?.showBody == true) {
            var chestSize: MannequinSizes.Size? = null
            var waistSize: MannequinSizes.Size? = null
            var hipSize: MannequinSizes.Size? = null
            offerFitSize.bestSuited?.sizes?.let { sizes ->
                for (size in sizes) {
                    when (size.id) {
                        2 -> chestSize = size.toMannequinSize()
                        3 -> waistSize = size.toMannequinSize()
                        4 -> hipSize = size.toMannequinSize()
                    }
                }
            }
            if (chestSize != null || waistSize != null || hipSize != null) {
                MannequinSizes(chestSize, waistSize, hipSize)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Only edits whose value differs from the loaded one are sent: loaded waist "70" and entry
     * "70" is dropped, entry "72" becomes Size(3, "72"). Ids absent from the loaded sizes are
     * dropped too.
     */
    private fun collectChangedSizes(): List<UpdateFitProfileRequest.Size> {
        return selectedSizes.filter { entry ->
            offerFitSize?.bestSuited?.sizes?.any { it.id == entry.key && it.value != entry.value.value } == true
        }.map { entry ->
            UpdateFitProfileRequest.Size(entry.key, entry.value.value)
        }
    }

    /**
     * Only sizes that have both suitedMin and suitedMax, sorted by their order field; used for the
     * rows and for the highlighted row position.
     */
    private fun filterSuitedSizes(): List<FitProfileFormSize> {
        val sizes = offerFitSize?.bestSuited?.sizes ?: return emptyList()
        return sizes.asSequence()
            .filter { it.suitedMin != null && it.suitedMax != null }
            .sortedWith(SizeOrderComparator())
            .toList()
    }

    private class SizeOrderComparator : Comparator<FitProfileFormSize> {
        override fun compare(o1: FitProfileFormSize, o2: FitProfileFormSize): Int {
            return compareValues(o1.order, o2.order)
        }
    }

    /**
     * Drops edits for ids the new response lacks, so they are neither validated nor sent, and
     * clears the highlight if its entry is gone.
     */
    private fun removeSizesById(fitProfileSizes: List<FitProfileFormSize>) {
        val ids = fitProfileSizes.map { it.id }
        selectedSizes.keys.removeAll { id -> ids.notContains(id) }
        if (!selectedSizes.containsKey(selectedSizeId)) {
            selectedSizeId = -1
        }
    }

    /**
     * closeEventOnSuccess closes the sheet after a good load. A non-null sizeTitle means browsing
     * one title: a result that is not suited is rejected, and initialOfferFitSize is left as it
     * was.
     */
    private fun loadOfferFitSize(profileId: Int, closeEventOnSuccess: Boolean, sizeTitle: String?) {
        // New calls are ignored while a request is marked as loading.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            val offer = offer ?: return@launch
            val chartId = offer.chartId
            val categoryId = offer.chartCategoryId
            // Without a size chart or its chart and category ids, it returns before any request
            // and without touching loadingType.
            if (offer.hasSizeChart != true || chartId == null || categoryId == null) return@launch
            loadingType = LoadingType.BLOCKING
            val productId = offer.producerId
            // Callers pass -1 for no profile; the API gets null instead.
            val profileId = if (profileId != -1) profileId else null
            val sizeOption = offer.sizeOption
            val bestSuitedSizeTitle = offerFitSize?.bestSuited?.sizeTitle
            val result = apiRepository.offerFitSize(
                productId,
                profileId,
                chartId,
                categoryId,
                sizeOption,
                sizeTitle,
                bestSuitedSizeTitle
            )
            // Reset before the branches, so loading ends on every result kind.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val result = result.data
                    // A chosen title that does not fit shows the status message and keeps the
                    // current data, so selectedSizeTitle still names the previous title.
                    if (sizeTitle != null && !result.isSuited()) {
                        showMessage(result.statusMessage)
                        showItems()
                    } else {
                        offerFitSize = result
                        removeSizesById(offerFitSize?.bestSuited?.sizes ?: emptyList())
                        selectedSizeTitle = sizeTitle ?: offerFitSize?.bestSuited?.sizeTitle
                        if (sizeTitle == null) {
                            initialOfferFitSize = offerFitSize
                        }
                        val offerFitSizeChecked = offerFitSize
                        if (offerFitSizeChecked != null) {
                            when {
                                // Empty data wins over unavailable and unavailable over closing,
                                // so the sheet closes only with available, non-empty data.
                                offerFitSizeChecked.isEmpty() -> sendEvent(ShowOfferFitSizeEmpty(offerFitSizeChecked, offer, sizeTitles))
                                !offerFitSizeChecked.isAvailable() -> {
                                    showMessage(offerFitSizeChecked.statusMessage)
                                    showItems()
                                }
                                closeEventOnSuccess -> sendEvent(CloseWithResult(offerFitSizeChecked))
                                else -> showItems()
                            }
                        }
                    }
                }
                is ApiResult2.Failure -> showMessageRes(R.string.error_default_message)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_network_message)
            }
        }
    }

    /**
     * Only numeric sizes with a suited range. The value prefers the user's entry, then the loaded
     * value, then 0.0 when neither parses: entry "abc" with a null loaded value gives 0.0. The
     * valid flag follows the entry's error, so an unedited size counts as valid.
     */
    private fun FitProfileFormSize.toMannequinSize(): MannequinSizes.Size? {
        val isFilterApplied = type == SIZE_TYPE_NUMERIC && suitedMin != null && suitedMax != null
        return if (isFilterApplied) {
            val size = selectedSizes[id] as? FitProfileSize.Numeric
            val error = size?.error ?: InputError.NoError
            val sizeValue = size?.value?.toDoubleOrNull() ?: value?.toDoubleOrNull() ?: 0.0
            MannequinSizes.Size(
                sizeValue,
                suitedMin,
                suitedMax,
                error == InputError.NoError,
                unit
            )
        } else {
            null
        }
    }

    /**
     * Same filter as toMannequinSize; a null result makes showItems skip the size.
     */
    private fun FitProfileFormSize.createSizeItem(isHighlighted: Boolean): SizeItem? {
        val isFilterApplied = type == SIZE_TYPE_NUMERIC && suitedMin != null && suitedMax != null
        return if (isFilterApplied) {
            val numericSize = selectedSizes[id] as? FitProfileSize.Numeric
            SizeItem.SizeNumeric(
                id,
                title,
                numericSize?.value ?: value,
                required,
                unit,
                min,
                max,
                suitedMin,
                suitedMax,
                pattern,
                patternDescription,
                selectedSizeTitle ?: offerFitSize?.bestSuited?.sizeTitle ?: "",
                isHighlighted,
                numericSize?.error ?: InputError.NoError
            )
        } else {
            null
        }
    }

    /**
     * Runs when a field loses focus and removes the highlight set by validateSelection.
     */
    private fun resetSelection() {
        selectedSizeId = -1
        showItems()
    }

    /**
     * Stores the value only when the id is a numeric size in the loaded data. The mannequin is
     * rebuilt in any case. required is taken from the event's checked field.
     */
    private fun onSizeValueChange(id: Int, required: Boolean, enteredValue: String?) {
        viewModelScope.launch {
            val fitProfileSize = offerFitSize?.bestSuited?.sizes?.find { id == it.id }
            if (fitProfileSize?.type == SIZE_TYPE_NUMERIC) {
                selectedSizes[id] = FitProfileSize.Numeric(
                    enteredValue.orEmpty(),
                    fitProfileSize.min,
                    fitProfileSize.max,
                    fitProfileSize.pattern,
                    fitProfileSize.patternDescription,
                    required = required
                )
            }
            uiStateFlow.update { state -> state.copy(mannequinSizes = buildMannequinSizes()) }
        }
    }

    private fun showItems() {
        // Runs on defaultDispatcher and reads the mutable fields there; uiStateFlow.update applies
        // the new state in one step.
        viewModelScope.launch(defaultDispatcher) {
            val sizeItems = ArrayList<SizeItem>()
            var invalidItemIndex = -1
            val suitedSizes = filterSuitedSizes()
            suitedSizes
                .forEach { size ->
                    val isHighlighted = size.id == selectedSizeId
                    size.createSizeItem(isHighlighted)
                        ?.also {
                            sizeItems.add(it)
                            // Position of the highlighted row in sizeItems, which the UI can use
                            // to scroll to the invalid field; only one id is highlighted, so at
                            // most one row matches.
                            if (isHighlighted && invalidItemIndex == -1) invalidItemIndex = sizeItems.size - 1
                        }
                }
            // The collapsed list keeps at most 3 rows, and take copes with fewer.
            val itemsSize = if (sizesExpanded) sizeItems.size else MIN_SIZES_VISIBLE
            val builtMannequinSizes = buildMannequinSizes()
            val expandSizesVisible = sizeItems.size > MIN_SIZES_VISIBLE
            val offerTitleBuilder = SpannedTextBuilder()
            val suitedMessage = offerFitSize?.statusMessage
            val suitedMessageText = offerFitSize?.bestSuited?.sizeTitle
            // Gives "message: title" with the title in bold, or null if either part is missing. It
            // uses the best-suited title, not selectedSizeTitle.
            val suitedMessageSpanned = if (suitedMessage != null && suitedMessageText != null) {
                offerTitleBuilder
                    .appendString(suitedMessage)
                    .appendColon()
                    .appendSpace()
                    .pushSpan(StyleSpan(android.graphics.Typeface.BOLD))
                    .appendString(suitedMessageText)
                    .popSpan()
                    .build()
            } else {
                null
            }
            uiStateFlow.update { state ->
                state.copy(
                    sizeItems = sizeItems.take(itemsSize),
                    mannequinSizes = builtMannequinSizes,
                    isShowOfferButtonVisible =
                    sizeTitles.any { it.title.equals(selectedSizeTitle, ignoreCase = true) },
                    isUpdateProfileButtonEnabled = offerFitSize?.getFitProfile() != null,
                    isExpandSizesVisible = expandSizesVisible,
                    isSizesExpanded = sizesExpanded,
                    invalidItemIndex = invalidItemIndex,
                    selectedProfileName = offerFitSize?.getFitProfile()?.name,
                    showProfileSelector = (offerFitSize?.fitProfiles?.size ?: 0) > 1,
                    suitedMessage = suitedMessageSpanned,
                    sizeTitles = sizeTitles,
                    selectedSizeTitle = selectedSizeTitle
                )
            }
        }
    }

    /**
     * Checks validity first, then the loading flag and the profile id; -1 counts as no profile.
     */
    private fun updateFitProfile() {
        viewModelScope.launch {
            val profileId = offerFitSize?.getFitProfile()?.id
            if (!checkAllSizesValid()) return@launch
            if (loadingType != LoadingType.NONE || profileId == null || profileId == -1) return@launch
            loadingType = LoadingType.BLOCKING
            val sizes = collectChangedSizes()
            // With no changed values nothing is sent, and the sheet closes with the initial data.
            if (sizes.isEmpty()) {
                loadingType = LoadingType.NONE
                sendEvent(CloseWithResult(initialOfferFitSize))
                return@launch
            }
            val request = UpdateFitProfileRequest(sizes)
            val result = apiRepository.updateFitProfile(profileId, request)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.success) {
                        dataRepository.updateLastSyncTime()
                        // loadingType was reset just above, so this load passes its guard and
                        // closes the sheet with fresh fit data once it succeeds.
                        loadOfferFitSize(profileId, true, null)
                    } else {
                        showMessageRes(R.string.error_default_message)
                    }
                }
                is ApiResult2.Failure -> showMessageRes(R.string.error_default_message)
                is ApiResult2.ConnectionError -> showMessageRes(R.string.error_no_network_message)
            }
        }
    }

    /**
     * Returns true when every edit is valid. Otherwise it highlights the first invalid entry in
     * map order and expands the list when that entry's 1-based position among suited rows is above
     * 3, for example the 4th row. Rows are rebuilt in both cases.
     */
    private fun validateSelection(): Boolean =
        selectedSizes.asIterable()
            .firstOrNull { !it.value.isValid() }
            ?.apply {
                selectedSizeId = key
                val highlightedSizePosition = filterSuitedSizes()
                    .map { it.id }.indexOf(selectedSizeId) + 1
                if (highlightedSizePosition > MIN_SIZES_VISIBLE) sizesExpanded = true
            }
            .also { showItems() } == null

    /**
     * Any other adapter event is ignored.
     */
    fun onItemAction(action: ItemsListAdapter.ListEvent) = when (action) {
        is SuitedSizeAdapter.FocusLost -> resetSelection()
        is SuitedSizeAdapter.ValueChange -> onSizeValueChange(action.id, action.checked, action.value)
        else -> Unit
    }

    fun closeWithResult() {
        sendEvent(CloseWithResult(initialOfferFitSize))
    }

    fun toggleSizesExpanded() {
        sizesExpanded = !sizesExpanded
        showItems()
    }

    fun onHowToMeasureClick() {
        sendEvent(ShowInfoPageByName(INFO_HOW_TO_MEASURE))
    }

    fun onProfileSelected(profileId: Int) {
        loadOfferFitSize(profileId, false, null)
    }

    fun onProfileSelectorClick() {
        val fitProfiles = offerFitSize?.fitProfiles ?: emptyList()
        val selectedId = offerFitSize?.getFitProfile()?.id
        // Same condition as showProfileSelector, and there must also be a current profile id.
        if (fitProfiles.size > 1 && selectedId != null) sendEvent(ShowSelectProfile(fitProfiles, selectedId))
    }

    fun onSizeTitleSelected(title: String) {
        // Choosing the current title sends no request, and without a fit profile nothing loads.
        if (selectedSizeTitle == title) return
        offerFitSize?.getFitProfile()?.let {
            loadOfferFitSize(it.id, false, title)
        }
    }

    fun onSizeTitleConfirmed() {
        val sizeTitle = selectedSizeTitle ?: return
        // Finds the title's id ignoring case and closes with it and the initial data; if no title
        // matches, nothing happens.
        val selectedSizeTitleId = sizeTitles.firstOrNull { it.title.equals(sizeTitle, ignoreCase = true) }?.id
        if (selectedSizeTitleId != null) {
            sendEvent(CloseWithResult(initialOfferFitSize, selectedSizeTitleId))
        }
    }

    fun onUpdateProfileClick() {
        // validateSelection runs first, so the rows refresh even when no profile exists.
        if (validateSelection() && offerFitSize?.getFitProfile() != null) {
            updateFitProfile()
        }
    }

    /**
     * Checked on every activation. The first activation without login asks for auth, and the next
     * one without login closes the sheet. A logged-in activation clears the flag, so a later
     * logout asks again.
     */
    override fun onActivated() {
        if (!userManager.isLogged()) {
            if (!authRequested) {
                authRequested = true
                sendEvent(ShowAuth())
            } else {
                // If user was not authenticated close sheet.
                sendEvent(CloseWithResult(initialOfferFitSize))
            }
        } else {
            authRequested = false
            showItems()
        }
    }

    companion object {
        private const val ARG_OFFERS_FIT_SIZE = "arg_offer_fit_size"
        private const val ARG_OFFER = "arg_offer"
        private const val ARG_SIZE_TITLES = "arg_size_titles"
        private const val SIZE_TYPE_NUMERIC = "numeric"
        private const val INFO_HOW_TO_MEASURE = "how_to_measure"
        /**
         * Number of rows in the collapsed list, and the count above which the expand control
         * shows.
         */
        private const val MIN_SIZES_VISIBLE = 3
    }
}
