/*
 * Backs a screen that creates or edits one wishlist, keeping the wishlist read from saved state as
 * a draft that setTitle and setWishlistDefault change in place. save checks the title length and
 * then sends either a create or an edit request, depending on whether the draft exists on the
 * server yet. A successful reply is stored in WishlistsRepository and reported together with the
 * offer id that was passed in. onActivated asks once for sign-in and closes the screen on a later
 * activation once the prompt has been shown.
 */
package ua.com.eldera.shop.ui.new_wishlist

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.booleanToInt

@HiltViewModel
class NewWishlistViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val wishlistsRepository: WishlistsRepository,
    private val userManager: UserManager,
    firebaseClient: FirebaseAnalyticsTracker,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Falls back to a default Wishlist when no argument was passed; this object is mutated
     * directly by the setters and read by both save paths.
     */
    private val wishlist: Wishlist = savedStateHandle.get<Wishlist>("arg_wishlist") ?: Wishlist()
    /**
     * Optional, so it stays null when the screen was not opened for a particular offer; it is only
     * passed back in ShowWishlistSaved.
     */
    private val offerId: Int? = savedStateHandle.get<Int>("arg_offer_id")
    private val uiState = MutableStateFlow(UiState(wishlist))
    val liveState: LiveData<UiState> = uiState.asLiveData()
    /**
     * Remembers that ShowAuth was already sent, so that onActivated can tell the first activation
     * from the return after the sign-in prompt.
     */
    private var loginPromptShown = false

    init {
        firebaseClient.recordScreenHistory("wishlist: ${wishlist.id}")

        // -11 marks a wishlist that has not been created on the server yet
        if (wishlist.id == -11) {
            // The empty-list event is sent only for an unsaved draft; an existing wishlist shows
            // its title instead.
            if (wishlistsRepository.getWishlists().isEmpty()) {
                sendEvent(ShowEmptyWishlists)
            }
        } else {
            sendEvent(ShowTitle(wishlist.getFormattedTitle()))
        }
    }

    private fun addWishlist() {
        // Ignores the call while a request is already running, so tapping save repeatedly does not
        // create duplicates.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            val result = apiRepository.createWishlist(wishlist.title, wishlist.isDefault)
            // Loading is reset before the result is handled, so every branch below leaves the
            // screen unblocked.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    val serverWishlist = result.data
                    wishlistsRepository.update(serverWishlist)
                    sendEvent(ShowWishlistSaved(serverWishlist.id, offerId))
                }
                is ApiResult.Failure -> {
                    // Only this failure code shows the server's own message; every other failure
                    // maps to a generic bad-request error.
                    if (result.code == 1602) {
                        showMessage(result.errorMessage)
                    } else {
                        errorType = ErrorType.BAD_REQUEST
                    }
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    private fun editWishlist() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            val result = apiRepository.editWishlist(wishlist.id, wishlist.title, wishlist.isDefault)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    val serverWishlist = result.data
                    wishlistsRepository.update(serverWishlist)
                    sendEvent(ShowWishlistSaved(serverWishlist.id, offerId))
                }
                is ApiResult.Failure -> errorType = ErrorType.BAD_REQUEST
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    fun setWishlistDefault(default: Boolean) {
        // Stored as an Int, not a Boolean, because the draft's field is numeric and is sent
        // unchanged to the API.
        wishlist.isDefault = default.booleanToInt()
    }

    fun save() {
        val title = wishlist.title
        // Applies to the trimmed title; for example, "  a " becomes "a" with length 1 and fails,
        // while 2 to 50 characters pass.
        if (title.length < 2) {
            sendEvent(ShowTitleError(R.string.new_wishlist_short_error))
        } else if (title.length > 50) {
            sendEvent(ShowTitleError(R.string.new_wishlist_long_error))
        } else {
            if (wishlist.id == -11) {
                addWishlist()
            } else {
                editWishlist()
            }
        }
    }

    fun setTitle(title: String) {
        wishlist.title = title.trim()
    }

    /**
     * Without sign-in, the first activation sends ShowAuth and the next one closes the screen; a
     * signed-in user is closed only if the prompt was shown earlier.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            if (loginPromptShown) {
                close()
            }
        } else {
            if (!loginPromptShown) {
                loginPromptShown = true
                sendEvent(ShowAuth())
            } else {
                close()
            }
        }
    }

    data class UiState(
        val wishlist: Wishlist = Wishlist(),
        val isNewlyCreatedWishlist: Boolean = false
    )

    data class ShowTitleError(@StringRes val errorRes: Int) : Event

    data class ShowTitle(val title: String) : Event

    data class ShowWishlistSaved(val wishlistId: Int, val offerId: Int?) : Event

    // sent when a new wishlist is opened while no wishlists exist yet
    object ShowEmptyWishlists : Event
}
