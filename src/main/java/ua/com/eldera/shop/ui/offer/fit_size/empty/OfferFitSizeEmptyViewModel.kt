/*
 * Collects body measurements for an offer's size chart and turns them into a fit profile, until
 * the server reports a suited size. Arguments from SavedStateHandle seed an OfferFitSize, whose
 * best-suited chart sizes are copied into sizeEntries, a map of editable numeric values. showItems
 * builds a UiState from that map plus the chart and pushes it through a StateFlow exposed as
 * LiveData. onActivated decides whether to reuse cached data, reload from the API or ask for
 * sign-in, and loadOfferFitSize fetches the data and resolves its fit profile. saveProfile
 * validates the entries, creates or updates a profile, bumps the shared sync time and reloads;
 * loadingType from BaseViewModel blocks a second request while one is running.
 */
package ua.com.eldera.shop.ui.offer.fit_size.empty

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferFitSize
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.model.dto.fit_size.SizeTitle
import ua.com.eldera.shop.model.dto.fit_size.FitProfileFormSize
import ua.com.eldera.shop.model.dto.fit_size.FitProfileSize
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter
import ua.com.eldera.shop.ui.fit_profile.FitProfileItem
import validation.InputValidation

@HiltViewModel
class OfferFitSizeEmptyViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel() {

    /**
     * showItems changes this only through copy, so fields it does not set, such as title, keep
     * their earlier values.
     */
    private val mutableState = MutableStateFlow(UiState())
    private val stateLiveData = mutableState.asLiveData()

    /**
     * Keyed by chart size id, this holds the user's current values and whether each field was
     * touched. initSizes fills it in sorted chart order, and putting an existing key again keeps
     * its place in a LinkedHashMap, so validateSizes finds the first invalid field in display
     * order.
     */
    private val sizeEntries = mutableMapOf<Int, Size>()
    /**
     * -1 means no field is flagged; otherwise the matching item is built with isFocused set.
     */
    private var invalidSizeId: Int = -1
    /**
     * The sync time the current data matches; onActivated refetches when
     * DataRepository.lastSyncTime differs from it.
     */
    private var lastUpdated: Long = 0L
    /**
     * Stays true until the first request finishes, whatever its outcome; only during that first
     * load may an unavailable result close the screen.
     */
    private var initialLoad: Boolean = true
    private var sizesExpanded: Boolean = false
    /**
     * Tells the first logged-out activation, which asks for sign-in, apart from a return without
     * signing in, which closes.
     */
    private var authPromptShown: Boolean = false
    private var offerFitSize: OfferFitSize? = savedStateHandle["arg_offer_fit_size"]
    private val offer: Offer? = savedStateHandle["arg_offer"]
    private val sizeTitles: List<SizeTitle> = savedStateHandle["arg_size_titles"] ?: emptyList()

    init {
        // Read before any load, so an activation with an unchanged sync time can reuse the
        // restored offerFitSize without a request.
        lastUpdated = dataRepository.lastSyncTime
        // Only fills sizeEntries; nothing reaches the UI until onActivated or a finished load
        // calls showItems.
        initSizes()
    }

    fun getUiState(): LiveData<UiState> = stateLiveData

