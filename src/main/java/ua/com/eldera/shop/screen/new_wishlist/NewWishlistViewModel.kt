/*
 * Holds the wishlist being created or edited and checks its title. It then sends the wishlist to
 * the API as a create or an edit call and reports the outcome as events. The wishlist comes from
 * the "ARG_WISHLIST" navigation argument, or is a fresh Wishlist when there is none. The UI
 * changes that single object in place through onTitleChanged and onDefaultChanged until submit
 * reads it. On success the result is stored through DataManager and sent out as WishlistSaved. A
 * loading guard stops two save requests from running at the same time.
 */
package ua.com.eldera.shop.screen.new_wishlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.FirebaseManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.util.ext.booleanToInt

class NewWishlistViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val dataManager: DataManager,
    analyticsManager: AnalyticsManager,
    firebaseManager: FirebaseManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    private val wishlist = savedStateHandle.get<Wishlist>("ARG_WISHLIST") ?: Wishlist()
    /**
     * Wraps the same wishlist instance that the setters change, so uiState reads its current
     * fields.
     */
    private val uiStateFlow = MutableStateFlow(NewWishlistUiState(wishlist))
    val uiState: LiveData<NewWishlistUiState> = uiStateFlow.asLiveData()

    init {
        analyticsManager.trackScreen("CreateNewWishLists")
        firebaseManager.appendActionId(wishlist.id)
        // Prefill the title: the edited wishlist's own, or a default one when there are no wishlists yet
        if (wishlist.id != -1) {
            eventSource.value = SetTitle(wishlist.formattedTitle)
        } else if (dataManager.wishlistsCopy.isEmpty()) {
            eventSource.value = DefaultTitle
        }
    }

    private fun addWishlist() {
        viewModelScope.launch {
            // This check runs inside the coroutine, so a second tap while a save is in progress
            // does nothing. BLOCKING is set right after the check.
            if (loading.value != LoadingType.NONE) return@launch
            showLoading(LoadingType.BLOCKING)
            when (val result = apiRepository.createWishlist(wishlist.title, wishlist.isDefault)) {
                is ApiResult2.Success -> {
                    dataManager.updateWishlist(result.value)
                    eventSource.value = WishlistSaved(result.value)
                    showLoading(LoadingType.NONE)
                }
                is ApiResult2.Error -> {
                    // Every branch clears loading, so that later submits are not blocked by the
                    // guard above.
                    showLoading(LoadingType.NONE)
                    requestReload()
                }
                is ApiResult2.ConnectionError -> {
                    showLoading(LoadingType.NONE)
                    requestRetry()
                }
            }
        }
    }

    private fun editWishlist() {
        viewModelScope.launch {
            if (loading.value != LoadingType.NONE) return@launch
            showLoading(LoadingType.BLOCKING)
            // Sends the current id along with the new title and default flag. The stored copy is
            // replaced with what the server returns.
            when (val result = apiRepository.editWishlist(wishlist.id, wishlist.title, wishlist.isDefault)) {
                is ApiResult2.Success -> {
                    dataManager.updateWishlist(result.value)
                    eventSource.value = WishlistSaved(result.value)
                    showLoading(LoadingType.NONE)
                }
                is ApiResult2.Error -> {
                    showLoading(LoadingType.NONE)
                    requestReload()
                }
                is ApiResult2.ConnectionError -> {
                    showLoading(LoadingType.NONE)
                    requestRetry()
                }
            }
        }
    }

    fun onDefaultChanged(isDefault: Boolean) {
        // The wishlist stores the default flag in its integer form.
        wishlist.isDefault = isDefault.booleanToInt()
    }

    fun submit() {
        var valid = true

        // validate title
        when {
            // The title is already trimmed, so an empty title or "  a  " (length 1) counts as too
            // short. Valid lengths are 2 to 50 inclusive, so 50 characters pass and 51 fail.
            wishlist.title.length < 2 -> {
                eventSource.value = TitleError(R.string.wishlists_error_title_too_short)
                valid = false
            }
            wishlist.title.length > 50 -> {
                eventSource.value = TitleError(R.string.wishlists_error_title_too_long)
                valid = false
            }
        }

        // create or update wishlist
        if (valid) {
            // The id decides between the two calls: -1 creates a wishlist, and any other id edits
            // the existing one.
            if (wishlist.id == -1) addWishlist()
            else editWishlist()
        }
    }

    fun onTitleChanged(title: String) {
        // Surrounding whitespace is dropped before the length check in submit, and before the
        // title is sent to the API.
        wishlist.title = title.trim()
    }

    override fun reset() {
        super.reset()
        // Check auth
        if (!userManager.hasSessionToken()) {
            // With no session token the user is sent to authentication instead of being allowed to
            // save.
            eventSource.value = ShowAuth()
        }
    }

    data class NewWishlistUiState(val wishlist: Wishlist = Wishlist(), private val isNewlyCreatedWishlist: Boolean = false)
}
