/*
 * Loads the signed-in user's promotions page by page and exposes them as LiveData built from a
 * state flow. onActivated controls access: when the user is signed in, it starts the first load
 * while total is still -1. When signed out, it asks for sign-in once and closes the screen on the
 * next activation. loadMoreIfNeeded keeps paging while fewer records are held than the server
 * total, and publishUiState rebuilds the list after each successful page. Failures only set
 * errorType and keep the records already loaded.
 */
package ua.com.eldera.shop.ui.profile.promotions

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2
import ua.com.eldera.shop.ui.base.adapter.LocationItem
import ua.com.eldera.shop.ui.promotions.PromotionItem

@HiltViewModel
class UserPromotionsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {
    data class UiState(
        val items: List<ListItem2> = emptyList(),
        val total: Int = -1,
        val showEmpty: Boolean = false
    )

    private val uiStateFlow = MutableStateFlow(UiState())
    val liveState = uiStateFlow.asLiveData()
    private var promotions = emptyList<Promotion>()
    private var total = -1
    private var errorShown = false

    private fun loadUserPromotions() {
        // Stops overlapping requests, because loadingType stays non-NONE until the launched call
        // returns.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // The first page blocks the screen; later pages load behind the list that is already
            // shown.
            loadingType = if (promotions.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING
            // The offset is the number of records held, so with 20 promotions loaded the next
            // request asks from 20.
            when (val result = apiRepository.getUserPromotions(promotions.size)) {
                is ApiResult2.Success -> {
                    loadingType = LoadingType.NONE
                    // New records are appended to the ones already loaded.
                    promotions = promotions + result.data.records
                    total = result.data.total
                    publishUiState()
                }
                is ApiResult2.Failure -> {
                    loadingType = LoadingType.NONE
                    // promotions and total are left unchanged, so a later call retries the same
                    // offset.
                    errorType = ErrorType.BAD_REQUEST
                }
                is ApiResult2.ConnectionError -> {
                    loadingType = LoadingType.NONE
                    errorType = ErrorType.BAD_CONNECTION
                }
            }
        }
    }

    private fun publishUiState() {
        val items: MutableList<ListItem2> = mutableListOf(
            *promotions.map { PromotionItem(it) }.toTypedArray()
        )
        // A trailing item is shown while more pages remain on the server
        if (promotions.size < total) {
            items.add(LocationItem())
        }
        // showEmpty is true only when there are no promotions and no trailing item.
        uiStateFlow.update { it.copy(items = items, total = total, showEmpty = items.isEmpty()) }
    }

    fun loadMoreIfNeeded() {
        // Before the first page total is -1, so 0 < -1 is false and nothing loads until
        // onActivated fetches it.
        if (promotions.size < total) loadUserPromotions()
    }

    override fun onActivated() {
        // Sign-in is requested once; coming back still signed out closes the screen
        if (userManager.isLogged()) {
            errorShown = false
            // total stays -1 until a page succeeds, so a failed first load is retried on the next
            // activation.
            if (total == -1) loadUserPromotions()
        } else if (!errorShown) {
            errorShown = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }
}