    /**
     * Only size edits and focus loss are handled; any other list event is ignored.
     */
    fun handleAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is FitProfileAdapter.SizeChanged -> onSizeValueChanged(action.id, action.value)
            is FitProfileAdapter.SizeFocusLost -> onSizeFocused(action.id)
        }
    }

    fun closeWithResult() {
        val size = offerFitSize
        sendEvent(CloseWithResult(size))
    }

    fun toggleSizesExpanded() {
        sizesExpanded = !sizesExpanded
        showItems()
    }

    fun showFitProfiles() {
        sendEvent(ShowFitProfiles)
    }

    fun showHowToMeasure() {
        sendEvent(BaseViewModel.ShowInfoPageByName("how_to_measure"))
    }

    fun selectProfile(id: Int) {
        loadOfferFitSize(profileId = id, showStatusMessage = false)
    }

    fun showProfileSelector() {
        // With zero or one profile, or no selected profile, no event is sent.
        val profiles = offerFitSize?.fitProfiles ?: emptyList()
        val selectedId = offerFitSize?.getFitProfile()?.id
        if (profiles.size > 1 && selectedId != null) {
            sendEvent(ShowSelectProfile(profiles = profiles, selectedId = selectedId))
        }
    }

    override fun onActivated() {
        if (userManager.isLoggedIn()) {
            authPromptShown = false
            val syncTime = dataRepository.lastSyncTime
            // Example: the data was restored and the sync time still equals lastUpdated, so the
            // list is shown again without a request; any newer sync time triggers a reload.
            if (offerFitSize != null && lastUpdated == syncTime) {
                showItems()
                // A "notFound" status message is shown again on each such return.
                if (offerFitSize?.status.equals("notFound", ignoreCase = true)) {
                    offerFitSize?.statusMessage?.let { showMessage(it) }
                }
            } else {
                lastUpdated = syncTime
                loadOfferFitSize()
            }
        } else if (!authPromptShown) {
            authPromptShown = true
            sendEvent(BaseViewModel.ShowAuth())
        } else {
            // Reached when the user comes back from the sign-in prompt still logged out.
            sendEvent(CloseWithResult(offerFitSize))
        }
    }

    private fun loadOfferFitSize(profileId: Int? = null, showStatusMessage: Boolean = true) {
        // A call made while a request runs is dropped, not queued.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            val offer = offer ?: return@launch
            val chartId = offer.chartId
            val chartCategoryId = offer.chartCategoryId

            // A null hasSizeChart counts as false, so the screen closes without a request.
            if (offer.hasSizeChart != true || chartId == null || chartCategoryId == null) {
                close()
                return@launch
            }

            loadingType = LoadingType.BLOCKING
            val result = apiRepository.offerFitSize(
                offer.producerId,
                profileId,
                chartId,
                chartCategoryId,
                offer.sizeOption
            )
            // Reset before handling the result, so the nested loadOfferFitSize calls below are not
            // dropped by the guard at the top.
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    offerFitSize = result.data
                    val fitProfiles = offerFitSize?.fitProfiles ?: emptyList()
                    // A profile id of -1 skips resolution; this is what stops the default-profile
                    // refetch from looping when no profile is marked default.
                    if (profileId != -1 && fitProfiles.isNotEmpty()) {
                        val resolvedProfileId = profileId?.takeIf { id -> fitProfiles.any { it.id == id } }
                        if (resolvedProfileId == null) {
                            // Example: profiles 4 and 7 (7 default) and no requested id, so the
                            // data is fetched again for 7; with no default the retry uses -1.
                            val defaultProfileId = fitProfiles.firstOrNull { it.isDefault }?.id ?: -1
                            loadOfferFitSize(profileId = defaultProfileId)
                            // The early return skips the clear at the end of the block, so the
                            // refetched response still counts as the initial load.
                            return@launch
                        }
                    }
                    // Edits made before the reload are discarded and rebuilt from the new
                    // response.
                    clearSizes()
                    initSizes()

                    offerFitSize?.let {
                        if (it.isSuited()) {
                            sendEvent(ShowOfferFitSizeSuited(it, offer, sizeTitles))
                        } else if (initialLoad && !it.isAvailable()) {
                            close()
                        } else {
                            showItems()
                            if (showStatusMessage) {
                                showMessage(it.statusMessage)
                            }
                        }
                    }
                }

                is ApiResult2.Failure -> {
                    showMessageRes(R.string.offer_fit_size_update_error)
                }

                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.hint_no_internet)
                }
            }
            // Also runs after failures, so only the first completed request can close the screen
            // for an unavailable result.
            initialLoad = false
        }
    }

    /**
     * Non-numeric fields give null and never enter sizeEntries; a null value falls back to the
     * chart's own value, and the field's limits, pattern and required flag are copied along.
     */
    private fun createNumericSize(
        sizeItem: FitProfileFormSize?,
        value: String? = null
    ): FitProfileSize? =
        if (sizeItem?.type == "numeric") {
            FitProfileSize.Numeric(
                value = value ?: sizeItem.value,
                min = sizeItem.min,
                max = sizeItem.max,
                pattern = sizeItem.pattern,
                patternDescription = sizeItem.patternDescription,
                required = sizeItem.required
            )
        } else null

    fun onSizeFocused(id: Int) {
        // Clearing invalidSizeId means the rebuilt item is no longer forced into focus.
        sizeEntries[id]?.wasFocused = true
        invalidSizeId = -1
        showItems()
    }

    private fun clearSizes() {
        sizeEntries.clear()
        invalidSizeId = -1
    }

    /**
     * Empty when there is no data or no best-suited chart, which leaves the form empty.
     */
    private fun getSortedSizeList() =
        offerFitSize?.bestSuited?.sizes?.sortedWith(compareBy { it.order }) ?: emptyList()

    private fun initSizes() {
        getSortedSizeList().forEach { size ->
            createNumericSize(size)?.let { newSize ->
                sizeEntries[size.id] = Size(fitProfileSize = newSize)
            }
        }
    }

    fun saveProfile(profileName: String) {
        // On failure validateSizes has already marked and shown the errors; no request is made.
        if (validateSizes()) {
            if (offerFitSize?.getFitProfile() == null) {
                createNewFitProfile(profileName)
            } else {
                updateFitProfile()
            }
        }
    }

    /**
     * Checked again inside the save coroutines, so a save is skipped if an entry became invalid
     * after validateSizes passed.
     */
    private fun areAllSizesValid() =
        sizeEntries.values.all { entry ->
            entry.fitProfileSize.isValid()
        }

    private fun validateSizes(): Boolean {
        val firstInvalidEntry = sizeEntries.entries.firstOrNull { !it.value.fitProfileSize.isValid() }

        if (firstInvalidEntry != null) {
            invalidSizeId = firstInvalidEntry.key
            val sortedIds = getSortedSizeList().map { it.id }
            // Example: sorted ids 10, 11, 12, 13 and invalid 13 give position 4, past the 3
            // collapsed rows, so the list expands; an id missing from the chart gives 0 and
            // changes nothing.
            val invalidPosition = sortedIds.indexOf(invalidSizeId) + 1
            // The invalid field is hidden while the list is collapsed
            if (invalidPosition > COLLAPSED_SIZES_COUNT) {
                sizesExpanded = true
            }
        }

        // Marks every field as touched, so buildSizeItem shows errors even on fields the user
        // never edited.
        sizeEntries.values.forEach { it.wasFocused = true }
        showItems()
        return firstInvalidEntry == null
    }

    /**
     * Only entries whose value differs from the chart's value are sent: chart 90 and entry 90 is
     * left out, entry 92 is included; ids absent from the chart are dropped.
     */
    private fun collectChangedSizes(): List<UpdateFitProfileRequest.Size> {
        val sizeList = getSortedSizeList()
        return sizeEntries
            .filter { (id, sizeEntry) ->
                sizeList.any { it.id == id && it.value != sizeEntry.fitProfileSize.value }
            }
            .map { (id, sizeEntry) ->
                UpdateFitProfileRequest.Size(id, sizeEntry.fitProfileSize.value)
            }
    }

    private fun createNewFitProfile(profileName: String) {
        viewModelScope.launch {
            if (!areAllSizesValid() || loadingType != LoadingType.NONE) return@launch
            loadingType = LoadingType.BLOCKING

            // The first profile becomes the default; a null profile list gives false.
            val isDefault = offerFitSize?.fitProfiles?.isEmpty() ?: false

            val request = UpdateFitProfileRequest(isDefault = isDefault, name = profileName, sizes = collectChangedSizes())
            val result = apiRepository.createFitProfile(request)
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.success) {
                        dataRepository.updateLastSyncTime()
                        // Copying the new sync time keeps onActivated from reloading again for
                        // this same change.
                        lastUpdated = dataRepository.lastSyncTime
                        // No profile id is passed, so the reload goes through default-profile
                        // resolution.
                        loadOfferFitSize()
                    } else {
                        showMessageRes(R.string.offer_fit_size_update_error)
                    }
                }

                is ApiResult2.Failure -> {
                    showMessageRes(R.string.offer_fit_size_update_error)
                }

                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.hint_no_internet)
                }
            }
        }
    }

    private fun updateFitProfile() {
        viewModelScope.launch {
            // -1 is rejected too, the placeholder id loadOfferFitSize uses when no default exists.
            val fitProfileId = offerFitSize?.getFitProfile()?.id
            if (!areAllSizesValid() ||
                loadingType != LoadingType.NONE ||
                fitProfileId == null ||
                fitProfileId == -1) return@launch

            loadingType = LoadingType.BLOCKING
            val result = apiRepository.updateFitProfile(
                fitProfileId,
                UpdateFitProfileRequest(sizes = collectChangedSizes())
            )
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.success) {
                        dataRepository.updateLastSyncTime()
                        lastUpdated = dataRepository.lastSyncTime
                        // Reloading with the same id keeps this profile selected.
                        loadOfferFitSize(profileId = fitProfileId)
                    } else {
                        showMessageRes(R.string.offer_fit_size_update_error)
                    }
                }

                is ApiResult2.Failure -> {
                    showMessageRes(R.string.offer_fit_size_update_error)
                }

                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.hint_no_internet)
                }
            }
        }
    }

    /**
     * The list is not rebuilt here; wasFocused is set so errors appear on the next showItems.
     * Unknown ids and non-numeric fields are ignored.
     */
    fun onSizeValueChanged(id: Int, value: String) {
        val sizeItem = getSortedSizeList().find { it.id == id }

        createNumericSize(sizeItem, value)?.let { newSize ->
            sizeEntries[id] = Size(fitProfileSize = newSize, wasFocused = true)
        }
    }

    private fun showItems() {
        // The list is built on the main thread, with the fields it reads, and the state flow takes the result.
        viewModelScope.launch {
            // -1 means no invalid row, the same value as RecyclerView.NO_POSITION.
            var invalidScrollPosition = -1
            val items = mutableListOf<FitProfileItem>()
            getSortedSizeList().forEach { sizeItem ->
                val isInvalid = sizeItem.id == invalidSizeId
                val viewItem = buildSizeItem(sizeItem, isInvalid)

                if (viewItem != null) {
                    items.add(viewItem)
                    // Only the first invalid row is recorded as the scroll target.
                    if (isInvalid && invalidScrollPosition == -1) {
                        invalidScrollPosition = items.lastIndex
                    }
                }
            }

            val allItems = items.toList()
            // Example: five sizes while collapsed show the first three with the expand control
            // visible; two sizes show both, since take allows a count past the end, and the
            // control stays hidden.
            val shouldExpandSizes = allItems.size > COLLAPSED_SIZES_COUNT
            val expandedSizesCount = if (sizesExpanded) allItems.size else COLLAPSED_SIZES_COUNT
            mutableState.update { current ->
                current.copy(
                    sizes = allItems.take(expandedSizesCount),
                    isUpdateButtonEnabled = offerFitSize != null && offer != null,
                    isExpandSizesVisible = shouldExpandSizes,
                    isSizesExpanded = sizesExpanded,
                    invalidItemIndex = invalidScrollPosition,
                    selectedProfileName = offerFitSize?.getFitProfile()?.name,
                    showProfileSelector = offerFitSize?.fitProfiles?.size ?: 0 > 1,
                )
            }
        }
    }

    /**
     * Non-numeric types give null and are skipped by showItems. An error shows only once the field
     * was touched, and the value falls back to the chart's own value when no entry exists.
     */
    private fun buildSizeItem(sizeItem: FitProfileFormSize, isInvalid: Boolean): FitProfileItem? =
        when (sizeItem.type) {
            "numeric" -> {
                val sizeEntry = sizeEntries[sizeItem.id]
                val sizeState = sizeEntry
                    ?.fitProfileSize
                    ?.takeIf { it is FitProfileSize.Numeric }
                    ?.let { it as FitProfileSize.Numeric }
                val errorType =
                    sizeState?.takeIf { it.error != null }?.let { if (sizeEntry?.wasFocused == true) it.error else null }
                        ?: InputValidation.InputError.NoError
                FitProfileItem.SizeNumeric(
                    id = sizeItem.id,
                    hint = sizeItem.title,
                    value = sizeState?.value ?: sizeItem.value,
                    isFocused = isInvalid,
                    error = errorType,
                )
            }

            else -> null
        }

    /**
     * The screen's whole render state; invalidItemIndex is the row to scroll to, NO_POSITION when
     * none.
     */
    data class UiState(
        val title: String? = null,
        val sizes: List<FitProfileItem> = emptyList(),
        val isUpdateButtonEnabled: Boolean = false,
        val isExpandSizesVisible: Boolean = false,
        val isSizesExpanded: Boolean = false,
        val invalidItemIndex: Int = RecyclerView.NO_POSITION,
        val selectedProfileName: String? = null,
        val showProfileSelector: Boolean = false,
    )

    /**
     * wasFocused is a var so focus handlers can flip it on the stored entry without replacing it.
     */
    data class Size(
        val fitProfileSize: FitProfileSize,
        var wasFocused: Boolean = false,
    )

    /**
     * Carries the current data, possibly null, back to the caller when the screen closes.
     */
    data class CloseWithResult(val offerFitSize: OfferFitSize?) : Event
    object ShowFitProfiles : Event
    data class ShowSelectProfile(val profiles: List<FitProfile>, val selectedId: Int) : Event
    /**
     * Sent when the response is suited, handing over the data needed to show the matched size.
     */
    data class ShowOfferFitSizeSuited(val offerFitSize: OfferFitSize, val offer: Offer, val sizeTitles: List<SizeTitle>) : Event

    companion object {
        // Number of sizes shown while the list is collapsed
        private const val COLLAPSED_SIZES_COUNT = 3
    }
}
