/*
 * Backs the wallet screen, where a user lists, adds, deletes and picks a default among saved
 * payment cards. Each wallet load fills a single UiState flow that the view watches as LiveData.
 * The same load keeps the payment widget config and a baseline of card ids. Adding a card first
 * checks the login phone through a code exchange, then turns the card data into a token with
 * PaymentsHelper and sends that token to the API. Every change that succeeds reloads the wallet,
 * and all other results reach the view as Events or messages.
 */
package ua.com.eldera.shop.ui.wallet

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import evo.tranzzo.android.sdk.view.Card
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.response.result.WalletResult
import ua.com.eldera.shop.client.FirebaseClient
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.dialogs.wallet.NewCardDialog
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper

@HiltViewModel
class WalletViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val firebaseClient: FirebaseClient,
    private val paymentsHelper: PaymentsHelper,
    private val userManager: UserManager,
    private val defaultDispatcher: CoroutineDispatcher
) : BaseViewModel() {
    
    /**
     * The state is held in one flow and each load replaces it with a copy, so a field that a
     * response does not set keeps its old value.
     */
    private val uiState = MutableStateFlow(UiState())
    val uiLiveData = uiState.asLiveData()

    /**
     * Epoch time in milliseconds after which a new code may be requested; it is passed to the code
     * dialog.
     */
    private var retryAt = 0L
    /**
     * Set after the auth screen has been shown once to a user who is not logged in, so that the
     * next such activation closes the screen instead of asking again.
     */
    private var exitRequested = false
    private var userCardIds = listOf<String>()
    private var userCardIdsLoaded = false
    /**
     * Null until the first wallet load succeeds; onNewCard and onAddCardOnline do nothing while it
     * is null.
     */
    private var tranzzoConfig: WalletResult.TranzzoConfig? = null

    /**
     * Clears the loading state before the result is handled, so that loadUserCards, which returns
     * early while loading, is not blocked.
     */
    private fun addUserCard(token: String, mask: String, expiresAt: String) = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val response = apiRepository.addUserCard(token, mask, expiresAt)
        loadingType = LoadingType.NONE
        when (response) {
            is ApiResult2.Success -> {
                // A non-empty url is handed to the view as OpenUrl; an empty one reloads the list
                // directly.
                if (response.data.url.isEmpty()) loadUserCards() else sendEvent(OpenUrl(response.data.url))
            }
            is ApiResult2.ConnectionError -> {
                showMessageRes(R.string.connection_failed)
            }
            is ApiResult2.Failure -> {
                showMessageRes(R.string.internal_error_msg)
            }
        }
    }

    private fun loadUserCards() {
        // Drops a refresh while any request shown as blocking is running, so overlapping loads
        // cannot race to write uiState.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING

            val response = apiRepository.wallet()
            loadingType = LoadingType.NONE

            when (response) {
                is ApiResult2.Success -> {
                    val cards = response.data.records
                    // Set only on the first successful load, so it keeps the first set of card ids
                    // (even an empty one) as the baseline that onBackClick compares against.
                    if (!userCardIdsLoaded) {
                        userCardIds = cards.mapNotNull { it.evoCardId }
                        userCardIdsLoaded = true
                    }
                    tranzzoConfig = response.data.tranzzoConfig

                    uiState.value = uiState.value.copy(
                        banner = response.data.banner,
                        loginPhone = response.data.loginPhone,
                        walletExist = response.data.walletExist,
                        needVerifiedPhone = response.data.needVerifiedPhone,
                        userCards = cards
                    )
                }
                is ApiResult2.ConnectionError -> {
                    errorType = ErrorType.BAD_CONNECTION
                }
                is ApiResult2.Failure -> {
                    errorType = ErrorType.BAD_REQUEST
                }
            }
        }
    }

    private fun verifyPhone(code: String) = viewModelScope.launch {
        loadingType = LoadingType.BLOCKING
        val response = apiRepository.verifyEvoPhone(code)
        loadingType = LoadingType.NONE
        when (response) {
            is ApiResult2.Success -> {
                when (response.data.status) {
                    "code_sent" -> {
                        // nextTryAfter is in seconds; for example, 60 becomes 60000 ms added to
                        // the current time.
                        retryAt = (response.data.nextTryAfter * 1000) + System.currentTimeMillis()
                        sendEvent(
                            AuthViewModel.ShowNeedCodeDialog(
                                R.string.enter_your_code,
                                uiState.value.loginPhone,
                                response.data.triesLeft,
                                retryAt
                            )
                        )
                    }
                    "confirm_check_phone_success" -> {
                        // Runs after loadingType is back to NONE, so the reload is not skipped by
                        // its guard.
                        loadUserCards()
                        sendEvent(WalletPhoneVerifiedEvent())
                    }
                    "timeout_resend_code" -> {
                        sendEvent(WalletResendCodeEvent(response.data.nextTryAfter))
                    }
                    else -> {
                        // Falls back to a generic string when the server sends no text.
                        if (response.data.message.isNullOrEmpty()) {
                            showMessageRes(R.string.error_verification_code)
                        } else {
                            showMessage(response.data.message)
                        }
                    }
                }
            }
            is ApiResult2.ConnectionError -> {
                showMessageRes(R.string.connection_failed)
            }
            is ApiResult2.Failure -> {
                showMessageRes(R.string.error_verification_code)
            }
        }
    }

    fun onBackClick() {
        // Runs on the injected dispatcher because it compares lists, and reads uiState.value only
        // once at the moment of the click.
        viewModelScope.launch(defaultDispatcher) {
            // Cards changed if the current set of card ids differs from the one loaded first
            val cardIds = uiState.value.userCards?.mapNotNull { it.evoCardId } ?: listOf()
            // Checking containment both ways ignores order and duplicates: a baseline [a, b] with
            // current [b, a] counts as unchanged, and current [a] counts as changed. When
            // userCards is still null it is treated as empty.
            val cardsChanged = !cardIds.containsAll(userCardIds) || !userCardIds.containsAll(cardIds)
            sendEvent(Close(cardsChanged))
        }
    }

    fun onBannerClick() {
        uiState.value.banner?.content?.let { sendEvent(OpenContent(it)) }
    }

    fun onCodeEntered(code: String) {
        // The sentinel "CODE_RESEND" becomes an empty code, the same call onAddCardClick makes.
        // Any other empty input is ignored.
        if (code == "CODE_RESEND") verifyPhone("")
        else if (code.isNotEmpty()) verifyPhone(code)
    }

    fun onAddCardClick() {
        // Without a login phone, the view first has to get one from the user; otherwise the code
        // exchange starts at once.
        if (uiState.value.loginPhone.isEmpty()) {
            sendEvent(RequestPhoneNumber())
        } else {
            verifyPhone("")
        }
    }

    fun onDeleteCard(evoCard: EvoCard) {
        // Loading is cleared before the result is handled, so the reload after success is not
        // dropped by the guard in loadUserCards.
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.deleteUserCard(evoCard)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> {
                    showMessageRes(R.string.card_deleted_successfully)
                    loadUserCards()
                }
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.connection_failed)
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_verification_code)
                }
            }
        }
    }

    fun onCardSelected(evoCard: EvoCard) {
        sendEvent(OpenCardDetails(evoCard))
    }

    fun onMakeDefaultCardClick(evoCard: EvoCard) {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val response = apiRepository.setDefaultUserCard(evoCard)
            loadingType = LoadingType.NONE
            when (response) {
                is ApiResult2.Success -> loadUserCards()
                is ApiResult2.ConnectionError -> {
                    showMessageRes(R.string.connection_failed)
                }
                is ApiResult2.Failure -> {
                    showMessageRes(R.string.error_verification_code)
                }
            }
        }
    }

    fun onNewCard(card: NewCardDialog.Card) {
        viewModelScope.launch {
            // With no config loaded yet, no token is requested and no loading state is shown.
            tranzzoConfig?.let { config ->
                loadingType = LoadingType.BLOCKING
                paymentsHelper.getTranzzoCardToken(config.widgetToken, Card(card.number, card.month, card.year, card.cvc), object : PaymentsHelper.TokenCallback {
                    override fun onSuccess(dataBase64: String) {
                        // Clearing loading here lets addUserCard set it again for its own request.
                        loadingType = LoadingType.NONE
                        // Needs at least 12 digits once spaces are removed, and masks digits 7 to
                        // 12: "4111 1111 1111 1111" becomes "411111******1111".
                        val mask = card.number.replace(" ", "").replaceRange(6, 12, "******")
                        // The expiry is sent as month and year joined by a slash.
                        addUserCard(dataBase64, mask, "${card.month}/${card.year}")
                    }

                    override fun onError(error: String) {
                        loadingType = LoadingType.NONE
                        firebaseClient.logException(Exception(error))
                        showMessageRes(R.string.internal_error_msg)
                    }
                })
            }
        }
    }

    fun onAddCardOnline() {
        tranzzoConfig?.let { sendEvent(OpenOnlinePayment()) }
    }

    fun onOnlinePaymentResult(status: String) {
        viewModelScope.launch {
            // Waits one second, then reloads the wallet.
            delay(1000)
            loadUserCards()
        }
    }

    fun onRefresh() = loadUserCards()

    fun onPhoneSelected(phone: String) {
        // Uses the matching saved phone of the user, which carries its id; otherwise it builds a
        // Phone from the entered text alone.
        val confirmationPhone = userManager.user.phones.firstOrNull { phone == it.title } ?: Phone(title = phone)
        sendEvent(ShowVerifyPhoneFragment(confirmationPhone.title, confirmationPhone.id))
    }

    override fun onActivated() {
        // A login resets exitRequested, so a later logout will show the auth screen again before
        // closing.
        if (userManager.isLogged()) {
            exitRequested = false
            loadUserCards()
        } else {
            if (!exitRequested) {
                exitRequested = true
                sendEvent(ShowAuth())
            } else {
                close()
            }
        }
    }

    /**
     * userCards is null before the first load and a possibly empty list after it; onBackClick
     * treats both as no cards.
     */
    data class UiState(
        val banner: WalletResult.Banner? = null,
        val loginPhone: String = "",
        val walletExist: Boolean = false,
        val needVerifiedPhone: Boolean = false,
        val userCards: List<EvoCard>? = null
    )

    class OpenCardDetails(val card: EvoCard) : Event
    class ShowRemoveCardDialog(val card: EvoCard) : Event
    class RequestPhoneNumber : Event
    class OpenOnlinePayment : Event
    class WalletPhoneVerifiedEvent : Event
    /**
     * Carries the server's nextTryAfter value.
     */
    class WalletResendCodeEvent(val seconds: Int) : Event
    /**
     * cardsChanged is the result of comparing the current card ids with the first set loaded, as
     * worked out in onBackClick.
     */
    data class Close(val cardsChanged: Boolean) : Event
    class OpenUrl(val url: String) : Event
}
