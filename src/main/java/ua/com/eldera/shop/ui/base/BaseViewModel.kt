package ua.com.eldera.shop.ui.base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.Text
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.SingleLiveEvent
import app.ui.views.ValidationErrors

abstract class BaseViewModel : ViewModel() {
    interface Event

    /**
     * Shows the popup the user still has to see; hides the content if that popup requires it.
     */
    fun checkPopup(user: User) {
        val popup = user.findPopupToShow(items.filterIsInstance<Popup>())
        if (popup?.hideContent == true) {
            errorType = ErrorType.HIDE_CONTENT
        } else if (errorType != ErrorType.NONE) {
            errorType = ErrorType.NONE
        }
        // The event is sent after the state update, so HIDE_CONTENT is already set when the dialog
        // is requested. A null popup sends nothing.
        if (popup != null) sendEvent(ShowConfirmDialog(popup))
    }

    data class OpenLink(val url: String) : Event
    data class OpenContent(val content: Content, val closeCurrent: Boolean = false) : Event
    data class ShowOffer(
        val offer: Offer,
        val offerView: String? = null,
        val imagePosition: Int = 0,
        val searchTerm: String? = null
    ) : Event

    data class ShowOfferById(val offerId: Int) : Event
    data class ShowWishlist(val wishlistId: Int) : Event
    data class OpenUrlInBrowser(val url: String, val type: String? = null) : Event
    data class ShowWebFragment(
        val titleRes: Int? = null,
        val title: String? = null,
        val html: String? = null,
        val url: String? = null
    ) : Event

    data class ShowSectionFragment(
        val sectionId: Int,
        val title: String? = null,
        val requestParams: Map<*, *>? = null,
        val sourceOfferId: Int? = null,
        val useCarIdFilter: Boolean = false
    ) : Event

    data class ShowInfoPageByName(val pageName: String) : Event
    data class ShowAlertDialog(
        val title: Text = Text(R.string.dialog_message),
        val message: Text,
        val button: Text = Text(R.string.ok)
    ) : Event

    data class CreateWishlistNew(val offerId: Int) : Event
    data class ChooseWishlistNew(val offerId: Int) : Event
    data class ShowAuth(
        val phone: String = "",
        val email: String = "",
        val showPersonalInfoAfterRegistration: Boolean = true,
        val showSignUpTab: Boolean = false,
        val authWebOnly: Boolean = false,
        @StringRes val authWebMessageResId: Int = -1
    ) : Event

    data class ShowPageFragment(val name: String) : Event
    data class ShowVerifyPhoneFragment(val phone: String, val phoneId: Int?) : Event
    data class ShowAdvertisedInfoDialog(val advertisedInfo: AdvertisedInfo) : Event
    data class ShareLink(val url: String) : Event
    data class ShowComparison(val sectionId: Int) : Event
    /**
     * A resId of -1 means no resource, so the text field is used instead.
     */
    data class ShowMessage(val text: String? = null, @StringRes val resId: Int = -1) : Event
    data class ShowToast(val text: String? = null, @StringRes val resId: Int = -1) : Event
    data class ShowErrors(val errors: ValidationErrors) : Event
    data class ChangeListDisplayType(val listDisplayType: Int) : Event
    data class ShowConfirmDialog(val popup: Popup) : Event
    data class ShowForbiddenContentDialog(val message: String) : Event
    data class ShowChooseCity(val saveAsUserCity: Boolean = true) : Event
    data class ShowDialer(val phone: String) : Event
    data class ShowGPayCardChooser(
        val amount: String,
        val gateway: String,
        val gatewayMerchantId: String
    ) : Event

    data object Close : Event
    data object RecreateActivity : Event
    data object ShowOrders : Event
    data object ShowCart : Event
    data object ShowPlayMarket : Event
    data object ScrollToBegin : Event
    data object NavigateHome : Event

    enum class LoadingType { BLOCKING, NON_BLOCKING, NONE }
    enum class ErrorType { BAD_CONNECTION, BAD_REQUEST, EMPTY, HIDE_CONTENT, NONE }

    data class BaseState(
        val loadingType: LoadingType = LoadingType.NONE,
        val errorType: ErrorType = ErrorType.NONE,
    )

    private val mutableLiveData = SingleLiveEvent<Any>()
    val liveData: LiveData<Any> = mutableLiveData

