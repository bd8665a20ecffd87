package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.UiEvent

class CheckoutViewModel(
    private val wishlistsRepository: WishlistsRepository,
) : BaseViewModel() {

    /**
     * A plain object rather than a data object, so its toString is the default class-name-and-hash
     * form, unlike the events below.
     */
    object NoOpAction : UiEvent

    /**
     * Data events compare by value, so two events carrying the same payload are equal.
     */
    data object ShowCertificateAlreadyAppliedDialog : UiEvent
    data class ShowCouponDialog(val coupon: String) : UiEvent
    data class ShowBonusDialog(val userBonuses: CheckoutCalculateResult.UserBonuses) : UiEvent
    data class ShowBonusMastercardDialog(val bonus: CheckoutCalculateResult.UserBonuses.Bonus) : UiEvent
    data class ShowCertificateDialog(val orderKey: String, val certificate: String) : UiEvent
    data class ShowConfirmOrderErrorDialog(val message: String) : UiEvent
    data object ShowConfirmCancelEditOrder : UiEvent
    data class ShowCommissionInfoDialog(val title: String, val description: String) : UiEvent
    data class ShowContactDataFragment(
        val localityAddress: LocalityAddress?,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : UiEvent

    /**
     * Unlike ShowContactDataFragment, where only localityAddress may be null, every name here may
     * be null.
     */
    data class ShowCheckoutProfileRidWebFragment(
        val firstName: String?,
        val lastName: String?,
        val secondName: String?
    ) : UiEvent

    data class ShowDeliveryEmailDialog(val email: String) : UiEvent
    data class ShowDeliveryAddressFragment(val deliveryAddress: DeliveryAddress, val showPostcode: Boolean) : UiEvent
    data class ShowDeliveryDatesDialog(val orderKey: String, val dates: List<Any>) : UiEvent
    /**
     * serviceId may be null, so handlers must cope with an error not tied to one service.
     */
    data class ShowDeliveryAddressError(val serviceId: Int?) : UiEvent
    data class ShowBankTransferAdditionalFieldsWarning(val message: String) : UiEvent

    data class ShowConfirmPhoneDialog(val phone: String) : UiEvent

    data object HighlightAcceptTerms : UiEvent
    data object ShowBankTransferRequiredAdditionalFields : UiEvent

    /**
     * Every field has a default, so PaymentUiState() is an empty payment section and updates can
     * go through copy().
     */
    data class PaymentUiState(
        val wallet: CheckoutCalculateResult.Wallet? = null,
        val paymentItems: List<Any> = emptyList(),
        val additionalFieldItems: List<Any> = emptyList(),
        val additionalFieldMessage: CheckoutCalculateResult.Order.Message? = null,
        val bankTransfer: CheckoutCalculateResult.Order.BankTransfer? = null,
        val bankTransferChecked: Boolean = false,
        val bankTransferAdditionalFieldItems: List<Any> = emptyList(),
    )

    /**
     * Not a data class, so equality is by reference and there is no copy(); either part may be
     * null independently.
     */
    class RaiseToFloorInfo(
        val serviceRaiseToFloor: CheckoutCalculateResult.Order.Delivery.Service.RaiseToFloor?,
        val raiseToFloor: RaiseToFloor?
    )
}
