/*
 * Drives the wishlists screen by collecting the repository's state flow, deriving the loading mode
 * and error, and mapping wishlists into WishlistItem rows on a background dispatcher before
 * publishing them as UiState through LiveData. User actions either call the repository to load,
 * delete or move, or emit events for the screen, such as auth, dialogs, sharing and navigation.
 * onActivated records the visit and asks the repository to load.
 */
package ua.com.eldera.shop.ui.wishlists

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.client.DorsalinTracker
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.AnalyticsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.launchAndCollect

@HiltViewModel
class WishlistsViewModel @Inject constructor(
    private val dorsalinClient: DorsalinTracker,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
    private val wishlistsRepository: WishlistsRepository,
    private val firebaseClient: FirebaseAnalyticsTracker,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {

    /**
     * Changed only in showItems, through copy, so fields that are not set keep their values; the
     * screen observes it as LiveData.
     */
    private val uiStateFlow = MutableStateFlow(UiState())
    val uiStateLiveData = uiStateFlow.asLiveData()

    init {
        launchAndCollect(wishlistsRepository.getStateFlow(), viewModelScope) { state ->
            loadingType = when (state.loading) {
                true -> if (state.wishlists.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
                false -> LoadingType.NONE
            }
            // Connection and request errors set errorType and leave the shown items as they are;
            // any other value, including none, rerenders the list.
            when (state.errorType) {
                ErrorType.BAD_CONNECTION,
                ErrorType.BAD_REQUEST -> errorType = state.errorType
                else -> showItems(state.wishlists)
            }
        }
    }

    private suspend fun showItems(wishlists: List<Wishlist>) {
        // Mapping runs on the injected dispatcher, and the state update below runs after returning
        // to the collector's context.
        val items = withContext(context = defaultDispatcher) {
            wishlists.map { WishlistItem(wishlist = it, offersIds = it.offers.map { it.id }) }
        }

        // loadingType is set just before this call in the collector, so an empty list during a
        // load shows the loader, not the empty placeholder.
        val showEmpty = items.isEmpty() && loadingType == LoadingType.NONE

        uiStateFlow.update {
            it.copy(
                items = items,
                showEmpty = showEmpty,
                showNewWishlistMenu = items.isNotEmpty()
            )
        }
    }

    override fun onActivated() {
        dorsalinClient.trackCategoryVisit("my_wishlists")
        wishlistsRepository.load()
    }

    /**
     * Guests are sent to auth instead of creating a wishlist.
     */
    fun onAddWishlistClick() {
        if (userManager.isLogged()) {
            // -123 is the placeholder id used when a wishlist is created from this screen
            sendEvent(CreateWishlistNew(-123))
        } else {
            sendEvent(ShowAuth())
        }
    }

    fun onChooseWishlist(ignorableWishlistId: Int, id: Int) {
        // Skips the placeholder id from onAddWishlistClick and choosing the source wishlist
        // itself, so nothing is moved onto itself.
        if (ignorableWishlistId != -123 && ignorableWishlistId != id) {
            handleWishlistChoice(ignorableWishlistId, id)
        }
    }

    fun onDeleteWishlistClick(id: Int) {
        // Looks up the id among the shown rows, so an unknown id does nothing; an empty wishlist
        // is deleted at once, any other needs the confirmation dialog.
        uiStateFlow.value.items
            .firstOrNull { it.wishlist.id == id }
            ?.wishlist
            ?.run { if (totalOffers == 0) deleteWishlist(id) else sendEvent(ShowDeleteWishlistDialog(wishlist = this)) }
    }

    fun deleteWishlist(id: Int) {
        wishlistsRepository.delete(id)
    }

    fun shareWishlist(wishlist: Wishlist) {
        firebaseClient.logShare("my_wishlists", "${wishlist.id}", "wishlist")
        sendEvent(ShareLink(wishlist.href))
    }

    fun handleWishlistChoice(ignorableWishlistId: Int, id: Int) {
        // Any other id goes to the repository's move together with the source id.
        when (id) {
            // -11 stands for the "new wishlist" choice
            -11 -> sendEvent(CreateWishlistNew(ignorableWishlistId))
            else -> wishlistsRepository.move(ignorableWishlistId, id)
        }
    }

    fun openWishlistOffers(wishlist: Wishlist, location: String) {
        sendEvent(ShowWishlist(wishlist.id))
    }

    fun editWishlist(wishlist: Wishlist) = sendEvent(ShowEditWishlist(wishlist))

    /**
     * The id fills both fields, so picking that same wishlist back through onChooseWishlist is
     * ignored.
     */
    fun chooseWishlist(id: Int) = sendEvent(ChooseWishlist(id, id))

    /**
     * Defaults show no rows, no empty placeholder and no menu until showItems first runs.
     */
    data class UiState(
        val items: List<WishlistItem> = emptyList(),
        val showEmpty: Boolean = false,
        val showNewWishlistMenu: Boolean = false
    )

    data class ChooseWishlist(
        val ignorableWishlistId: Int,
        val id: Int
    ) : Event

    data class ShowEditWishlist(val wishlist: Wishlist) : Event
    data class ShowDeleteWishlistDialog(val wishlist: Wishlist) : Event
}
