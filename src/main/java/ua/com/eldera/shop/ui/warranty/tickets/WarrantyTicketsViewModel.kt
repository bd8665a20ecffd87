/*
 * Loads the logged-in user's warranty tickets page by page and publishes loading, success, empty
 * or error states through LiveData. onActivated checks login first: it asks for authorisation
 * once, and closes the screen if the user is still logged out on the next activation. Loaded
 * tickets build up in one list. Its size is the offset for the next request, and the server's
 * total decides whether more pages remain.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.WarrantyTicket
import ua.com.eldera.shop.ui.base.BaseViewModel

@HiltViewModel
class WarrantyTicketsViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager
) : BaseViewModel() {

    private val _state = MutableLiveData<ViewState>()
    val stateLiveData: LiveData<ViewState>
        get() = _state

    private val tickets = mutableListOf<WarrantyTicket>()

    // -1 until the first page has been loaded
    private var total = -1
    private var loginRequested = false

    /**
     * Does nothing before the first load, since -1 is never above the size. Example: with total 25
     * and 20 loaded, it requests offset 20.
     */
    fun loadMoreIfNeeded() {
        if (total <= tickets.size) return
        loadTickets()
    }

    override fun onActivated() {
        if (userManager.isLogged()) {
            loginRequested = false
            // The first activation loads from the server; later ones republish the cached list
            // without a request.
            if (total == -1) loadTickets() else publishState()
        } else if (!loginRequested) {
            loginRequested = true
            sendEvent(ShowAuth())
        } else {
            // login was already requested and the user is still not logged in
            close()
        }
    }

    private fun loadTickets(): Job = viewModelScope.launch {
        // Skips the call while a request is running, so scrolling cannot start two overlapping
        // page loads.
        if (_state.value is ViewState.LoadingState) return@launch

        _state.value = ViewState.LoadingState()
        val result = apiRepository.warrantyTickets(tickets.size)
        // Clears the blocking loader before the result state replaces it.
        _state.value = ViewState.LoadingState(LoadingType.NONE)
        when (result) {
            is ApiResult2.Success -> {
                tickets.addAll(result.data.records)
                total = result.data.total
                publishState()
            }
            is ApiResult2.Failure -> {
                // Keeps the loaded tickets and total, so a later call retries from the same
                // offset.
                _state.value = ViewState.ErrorState(ErrorType.BAD_REQUEST)
            }
            is ApiResult2.ConnectionError -> {
                _state.value = ViewState.ErrorState(ErrorType.BAD_CONNECTION)
            }
        }
    }

    private fun publishState() {
        // An empty result after loading is reported as an EMPTY error rather than an empty
        // success.
        if (tickets.isEmpty()) {
            _state.value = ViewState.ErrorState(ErrorType.EMPTY)
        } else {
            _state.value = ViewState.SuccessState(tickets)
        }
    }

    /**
     * Each state's toString gives a short label naming its contents.
     */
    sealed class ViewState {
        data class LoadingState(val type: BaseViewModel.LoadingType = BaseViewModel.LoadingType.BLOCKING) : ViewState() {
            override fun toString(): String = "Loading(type=$type)"
        }

        data class SuccessState(val tickets: List<WarrantyTicket>) : ViewState() {
            override fun toString(): String = "Success(tickets=$tickets)"
        }

        data class ErrorState(val type: BaseViewModel.ErrorType) : ViewState() {
            override fun toString(): String = "Error(type=$type)"
        }
    }
}
