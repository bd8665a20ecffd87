package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.wallet.WalletViewModel
import ua.com.eldera.shop.util.ext.digitsOnly

class CheckoutViewModel @Inject constructor(
    private val apiRepository: ApiRepository,
    private val userManager: UserManager,
    private val resourceProvider: GsonProvider,
    private val client: FirebaseAnalyticsTracker,
    private val configurationsManager: ConfigurationsManager,
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    companion object

    data object CloseDelivery : Event
    data object ClosePayment : Event
    data object HighlightAcceptTerms : Event
    data object HighlightConfirmAge : Event
    data object HighlightConfirmOfferPage : Event
    data class ShowImpossibleOrdersDialog(val message: String, val link: String) : Event

    // moment after which a new wallet verification code can be requested
    private var lastUpdateTime: Long = 0L
    /**
     * Null until the session or web state has been loaded.
     */
    private var agreementAccepted: Boolean? = null

    private fun loadUserInfo() {
        // Skips the request while another load is running, so refreshes never overlap.
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.sessionFetch()
            // The loading state is cleared before the result is handled, so every branch below
            // runs unblocked.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    processing = false

                    val userResult = result.data
                    userManager.updateUser(userResult)
                    // Only the first successful fetch sets paymentAvailable; later fetches keep
                    // that value.
                    if (paymentAvailable == null) {
                        paymentAvailable = userManager.user.ridTokenExist
                    }
                    if (nipInfoFlag) {
                        agreementAccepted = checkPersonalInfoMissing()
                    }

                    userManager.user.localityAddress?.let {
                        client.recordCrashlyticsLog("city from user.localityAddress: ${it.title} ${it.mdmId}")
                        localityAddresses.add(0, it)
                    }

                    // Inserted at index 0 after the profile address, so the order's own city ends
                    // up first in localityAddresses.
                    order?.delivery?.let { delivery ->
                        client.recordCrashlyticsLog("city from editOrder: ${delivery.city} ${delivery.cityMdmId}")
                        localityAddresses.add(
                            0,
                            LocalityAddress(
                                delivery.cityMdmId!!,
                                delivery.city.orEmpty()
                            )
                        )
                    }

                    client.recordCrashlyticsLog("fetch localityAddresses: $localityAddresses")

                    // Profile names are copied only when both city and first name are still empty,
                    // so names already entered are not overwritten.
                    if (currentCity.isEmpty() && firstName.isEmpty()) {
                        lastName = userManager.user.lastName
                        firstName = userManager.user.firstName
                        secondName = userManager.user.secondName
                    }

                    // no complete phone number yet: take the auth phone, else the first one, else the country prefix
                    if (recipientPhone.digitsOnly().length < 12) {
                        recipientPhone = userManager.user.phones.firstOrNull { it.isAuth }?.title
                            ?: userManager.user.phones.firstOrNull()?.title ?: "+380 "
                    }

                    // Every order gets the profile email for payment; a null order map throws
                    // here.
                    orders.values.forEach {
                        it!!["payment_email"] = userManager.user.email
                    }
                    refreshCheckout()

                    onActivated()
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
                is ApiResult.Failure -> {
                    when (result.code) {
                        // Failure code 30 closes the screen instead of showing an error state.
                        30 -> {
                            close()
                        }
                        else -> {
                            errorType = ErrorType.BAD_REQUEST
                        }
                    }
                }
            }
        }
    }

    private fun verifyWalletPhone(code: String = "") {
        viewModelScope.launch {

            // Without a selected order, wallet or non-empty wallet phone, nothing is requested and
            // no loading state is shown.
            val order = calculateResult.orders[selectedOrderKey] ?: return@launch
            val wallet = order.wallet ?: return@launch
            val walletPhone = wallet.loginPhone ?: return@launch
            if (walletPhone.isEmpty()) return@launch

            loadingType = LoadingType.BLOCKING
            val result = apiRepository.verifyEvoPhone(code)
            loadingType = LoadingType.NONE

            when (result) {
                is ApiResult.Success -> {
                    val walletVerifyResult = result.data
                    when (walletVerifyResult.status) {
                        "code_sent" -> {
                            // nextTryAfter is in seconds; 60 gives a resend moment of now + 60000
                            // ms.
                            lastUpdateTime =
                                System.currentTimeMillis() + walletVerifyResult.nextTryAfter * 1000
                            sendEvent(
                                AuthViewModel.ShowNeedCodeDialog(
                                    R.string.code_has_been_send,
                                    walletPhone,
                                    walletVerifyResult.triesLeft,
                                    lastUpdateTime
                                )
                            )
                        }
                        "confirm_check_phone_success" -> {
                            refresh()
                            sendEvent(WalletViewModel.WalletPhoneVerifiedEvent())
                        }
                        "timeout_resend_code" -> {
                            sendEvent(WalletViewModel.WalletResendCodeEvent(walletVerifyResult.nextTryAfter))
                        }
                        else -> {
                            // Falls back to a generic message when the server sends none.
                            if (walletVerifyResult.message.isNullOrEmpty()) {
                                showMessage(R.string.rz_failed_language_error)
                            } else {
                                showMessage(walletVerifyResult.message)
                            }
                        }
                    }
                }
                is ApiResult.ConnectionError -> showMessage(R.string.rz_general_error)
                is ApiResult.Failure -> showMessage(R.string.rz_failed_language_error)
            }
        }
    }

    private fun loadWebState() {
        if (loadingType != LoadingType.NONE) return
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getWebState()
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult.Success -> {
                    // Analytics counts as enabled only when the status is "ok" and enabled is
                    // true; a null enabled counts as false.
                    analyticsEnabled = result.data.status == "ok" && result.data.enabled ?: false
                    // Both successful and failed web state loads mark the agreement as not
                    // accepted; a connection error leaves it unchanged.
                    agreementAccepted = false
                    onActivated()
                }
                is ApiResult.Failure -> {
                    analyticsEnabled = false
                    agreementAccepted = false
                }
                is ApiResult.ConnectionError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }
}
