/*
 * Turns the current user's loyalty program and bonus activity records into state for a bonus
 * history screen. reset() copies the user's loyalty program into a single state flow, which is
 * exposed as LiveData, and starts a load only while no history items are held. If the user has no
 * loyalty program, it calls emitReload instead. loadActivityData fetches the records and derives
 * display flags for each one. It then writes them together with the loading and error fields in
 * one state copy.
 */
package ua.com.eldera.shop.screen.bonus.history

import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.provider.DateProvider
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModel.ErrorType
import ua.com.eldera.shop.screen.base.BaseViewModel.LoadingType

class BonusHistoryViewModel @Inject constructor(
    private val dateProvider: DateProvider,
    private val userManager: UserManager,
    private val apiRepository: ApiRepository
) : BaseViewModel() {
    /**
     * Every change replaces the whole value through copy, so LiveData observers always receive a
     * complete state and never a partial one.
     */
    private val uiStateFlow = MutableStateFlow(BonusHistoryUiState())
    val uiState = uiStateFlow.asLiveData()

    data class BonusHistoryUiState(
        val bonusHistoryItems: List<BonusHistoryItem> = emptyList(),
        val programLoyalty: UserInfo.ProgramLoyalty? = null,
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE
    )

    override fun reset() {
        super.reset()

        userManager.user.programLoyalty
            ?.let {
                uiStateFlow.value = uiStateFlow.value.copy(programLoyalty = it)

                // An already fetched list survives repeated resets, but an empty list, whether
                // never loaded, failed or returned empty, triggers a new fetch on each reset.
                if (uiStateFlow.value.bonusHistoryItems.isEmpty()) {
                    loadActivityData()
                }
            }
            ?: emitReload()
    }

    private fun loadActivityData() {
        viewModelScope.launch {
            // The check and the BLOCKING set both run before the first suspension, so a second
            // call made while a request is in flight returns without sending a duplicate.
            if (uiStateFlow.value.loadingType != LoadingType.NONE) return@launch

            uiStateFlow.value = uiStateFlow.value.copy(loadingType = LoadingType.BLOCKING)

            when (val result = apiRepository.getUserPLActivityData()) {
                is ApiResult.Success -> {
                    // One date is read per response, so every record is judged against the same
                    // instant.
                    val currentDate = dateProvider.currentDate()
                    uiStateFlow.value = uiStateFlow.value.copy(
                        bonusHistoryItems = result.data.records.map { item ->
                            val bonus = if (item.activeBonus != 0) {
                                item.activeBonus // бонусы начисленны
                            } else {
                                item.inactiveBonus // а возможно еще не начислены, или уже сгорели
                            }
                            val remainingDays = if (item.activeTo != null && currentDate.before(item.activeTo)) {
                                // The millisecond gap is converted to whole days by truncation, so
                                // 36 hours left gives 1.
                                TimeUnit.DAYS.convert(item.activeTo.time - currentDate.time, TimeUnit.MILLISECONDS).toInt()
                            } else {
                                0
                            }
                            // The start must lie in the past and the amount must be nonzero, and
                            // the expired and still-valid flags below both build on this.
                            val isActivated = item.activeFrom != null && currentDate.after(item.activeFrom) && bonus != 0

                            // Arguments are positional, so their order must match the
                            // BonusHistoryItem constructor. remainingDays is 0 when there is no
                            // end date or it has passed, so those items also fall under the 15-day
                            // red colour.
                            BonusHistoryItem(
                                item.entityId,
                                item.date,
                                item.title,
                                item.description,
                                item.isOrder,
                                item.isOffer,
                                bonus != 0,
                                bonus,
                                item.activeFrom != null && currentDate.before(item.activeFrom) && bonus != 0, // бонусы начнут начислятся в будущем
                                item.activeFrom,
                                isActivated,
                                isActivated && item.activeTo != null && currentDate.after(item.activeTo), // бонусы сгорели
                                item.activeTo,
                                item.activeTo != null && isActivated && currentDate.before(item.activeTo), // еще не сгорели
                                remainingDays,                                                             // но сколько дней до сгорания?
                                if (remainingDays <= 15) R.color.red else R.color.rozetka_black,
                                item.paidBonus != 0,     // бонусами оплачена часть заказа
                                item.paidBonus
                            )
                        },
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.NONE
                    )
                }
                is ApiResult.Error -> {
                    // Items and loyalty data are kept; only loading is cleared and BAD_REQUEST is
                    // set.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_REQUEST
                    )
                }
                is ApiResult.ConnectionError -> {
                    // A connection failure is reported as BAD_CONNECTION, separately from a
                    // rejected request.
                    uiStateFlow.value = uiStateFlow.value.copy(
                        loadingType = LoadingType.NONE,
                        errorType = ErrorType.BAD_CONNECTION
                    )
                }
            }
        }
    }
}
