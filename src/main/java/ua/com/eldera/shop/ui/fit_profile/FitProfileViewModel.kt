/*
 * Backs the screen for creating or editing a fit profile: a name plus main and optional additional
 * body sizes. The profile passed in saved state picks the mode; when it is null the form is new,
 * otherwise it edits that profile. onActivated loads the size definitions, and adapter events
 * reach the private handlers through dispatchAction. Each handler changes the in-memory state
 * (pending name, edited values, focus, expanded section) and then calls showItems, which rebuilds
 * the whole row list into the UI state flow. save validates the form, moves focus to the first
 * error, and only then creates or updates the profile.
 */
package ua.com.eldera.shop.ui.fit_profile

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.model.dto.fit_size.FitProfileFormSize
import ua.com.eldera.shop.model.dto.fit_size.FitProfileSize
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter.ListEvent
import ua.com.eldera.shop.ui.fit_profile.FitProfileItem.ProfileName.ProfileNameError
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.ExpandClicked
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.FlatButtonClicked
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.InfoClicked
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.NameChanged
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.NameFocusLost
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.SizeChanged
import ua.com.eldera.shop.ui.fit_profile.FitProfileAdapter.SizeFocusLost
import ua.com.eldera.shop.util.ext.buildRegex
import validation.InputValidation

