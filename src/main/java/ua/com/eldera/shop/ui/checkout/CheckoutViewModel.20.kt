package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel.Event

class CheckoutViewModel(
    private val wishlistsRepository: WishlistsRepository,
) : BaseViewModel() {

    /**
     * A plain object rather than a data object, so its toString is the default class-name-and-hash
     * form, unlike the events below.
     */
    object NoOpAction : Event

    /**
     * Data events compare by value, so two events carrying the same payload are equal.
     */
    data object ShowCertificateAlreadyAppliedDialog : Event
    data class ShowCouponDialog(val coupon: String) : Event
    data class ShowBonusDialog(val userBonuses: CheckoutCalculateResult.UserBonuses) : Event
    data class ShowBonusMastercardDialog(val bonus: CheckoutCalculateResult.UserBonuses.Bonus) : Event
    data class ShowCertificateDialog(val orderKey: String, val certificate: String) : Event
    data class ShowConfirmOrderErrorDialog(val message: String) : Event
    data object ShowConfirmCancelEditOrder : Event
    data class ShowCommissionInfoDialog(val title: String, val description: String) : Event
    data class ShowContactDataFragment(
        val localityAddress: LocalityAddress?,
        val lastName: String,
        val firstName: String,
        val phone: String
    ) : Event

    /**
     * Unlike ShowContactDataFragment, where only localityAddress may be null, every name here may
     * be null.
     */
    data class ShowCheckoutProfileRidWebFragment(
        val firstName: String?,
        val lastName: String?,
        val secondName: String?
    ) : Event

    data class ShowDeliveryEmailDialog(val email: String) : Event
    data class ShowDeliveryAddressFragment(val deliveryAddress: DeliveryAddress, val showPostcode: Boolean) : Event
    data class ShowDeliveryDatesDialog(val orderKey: String, val dates: List<Any>) : Event
    /**
     * serviceId may be null, so handlers must cope with an error not tied to one service.
     */
    data class ShowDeliveryAddressError(val serviceId: Int?) : Event
    data class ShowBankTransferAdditionalFieldsWarning(val message: String) : Event

    data class ShowConfirmPhoneDialog(val phone: String) : Event

    data object HighlightAcceptTerms : Event
    data object ShowBankTransferRequiredAdditionalFields : Event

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