    /**
     * The state is exposed only as a Flow, so outside code can read it but not change it. It
     * changes only through the two setters below.
     */
    private val mutableState = MutableStateFlow(BaseState())
    val state: Flow<BaseState> = mutableState

    /**
     * This channel has default (rendezvous) capacity, so each send suspends until a collector
     * takes the event. receiveAsFlow gives every event to only one collector.
     */
    private val eventChannel = Channel<Event>()
    val eventFlow: Flow<Event> = eventChannel.receiveAsFlow()

    protected var items: List<Any> = emptyList()

    var active: Boolean = false
        private set

    // Setting an error type always clears the loading state
    var errorType: ErrorType
        get() = mutableState.value.errorType
        set(value) {
            mutableState.update { it.copy(loadingType = LoadingType.NONE, errorType = value) }
        }

    // Setting a loading type always clears the error state
    var loadingType: LoadingType
        get() = mutableState.value.loadingType
        set(value) {
            mutableState.update { it.copy(loadingType = value, errorType = ErrorType.NONE) }
        }

    fun activate() {
        // The flag is set before the hook runs, so overrides already see the new value of active.
        active = true
        onActivated()
    }

    fun deactivate() {
        // The flag is cleared before the hook runs, so overrides already see the new value of
        // active.
        active = false
        onDeactivated()
    }

    open fun onActivated() {}
    open fun onDeactivated() {}

    open fun onAdapterAction(action: ItemsListAdapter.ListEvent) {}

    fun sendEvent(event: Event) {
        // Sending inside a launched coroutine keeps callers from blocking while no collector is
        // attached. Pending sends are cancelled along with viewModelScope.
        viewModelScope.launch { eventChannel.send(event) }
    }

    open fun close() {
        sendEvent(Close)
    }

    fun showCart() {
        sendEvent(ShowCart)
    }

    fun showMessageRes(@StringRes resId: Int) {
        sendEvent(ShowMessage(resId = resId))
    }

    fun showMessage(text: String) {
        sendEvent(ShowMessage(text = text))
    }

    /** A message of a string resource, as the earlier profile's view models show one. */
    fun showMessage(@StringRes resId: Int) = showMessageRes(resId)

    /** The loading state, under the names the earlier profile's view models set and read it. */
    @JvmName("applyLoadingType")
    fun setLoadingType(type: LoadingType) {
        loadingType = type
    }

    @JvmName("currentLoadingType")
    fun getLoadingType(): LoadingType = loadingType

    /** The screen shows this error (bad connection, bad request …) in place of its content. */
    fun showError(type: ErrorType) {
        errorType = type
    }

    /** A failed request's message, of a string resource. */
    fun showError(@StringRes resId: Int) = showMessageRes(resId)

    /** The screen has nothing to show. */
    fun showEmpty() {
        errorType = ErrorType.EMPTY
    }

    /**
     * The sign-in dialog of a screen that needs a signed-in user: shown while the user is signed out, hidden when the
     * screen comes back to the front still signed out.
     */
    data class DialogState(val visible: Boolean = true) : Event

    fun showDialog(state: DialogState) = sendEvent(state)

    fun hideDialog() = sendEvent(DialogState(visible = false))

    /** The error state, under the name the earlier profile's view models set it. */
    @JvmName("applyErrorType")
    fun setErrorType(type: ErrorType) {
        errorType = type
    }

    /** A failed request's message, of a string resource or as the server gave it. */
    fun showErrorRes(@StringRes resId: Int) = showMessageRes(resId)

    fun showErrorMessage(message: String) = showMessage(message)

    /** A load that the server refused: the screen says the request failed and keeps what it shows. */
    fun showLoadError() = showMessageRes(R.string.request_failure)

    /** The fields of a form that fail their input patterns, by name. */
    data class ValidationErrorEvent(val errors: app.ui.views.ValidationErrors) : Event

    /** sendEvent under the name that the earlier profile's view models call it. */
    fun postEvent(event: Event) = sendEvent(event)

    /**
     * The earlier profile's view models load here (onLoad, initViewModel) and again when their screen comes back to
     * the front (onResume); their fragments' base ViewModelFragment, which stands nowhere yet, is what would call them.
     */
    open fun onLoad() {}

    open fun initViewModel() {}

    open fun onResume() {}
}