@HiltViewModel
class FitProfileViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher,
    private val configurationsManager: ConfigurationsManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    companion object {
        private const val MAX_LENGTH = 36
        private const val NO_FOCUS = -1
    }
    /**
     * A null profile means a new one is being created; this check picks create or update in save
     * and the loader in onActivated.
     */
    private val profile: FitProfile? = savedStateHandle["arg_fit_profile"]
    /**
     * When absent this defaults to 0, so a new profile is then sent as the default one.
     */
    private val profilesCount: Int = savedStateHandle["arg_fit_profiles_count"] ?: 0

    /**
     * Stays null until the user edits the name; readers fall back to the stored profile name while
     * it is null.
     */
    private var pendingName: String? = null
    /**
     * Until this is set, showItems reports the name as error-free, so an untouched form shows no
     * name error at first.
     */
    private var hasChanges: Boolean = false

    /**
     * The title comes from the profile's saved name and is not updated while the user types.
     */
    private val _uiState = MutableStateFlow(UiState(title = profile?.name))
    val uiLiveData = _uiState.asLiveData()

    data class UiState(
        val title: String? = null,
        val items: List<FitProfileItem> = emptyList(),
        val focusedItemIndex: Int = NO_FOCUS,
        val showSaveButton: Boolean = false
    )

    data class ShowDeleteProfileDialog(val profileId: Int) : BaseViewModel.Event

    /**
     * Server definitions of the sizes; allSizes is both lists joined and is used to look up a size
     * by id.
     */
    private var mainSizes: List<FitProfileFormSize> = emptyList()
    private var additionalSizes: List<FitProfileFormSize> = emptyList()
    private var allSizes: MutableList<FitProfileFormSize> = mutableListOf()
    /**
     * Only sizes the user has edited, keyed by size id. mutableMapOf keeps insertion order, so
     * earlier edits come first when the map is searched.
     */
    private val formValues = mutableMapOf<Int, FitProfileSize>()

    private var showAdditional: Boolean = false
    private var focusedSizeId: Int = NO_FOCUS
    /**
     * Starts focused when there is no profile or its name is empty, so a new profile opens with
     * the name field active.
     */
    private var nameFocused: Boolean = profile?.name.isNullOrEmpty()

    /**
     * Built on first use from the configured pattern, so the configuration is not read until a
     * name is validated.
     */
    private val nameRegex: Regex by lazy {
        val regex = configurationsManager.getFitsizeRegex()
        buildRegex(regex)
    }

    init {
        showItems()
    }

    private fun clearFocusedSize() {
        focusedSizeId = NO_FOCUS
        showItems()
    }

    /**
     * Request guard: nothing starts while another request is running, and nothing is loaded when
     * the profile has no id.
     */
    private fun loadProfileForm() {
        viewModelScope.launch {
            val profileId = profile?.id
            if (loadingType != LoadingType.NONE || profileId == null) return@launch
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.fitProfileForm(profileId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    allSizes.clear()
                    // Sorting by order sets the row order in showItems. The new-profile loader
                    // keeps the server order instead.
                    mainSizes = result.data.main.orEmpty().sortedBy { it.order }
                    additionalSizes = result.data.additional.orEmpty().sortedBy { it.order }
                    allSizes.addAll(mainSizes)
                    allSizes.addAll(additionalSizes)
                    showItems()
                }
                is ApiResult2.ConnectionError -> {
                    // On an error the previous sizes stay in place and only the error type is set.
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun loadNewProfileForm() {
        viewModelScope.launch {
            if (loadingType != LoadingType.NONE) return@launch
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.fitProfileForm()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    allSizes.clear()
                    mainSizes = result.data.main.orEmpty()
                    additionalSizes = result.data.additional.orEmpty()
                    allSizes.addAll(mainSizes)
                    allSizes.addAll(additionalSizes)
                    showItems()
                }
                is ApiResult2.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun isNameValid(): Boolean = computeNameStatus() == ProfileNameError.NoError

    private fun areFormValuesValid(): Boolean = formValues.values.all { it.isValid() }

    private fun canSubmitForm(): Boolean = areFormValuesValid() && isNameValid()

    /**
     * Sends only edited values that differ from the server value. Example: size 5 comes as "80"
     * and the user retypes "80", so it is left out; typing "82" sends Size(5, "82"). An id not
     * found in allSizes is also left out.
     */
    private fun collectChangedSizes(): List<UpdateFitProfileRequest.Size> = formValues
        .filter { (id, formValue) -> allSizes.any { it.id == id && it.value != formValue.value } }
        .map { UpdateFitProfileRequest.Size(it.key, it.value.value) }

    /**
     * Validation is checked again here, and the loading guard stops a double tap from sending two
     * create requests.
     */
    private fun createNewFitProfile() = viewModelScope.launch {
        if (!canSubmitForm() || loadingType != LoadingType.NONE) return@launch
        loadingType = LoadingType.BLOCKING
        val request = UpdateFitProfileRequest(
            isDefault = profilesCount == 0,
            name = pendingName.orEmpty(),
            sizes = collectChangedSizes()
        )
        val result = apiRepository.createFitProfile(request)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                if (result.data.success) {
                    // On success the last sync time is updated before the screen closes.
                    dataRepository.updateLastSyncTime()
                    close()
                } else {
                    showMessageRes(R.string.message_fit_profile_not_saved)
                }
            }
            is ApiResult2.Failure -> {
                showMessageRes(R.string.message_fit_profile_not_saved)
            }
            is ApiResult2.ConnectionError -> {
                showMessageRes(R.string.message_network_again_in_a_few_minutes)
            }
        }
    }

    /**
     * The loading flag is set before the change check, so the branch with nothing to send must
     * clear it itself.
     */
    private fun updateFitProfile() = viewModelScope.launch {
        if (!canSubmitForm()) return@launch
        val currentProfile = profile ?: return@launch
        if (loadingType != LoadingType.NONE) return@launch
        loadingType = LoadingType.BLOCKING
        val sizes = collectChangedSizes()
        // A name counts as changed only when the user typed one and it differs from the stored
        // name.
        val nameChanged = pendingName != currentProfile.name && pendingName != null
        if (!sizes.isEmpty() || nameChanged) {
            // When the name is unchanged the shorter request is used, which carries only the
            // sizes.
            val request = if (nameChanged) {
                UpdateFitProfileRequest(
                    isDefault = currentProfile.isDefault,
                    name = pendingName,
                    sizes = sizes
                )
            } else {
                UpdateFitProfileRequest(sizes)
            }
            val result = apiRepository.updateFitProfile(currentProfile.id, request)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    if (result.data.success) {
                        dataRepository.updateLastSyncTime()
                        close()
                    } else {
                        showMessageRes(R.string.message_fit_profile_not_saved)
                    }
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.message_fit_profile_not_saved)
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.message_network_again_in_a_few_minutes)
                }
            }
        } else {
            // Nothing differs from the server, so the screen just closes and no request is made.
            loadingType = LoadingType.NONE
            close()
        }
    }

    /**
     * Runs after the user confirms in the dialog; it uses the same result handling as create and
     * update.
     */
    private fun deleteProfile(profileId: Int) = viewModelScope.launch {
        if (loadingType != LoadingType.NONE) return@launch
        loadingType = LoadingType.BLOCKING
        val result = apiRepository.deleteFitProfile(profileId)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult2.Success -> {
                if (result.data.success) {
                    dataRepository.updateLastSyncTime()
                    close()
                } else {
                    showMessageRes(R.string.message_fit_profile_not_saved)
                }
            }
            is ApiResult2.Failure -> {
                showMessageRes(R.string.message_fit_profile_not_saved)
            }
            is ApiResult2.ConnectionError -> {
                showMessageRes(R.string.message_network_again_in_a_few_minutes)
            }
        }
    }

    /**
     * Focuses the name when it is invalid. Otherwise the first invalid edited size gets focus, and
     * if it sits in the collapsed additional section that section is opened. Returns true only
     * when both the name and every edited size are valid.
     */
    private fun validateAndFocus(): Boolean {
        val nameIsValid = isNameValid()
        nameFocused = !nameIsValid
        val invalidFormValue = formValues.entries.firstOrNull { !it.value.isValid() }
        if (invalidFormValue != null) {
            focusedSizeId = invalidFormValue.key
            if (additionalSizes.any { it.id == focusedSizeId }) {
                showAdditional = true
            }
        }
        showItems()
        return nameIsValid && invalidFormValue == null
    }

    /**
     * Only numeric sizes are stored. Edits to other types are dropped, but the form is still
     * marked as changed.
     */
    private fun onSizeValueChanged(id: Int, value: String) {
        val size = allSizes.find { it.id == id }
        if (size?.type == "numeric") {
            formValues[id] = FitProfileSize.Numeric(value, size.min, size.max, size.pattern, size.patternDescription, false)
        }
        hasChanges = true
    }

    private fun onNameChanged(value: String) {
        pendingName = value
        hasChanges = true
    }

    private fun onNameFocusLost() {
        nameFocused = false
        showItems()
    }

    private fun showHowToMeasure() = sendEvent(ShowInfoPageByName("how_to_measure"))

    /**
     * Only the delete entry is handled; any other id does nothing.
     */
    private fun onMenuItemSelected(@StringRes menuItemId: Int) {
        when (menuItemId) {
            R.string.fit_profile_delete -> showDeleteProfileDialog()
        }
    }

    /**
     * Without a profile there is nothing to delete, so no dialog event is sent.
     */
    private fun showDeleteProfileDialog() {
        profile?.let { sendEvent(ShowDeleteProfileDialog(it.id)) }
    }

    /**
     * Only the additional-sizes header toggles; other expandable ids are ignored.
     */
    private fun toggleShowAdditional(@StringRes id: Int) {
        when (id) {
            R.string.title_fit_profile_additional_sizes -> {
                showAdditional = !showAdditional
                showItems()
            }
        }
    }

    /**
     * Rebuilt on the main thread; each item gets its list position as its id, so item order
     * determines those ids.
     */
    private fun showItems() {
        // Reads the mutable fields when the coroutine runs. Because every handler calls this after
        // changing state, the list always reflects the latest state.
        viewModelScope.launch {
            val hasProfile = profile != null
            val items = mutableListOf<FitProfileItem>()
            var focusedItemIndex = NO_FOCUS
            items.add(FitProfileItem.Title(R.string.title_fit_profile_sizes))
            val nameStatus = if (hasChanges) computeNameStatus() else ProfileNameError.NoError
            items.add(FitProfileItem.ProfileName(items.size, pendingName ?: profile?.name, nameFocused, nameStatus))
            // The name is checked first, so name focus wins. Size rows set the index only while it
            // is still NO_FOCUS.
            if (nameFocused) focusedItemIndex = items.size - 1
            items.add(FitProfileItem.ButtonText(items.size))
            if (!mainSizes.isEmpty()) {
                items.add(FitProfileItem.SizesTitleInfo(R.string.title_fit_profile_required_sizes))
                mainSizes.forEach {
                    val focused = it.id == focusedSizeId
                    createSizeItem(it, focused)?.let { item ->
                        items.add(item)
                        if (focused && focusedItemIndex == NO_FOCUS) {
                            focusedItemIndex = items.size - 1
                        }
                    }
                }
                items.add(FitProfileItem.ButtonText(items.size))
                // The outline button after the main sizes appears when an additional section
                // follows or when a profile is being edited.
                if (!additionalSizes.isEmpty() || hasProfile) {
                    items.add(FitProfileItem.ButtonOutline(items.size))
                }
            }
            if (!additionalSizes.isEmpty()) {
                items.add(FitProfileItem.SizesTitleExpandable(R.string.title_fit_profile_additional_sizes, showAdditional))
                // Size rows are added only while the section is expanded; the header row is always
                // shown.
                if (showAdditional) {
                    additionalSizes.forEach {
                        val focused = it.id == focusedSizeId
                        createSizeItem(it, focused)?.let {
                            items.add(it)
                            if (focused && focusedItemIndex == NO_FOCUS) {
                                focusedItemIndex = items.size - 1
                            }
                        }
                    }
                    items.add(FitProfileItem.ButtonText(items.size))
                }
                // The outline button appears when the section is collapsed or when a profile is
                // being edited.
                if (!showAdditional || hasProfile) {
                    items.add(FitProfileItem.ButtonOutline(items.size))
                }
            }
            // Only an existing profile gets the delete button.
            if (hasProfile) {
                items.add(FitProfileItem.ButtonText(items.size))
                items.add(FitProfileItem.ButtonFlat(R.string.fit_profile_delete))
            }
            val finalItems = items.toList()
            _uiState.update {
                it.copy(
                    items = finalItems,
                    focusedItemIndex = focusedItemIndex,
                    showSaveButton = finalItems.isNotEmpty()
                )
            }
        }
    }

    /**
     * Checks run in order and the first failure wins. A 40-character name gets MaxLength(36) even
     * if the pattern would also reject it; a name of spaces gets EmptyError.
     */
    private fun computeNameStatus(): ProfileNameError {
        val name = pendingName ?: profile?.name
        return when {
            name.isNullOrBlank() -> ProfileNameError.EmptyError
            name.length > MAX_LENGTH -> ProfileNameError.MaxLength(MAX_LENGTH)
            !nameRegex.matches(name) -> ProfileNameError.InvalidNameError
            else -> ProfileNameError.NoError
        }
    }

    private fun createSizeItem(formSize: FitProfileFormSize, isFocused: Boolean) = when (formSize.type) {
        "numeric" -> {
            // A user edit overrides the server value, and its error is shown. Without an edit the
            // server value is shown with no error.
            val numericSize = formValues[formSize.id] as? FitProfileSize.Numeric
            FitProfileItem.SizeNumeric(
                id = formSize.id,
                hint = formSize.title,
                value = numericSize?.value ?: formSize.value,
                isFocused = isFocused,
                error = numericSize?.error ?: InputValidation.InputError.NoError
            )
        }
        else -> null
    }

    /**
     * Entry point for adapter events; unknown events are ignored.
     */
    fun dispatchAction(action: ListEvent) {
        when (action) {
            is SizeChanged -> onSizeValueChanged(action.id, action.value)
            is SizeFocusLost -> clearFocusedSize()
            is InfoClicked -> showHowToMeasure()
            is ExpandClicked -> toggleShowAdditional(action.id)
            is NameChanged -> onNameChanged(action.value)
            is NameFocusLost -> onNameFocusLost()
            is FlatButtonClicked -> onMenuItemSelected(action.id)
            else -> {}
        }
    }

    fun onDeleteProfileConfirmed(profileId: Int) {
        deleteProfile(profileId)
    }

    fun save() {
        // Setting this first lets save show name errors even when the user never edited the name.
        hasChanges = true
        if (validateAndFocus()) {
            if (profile == null) {
                createNewFitProfile()
            } else {
                updateFitProfile()
            }
        }
    }

    /**
     * Loads only while no sizes are held, so coming back to the screen after a successful load
     * does not reload and wipe the edits.
     */
    override fun onActivated() {
        if (allSizes.isEmpty()) {
            if (profile == null) {
                loadNewProfileForm()
            } else {
                loadProfileForm()
            }
        }
    }
}
