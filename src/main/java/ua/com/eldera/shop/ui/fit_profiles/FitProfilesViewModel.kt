/*
 * Drives the fit-size profile list screen: on activation it checks login, asks for auth once,
 * fetches profiles from the API and turns them into list rows published through a StateFlow
 * exposed as LiveData. Adapter clicks arrive through onAction and become events for the screen, or
 * API calls that delete a profile or make it the default. The profiles and maxProfiles fields hold
 * the last successful load, and every request coroutine starts only while the base loadingType is
 * NONE, so a second request started while one is running is dropped rather than queued. After a
 * successful delete the list is fetched again, while a default change is applied to the local
 * profiles.
 */
package ua.com.eldera.shop.ui.fit_profiles

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.request.UpdateFitProfileRequest
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.fit_size.FitProfile
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesAdapter.OutlinedButtonClick
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesAdapter.ProfileDefaultClick
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesAdapter.ProfileEditClick
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesAdapter.ProfileDeleteClick
import ua.com.eldera.shop.ui.fit_profiles.FitProfilesAdapter.ProfileRowClick

@HiltViewModel
class FitProfilesViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val dataRepository: DataRepository,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Stays 0 until the first successful load, and while it is 0 onCreateClicked ignores the
     * create action.
     */
    private var maxProfiles = 0
    private var profiles = emptyList<FitProfile>()
    /**
     * Set when the auth screen is shown, so the next activation that still has no logged user
     * closes the screen instead of asking again.
     */
    private var authRequested: Boolean = false

    data class UiState(
        val items: List<ListItem> = emptyList(),
        val showEmpty: Boolean = false
    )

    /**
     * Single source of list state; updateItems replaces both fields together so items and
     * showEmpty always come from the same profiles list.
     */
    private val stateFlow = MutableStateFlow(UiState())
    val uiState = stateFlow.asLiveData()

    // Loads profiles for a logged user; otherwise asks for auth once and closes the screen if it was declined
    override fun onActivated() {
        if (userManager.isLogged()) {
            // Cleared on a logged activation, so a later logout makes the auth screen appear once
            // more before closing.
            authRequested = false
            loadFitSizeProfiles()
        } else if (!authRequested) {
            authRequested = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    data class CreateFitSizeProfile(val profilesCount: Int) : Event
    data class ShowDeleteProfileDialog(val profileId: Int) : Event
    data class ShowEditProfile(val profile: FitProfile, val profilesCount: Int) : Event
    data class ShowMaxProfilesDialog(val max: Int) : Event

    fun onAction(action: ItemsListAdapter.ListEvent) {
        when (action) {
            is ProfileRowClick -> onProfileClick(action.profileId)
            is ProfileEditClick -> showEditProfileDialog(action.profileId)
            is ProfileDefaultClick -> onMakeDefault(action.profileId)
            is ProfileDeleteClick -> showDeleteDialog(action.profileId)
            is OutlinedButtonClick -> handleAction(action.resId)
        }
    }

    private fun showDeleteDialog(profileId: Int) {
        sendEvent(ShowDeleteProfileDialog(profileId))
    }

    private fun showEditProfileDialog(profileId: Int) {
        // An id missing from the current profiles does nothing; the profile count goes along with
        // the event.
        val fitProfile = profiles.find { it.id == profileId } ?: return
        sendEvent(ShowEditProfile(fitProfile, profiles.size))
    }

    private fun onMakeDefault(profileId: Int) {
        makeDefaultProfile(profileId)
    }

    /**
     * Only the create button's string resource is acted on; any other outlined button id is
     * ignored.
     */
    private fun handleAction(resId: Int) {
        when (resId) {
            R.string.fit_profiles_create_new_button -> {
                onCreateClicked()
            }
        }
    }

    fun confirmDelete(profileId: Int) {
        deleteProfile(profileId)
    }

    private fun deleteProfile(profileId: Int) = viewModelScope.launch wait@{
        // Dropped, not queued, when another load or update is in progress.
        if (loadingType != LoadingType.NONE) return@wait

        val item = profiles.find { it.id == profileId } ?: return@wait

        loadingType = LoadingType.BLOCKING
        val result = apiRepository.deleteFitProfile(item.id)
        // Reset before the result is handled so that loadFitSizeProfiles, which has the same
        // guard, is allowed to start after a successful delete.
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                // An HTTP success can still carry success = false, which is shown as a generic
                // error and leaves the list unchanged.
                if (result.data.success) {
                    dataRepository.clearUserCounters()
                    loadFitSizeProfiles()
                } else {
                    showMessageRes(R.string.alert_error)
                }
            }
            is ApiResult.Failure -> showMessageRes(R.string.alert_error)
            is ApiResult.ConnectionError -> showMessageRes(R.string.connection_error)
        }
    }

    private fun onProfileClick(profileId: Int) {
        val fitProfile = profiles.find { it.id == profileId } ?: return
        sendEvent(ShowEditProfile(fitProfile, profiles.size))
    }

    private fun loadFitSizeProfiles() = viewModelScope.launch wait@{
        if (loadingType != LoadingType.NONE) return@wait
        val currentItems = stateFlow.value.items.filterIsInstance<ProfileItem>()
        // A reload with profile rows already on screen uses a non-blocking indicator; the first
        // load, or one with no profile rows, blocks.
        loadingType = if (currentItems.isNotEmpty()) {
            LoadingType.NON_BLOCKING
        } else {
            LoadingType.BLOCKING
        }

        val result = apiRepository.fitProfiles()
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                // Only a success replaces the stored data; on either error the previous profiles
                // stay and only errorType changes.
                maxProfiles = result.data.maxRecords
                profiles = result.data.records
                updateItems()
            }
            is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
        }
    }

    private fun makeDefaultProfile(profileId: Int) = viewModelScope.launch wait@{
        if (loadingType != LoadingType.NONE) return@wait

        val item = profiles.find { it.id == profileId } ?: return@wait

        loadingType = LoadingType.BLOCKING
        val params = UpdateFitProfileRequest(isDefault = true, name = item.name)
        val result = apiRepository.updateFitProfile(item.id, params)
        loadingType = LoadingType.NONE
        when (result) {
            is ApiResult.Success -> {
                if (result.data.success) {
                    dataRepository.clearUserCounters()
                    // Flags are changed in place on the stored FitProfile objects without
                    // reloading: the old default is cleared first, then the chosen one is set, so
                    // at most one profile ends up default even when the chosen one was already
                    // default.
                    profiles.find { it.isDefault }?.apply { isDefault = false }
                    item.isDefault = true
                    updateItems()
                } else {
                    showMessageRes(R.string.alert_error)
                }
            }
            is ApiResult.Failure -> showMessageRes(R.string.alert_error)
            is ApiResult.ConnectionError -> showMessageRes(R.string.connection_error)
        }
    }

    /**
     * Builds rows on the injected dispatcher: a title, one ProfileItem per profile in server
     * order, then the create button.
     */
    private fun updateItems() = viewModelScope.launch(defaultDispatcher) {
        val newItems = mutableListOf<ListItem>().apply {
            add(TitleItem(R.string.fit_profiles_title))
            profiles.forEach {
                add(
                    ProfileItem(
                        id = it.id,
                        name = it.name,
                        isDefault = it.isDefault,
                        totalSizes = it.totalSizes,
                        filledSizes = it.filledSizes
                    )
                )
            }
            add(OutlinedButtonItem(R.string.fit_profiles_create_new_button))
        }.toList()
        // showEmpty is true for zero profiles even though the title and create button rows are
        // still present.
        stateFlow.update { it.copy(items = newItems, showEmpty = profiles.isEmpty()) }
    }

    fun onCreateClicked() {
        // With maxProfiles 3 and 3 profiles the limit dialog is shown; with 2 profiles a create
        // event carries the count 2.
        if (maxProfiles > 0) {
            if (profiles.size >= maxProfiles) {
                sendEvent(ShowMaxProfilesDialog(maxProfiles))
            } else {
                sendEvent(CreateFitSizeProfile(profiles.size))
            }
        }
    }

    /**
     * Opens the measuring help page, looked up by its name.
     */
    fun showHowToMeasure() = sendEvent(ShowInfoPageByName("how_to_measure"))
}
