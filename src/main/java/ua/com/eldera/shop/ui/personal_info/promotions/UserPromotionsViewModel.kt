package ua.com.eldera.shop.ui.personal_info.promotions

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ListItem2 as AdapterItem
import ua.com.eldera.shop.ui.base.adapter.LoadingItem
import ua.com.eldera.shop.ui.promotions.PromotionItem

/**
 * A view model for the list of the user's promotions.
 *
 * @property apiRepository the repository for fetching data from api
 */
class UserPromotionsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {
    private val uiStateFlow = MutableStateFlow(UiState())

    /** The ui model state as live data. */
    val uiStateLiveData: LiveData<UiState> = uiStateFlow.asLiveData()

    private var promotions: List<Promotion> = emptyList()
    /**
     * -1 means no page has loaded yet. It triggers the first load in onResume and keeps
     * loadMoreIfNeeded idle until then.
     */
    private var total: Int = -1
    /**
     * The login dialog is shown only once while logged out. The next resume hides it, and logging
     * in resets the flag.
     */
    private var loginPromptShown = false

    /** Load info about user promotions. */
    private fun loadUserPromotions() {
        // Skipped while a request is still running, so the same offset is never fetched twice.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            // Blocks the screen only when nothing is shown yet. Later pages load behind the
            // visible list.
            setLoadingType(if (promotions.isEmpty()) LoadingType.BLOCKING else LoadingType.NON_BLOCKING)
            // The offset is the number already loaded, e.g. with 20 shown the next request starts
            // from 20.
            val startFrom = promotions.size
            val result = apiRepository.getUserPromotions(startFrom)
            // Cleared before handling the result, so a failed page can be requested again.
            setLoadingType(LoadingType.NONE)
            when (result) {
                is ApiResult.Success -> {
                    promotions = promotions.plus(result.value.records)
                    total = result.value.total
                    publishUiState()
                }
                is ApiResult.Failure -> showError(ErrorType.BAD_REQUEST)
                is ApiResult.ApiNoConnection -> showError(ErrorType.BAD_CONNECTION)
            }
        }
    }

    /** Send a new ui model state to presentation layer. */
    private fun publishUiState() {
        val items: MutableList<AdapterItem> = mutableListOf()
        items.addAll(promotions.map { PromotionItem(it) })
        if (promotions.size < total) {
            items.add(LoadingItem())
        }

        uiStateFlow.update { state -> state.copy(items = items, total = total, showEmpty = items.isEmpty()) }
    }

    override fun onResume() {
        if (userManager.isLoggedIn()) {
            loginPromptShown = false
            if (total == -1) {
                loadUserPromotions()
            }
        } else if (!loginPromptShown) {
            loginPromptShown = true
            showDialog(DialogState())
        } else {
            hideDialog()
        }
    }

    /** Load new promotions if needed. */
    fun loadMoreIfNeeded() {
        if (promotions.size < total) loadUserPromotions()
    }

    /**
     * Ui state of the user promotions list
     * @property items the user promotions
     * @property total the total count of available items
     * @property showEmpty true if need to show empty state
     */
    data class UiState(val items: List<AdapterItem> = emptyList(), val total: Int = -1, val showEmpty: Boolean = false)
}
