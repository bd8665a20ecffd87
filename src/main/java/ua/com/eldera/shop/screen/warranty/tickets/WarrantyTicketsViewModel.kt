/*
 * Loads a user's warranty tickets page by page through ApiRepository and exposes the result as a
 * ViewState LiveData. The accumulated tickets and the server-reported total live in the ViewModel,
 * so calling reset again republishes them without refetching. loadMore asks for the next page only
 * while fewer tickets are held than the total. Each fetch moves the state through Loading before
 * ending in Success, an empty-list Error or a request or connection Error.
 */
package ua.com.eldera.shop.screen.warranty.tickets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.WarrantyTicket
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.screen.base.BaseViewModel

class WarrantyTicketsViewModel @Inject constructor(
    private val repository: ApiRepository,
    private val analyticsManager: AnalyticsManager,
    private val userManager: UserManager,
) : BaseViewModel() {

    sealed class ViewState {
        data class Success(val tickets: List<WarrantyTicket>) : ViewState()
        data class Error(val type: ErrorType) : ViewState()
        data class Loading(val type: LoadingType = LoadingType.BLOCKING) : ViewState()
    }

    private val stateLiveData = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = stateLiveData

    private val tickets: ArrayList<WarrantyTicket> = arrayListOf()
    /**
     * Stays -1 until the first successful response, which is how reset tells "never loaded" from
     * "loaded".
     */
    private var total: Int = -1

    override fun reset() {
        if (!userManager.hasSessionToken()) emitReload()
        if (total == -1) loadTickets() else publishState()
    }

    /**
     * Loads next part of data.
     */
    fun loadMore() {
        // For example, with total 45 and 20 held, another page is fetched; once 45 are held, calls
        // do nothing.
        if (total > tickets.size) loadTickets()
    }

    private fun loadTickets() {
        viewModelScope.launch {
            // Skips the request while another fetch is still in flight, so pages are not requested
            // twice.
            if (stateLiveData.value is ViewState.Loading) return@launch
            stateLiveData.value = ViewState.Loading()
            // The count already held is the offset, so with 20 tickets loaded the next page starts
            // at 20.
            val result = with(repository) { fetchWarrantyTickets(tickets.size) }
            stateLiveData.value = ViewState.Loading(LoadingType.NONE)
            when (result) {
                is ApiResult2.Success -> {
                    tickets += result.data.records
                    total = result.data.total
                    publishState()
                }
                is ApiResult2.Error -> stateLiveData.value = ViewState.Error(ErrorType.BAD_REQUEST)
                is ApiResult2.ConnectionError -> stateLiveData.value = ViewState.Error(ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun publishState() {
        // An empty list is reported as an EMPTY error, not as Success.
        if (tickets.isEmpty()) stateLiveData.value = ViewState.Error(ErrorType.EMPTY)
        else stateLiveData.value = ViewState.Success(tickets)
    }

    fun onTicketClick(ticket: WarrantyTicket) {
    }
}
