package ua.com.eldera.shop.ui.checkout

import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.provider.GsonProvider
import ua.com.eldera.shop.repository.DataRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.BaseViewModel
import app.ui.views.ValidationErrors
import javax.inject.Inject

@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val wishlistsRepository: WishlistsRepository,
    private val dataRepository: DataRepository,
    private val userManager: UserManager,
    private val configurationsManager: ConfigurationsManager,
    private val apiRepository: ApiRepository,
    private val savedStateHandle: SavedStateHandle,
    private val resourceProvider: GsonProvider,
) : BaseViewModel(savedStateHandle, resourceProvider) {
    private val state = MutableStateFlow(CheckoutState())
    private val event = MutableStateFlow<Any?>(null)

    private val ordersByKey = HashMap<String, SaveOrdersRequest.Order>()
    private var orderFields = HashMap<String, HashMap<String, String>>()
    private lateinit var calculateResult: CheckoutCalculateResult
    private var initialized = false
    private val checkoutId: String = savedStateHandle["checkoutId"] ?: ""
    private val amount: Double? = savedStateHandle["amount"]

    private var isNotAuthorized: Boolean = false
    private var contactSaved: Boolean? = null
    private var lastName: String = ""
    private var secondName: String = ""
    private var firstName: String = ""
    private var phone: String = ""
    private var localityAddresses = ArrayList<LocalityAddress>()
    private var orderFlags = HashMap<String, Boolean>()

    private var ageConfirmed = false
    private var ageConfirmed2 = false

    data object CloseDelivery : BaseViewModel.Event

    data object ClosePayment : BaseViewModel.Event

    companion object

    data object HighlightAcceptTerms : BaseViewModel.Event

    data object HighlightConfirmAge : BaseViewModel.Event

    data object HighlightConfirmOfferPage : BaseViewModel.Event

    data object ShowCertificateAlreadyAppliedDialog : BaseViewModel.Event

    data class ShowConfirmPhoneDialog(val phone: String) : BaseViewModel.Event

    private suspend fun validate(): Boolean {
        val errors = ValidationErrors()

        val orders = calculateResult.orders.values
        val needAuth = orders.any { it.needAuth == true } && !userManager.isLogged

        val needVerifiedPhone = orders.any { it.needVerifiedPhone == true }
            && userManager.user.phones.none { it.isConfirmed }

        val calculatedOrders = orders.filter { it.available == true }
        // This is also true when calculateResult.orders is empty.
        val orderFieldsIsEmpty = !orders.any { it.available == true }

        val ordersKeysToValidate = calculatedOrders.map { it.key }

        // Only orders both present locally and marked available by the last calculation are
        // validated.
        val ordersToValidate = ordersByKey.values
            .filter { it.key in ordersKeysToValidate }

        var keyOrderFieldsNotValid = ""
        var keyDeliveryFieldsNotValid = ""
        var keyDeliveryRequired = ""
        var keyContactRequired = ""
        var keyPaymentRequired = ""
        var keyIntervalsRequired = ""
        var keyRecipientRequired = ""
        var keyPostalCodeRequired = ""
        var keyOrderEmailVerify = ""

        // Each key variable is overwritten on every failing order, so after the loop it holds the
        // last failing order's key for that check. An empty key means the check passed.
        ordersToValidate.forEach { order ->
            val delivery = order.delivery
            val orderCalculate = calculateResult.orders[order.key]
            // This is null when the calculate result has no entry for the order, no delivery with
            // the chosen method id, or no service under the chosen service id. Every check that
            // depends on the service is then skipped.
            val deliveryService =
                orderCalculate?.deliveries?.find {
                    it.method.id == delivery.methodId
                }?.services?.get(delivery.serviceId)

            if (delivery.methodId == null) keyDeliveryRequired = order.key

            if (delivery.isPickups) {
                if (delivery.pickupId == null) keyDeliveryRequired = order.key
            }

            if (delivery.isCourier) {
                // A null disableAddress skips the address check, the same as true. Street is
                // checked before house, but both set the same key.
                if (deliveryService != null && deliveryService.disableAddress == false) {
                    if (delivery.address?.street == null) keyDeliveryRequired = order.key
                    else if (delivery.address?.house == null) keyDeliveryRequired = order.key
                }
            }

            if (deliveryService?.needPostalCode == true) {
                if (delivery.address?.postalCode.isNullOrEmpty()) keyPostalCodeRequired = order.key
            }

            if (delivery.methodId == 8) {
                // The branches are exclusive. If a service needs both phone and email, only the
                // phone is checked.
                when {
                    deliveryService?.needPhone == true -> {
                        if (!configurationsManager.validatePattern(
                                "user_phone",
                                delivery.phone.orEmpty()
                            )
                        ) {
                            keyContactRequired = order.key
                        }
                    }

                    deliveryService?.needEmail == true -> {
                        if (!configurationsManager.validatePattern("email", delivery.email.orEmpty())) {
                            keyContactRequired = order.key
                        }
                    }
                }
            }

            // Parcel locker delivery needs a confirmed phone
            if (delivery.serviceId == 3819) {
                // The error and the dialog event are added once for each order using this service,
                // so several such orders send the dialog more than once.
                if (userManager.user.phones.none { it.isConfirmed }) {
                    errors.add("confirm_phone_pochtomat")
                    sendEvent(ShowConfirmPhoneDialog(phone))
                }
            }

            if (deliveryService?.deliveryTimes?.isNotEmpty() == true && delivery.deliveryWindowKey == null) {
                keyIntervalsRequired = order.key
            }

            val findPaymentId = findPaymentById(order.key, order.payment.id)

            if (findPaymentId == null) {
                keyPaymentRequired = order.key
            } else {
                if (findPaymentId.needEmail) {
                    // The payment email is verified when the user has no stored email or is not
                    // logged in, even if a stored email exists.
                    if (userManager.user.email.isEmpty() || userManager.isLogged.not()) {
                        val value = orderFields[order.key]?.get("payment_email").orEmpty()
                        // The user lookup runs once per call at most. After one order's email is
                        // found to belong to an existing user, later orders skip the request. The
                        // loading indicator blocks input only while the request is in flight.
                        if (configurationsManager.validatePattern("email", value) && keyOrderEmailVerify.isNullOrEmpty()) {
                            setLoadingType(LoadingType.BLOCKING)
                            val result = apiRepository.checkUsersExist(value)
                            setLoadingType(LoadingType.NONE)
                            // A failed request does not flag the email, so validation goes on as
                            // if the user did not exist.
                            if (result is ApiResult2.Success && result.data.userExist) {
                                keyOrderEmailVerify = order.key
                            }
                        }
                    }
                }
            }

            val orderAdditionalFields = orderCalculate?.additionalFields.orEmpty()
            val serviceAdditionalFields = deliveryService?.additionalFields.orEmpty()
            val bankTransferAdditionalFields = orderCalculate?.bankTransfer?.additionalFields.orEmpty()
            // This shadows the member map. An order with no entered fields is checked against an
            // empty map.
            val orderFields = orderFields[order.key] ?: HashMap()

            val listNameAdditionalFields = orderAdditionalFields.map { it.name }

            // The recipient check runs only when all three name fields are defined for the order.
            // A field whose definition is missing never counts as invalid.
            if (listNameAdditionalFields.contains("last_name") &&
                listNameAdditionalFields.contains("first_name") &&
                listNameAdditionalFields.contains("second_name")
            ) {
                val lastNameNotValid =
                    orderAdditionalFields.find { it.name == "last_name" }?.isValid(orderFields["last_name"])
                        ?.not()
                        ?: false
                val firstNameNotValid =
                    orderAdditionalFields.find { it.name == "first_name" }?.isValid(orderFields["first_name"])
                        ?.not()
                        ?: false
                val secondNameNotValid =
                    orderAdditionalFields.find { it.name == "second_name" }?.isValid(orderFields["second_name"])
                        ?.not()
                        ?: false

                val isRecipientWrong = lastNameNotValid || firstNameNotValid || secondNameNotValid
                if (isRecipientWrong) keyRecipientRequired = order.key
            }

            if (validateAdditionalFields(orderAdditionalFields, orderFields).not()) {
                keyOrderFieldsNotValid = order.key
            }

            // Bank-transfer fields count only when the order's flag is true. They are reported
            // under the order-fields key, so the payment section is shown.
            if (validateAdditionalFields(bankTransferAdditionalFields, orderFields).not()) {
                if (orderFlags[order.key] == true) keyOrderFieldsNotValid = order.key
            }

            if (validateAdditionalFields(serviceAdditionalFields, orderFields).not()) {
                keyDeliveryFieldsNotValid = order.key
            }
        }

        // This is the index in calculateResult.orders iteration order. For orders A, B, C, key "B"
        // gives 1. It gives -1 if the key is absent.
        fun findOfferPosition(key: String) =
            calculateResult.orders.values.indexOfFirst { it.key == key }

        // Only the first failing check, in priority order, is reported
        when {
            orderFieldsIsEmpty -> {
                errors.add("no_available_order")
                // No order is available to point at, so the first position is used.
                sendEvent(ShowRequiredDelivery(0))
                showMessageRes(R.string.errors_check_orders)
            }

            keyDeliveryRequired.isNullOrEmpty().not() -> {
                errors.add("delivery")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyDeliveryRequired)))
                showMessageRes(R.string.errors_check_delivery)
            }

            keyDeliveryFieldsNotValid.isNullOrEmpty().not() -> {
                errors.add("additional_fields")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyDeliveryFieldsNotValid)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyIntervalsRequired.isNullOrEmpty().not() -> {
                errors.add("intervals")
                sendEvent(
                    ShowNeedDeliveryDateIntervalsDialog(
                        findOfferPosition(
                            keyIntervalsRequired
                        ),
                        keyIntervalsRequired
                    )
                )
            }

            keyContactRequired.isNullOrEmpty().not() -> {
                errors.add("delivery_contact")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyContactRequired)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyPostalCodeRequired.isNullOrEmpty().not() -> {
                errors.add("postal_code")
                sendEvent(ShowRequiredDelivery(findOfferPosition(keyPostalCodeRequired)))
                showMessageRes(R.string.errors_check_postal_code)
            }

            keyPaymentRequired.isNullOrEmpty().not() -> {
                errors.add("payment")
                sendEvent(ShowRequiredPayment(findOfferPosition(keyPaymentRequired)))
                showMessageRes(R.string.errors_check_payment)
            }

            keyRecipientRequired.isNullOrEmpty().not() -> {
                errors.add("recipient")
                sendEvent(
                    ShowRequiredRecipient(findOfferPosition(keyRecipientRequired), keyRecipientRequired.orEmpty())
                )
                showMessageRes(R.string.errors_check_recipient)
            }

            keyOrderFieldsNotValid.isNullOrEmpty().not() -> {
                errors.add("additional_fields")
                sendEvent(ShowRequiredPayment(findOfferPosition(keyOrderFieldsNotValid)))
                showMessageRes(R.string.errors_check_fields)
            }

            keyOrderEmailVerify.isNullOrEmpty().not() -> {
                errors.add("email_user_exist")
                sendEvent(
                    ShowEmailExistDialog(
                        keyOrderEmailVerify,
                        orderFields[keyOrderEmailVerify]?.get("payment_email").orEmpty()
                    )
                )
            }

            needAuth -> {
                errors.add("need_auth")
                sendEvent(ShowNeedAuthDialog)
            }
            needVerifiedPhone -> {
                errors.add("confirm_phone")
                sendEvent(ShowConfirmPhoneDialog(phone))
            }
        }

        when {
            isPersonalInfoMissing() -> {
                errors.add("need_contact_data")
                if (contactSaved == true) {
                    sendEvent(ShowCheckoutProfileRidWebFragment(firstName, lastName, secondName))
                } else {
                    sendEvent(
                        ShowAuth(
                            phone = phone,
                            isBadgesShow = true,
                            titleRes = R.string.title_order_checkout
                        )
                    )
                }
            }
            isOrderIncomplete() -> {
                errors.add("need_contact_data")
                // The flag is cleared before the contact form opens.
                isNotAuthorized = false
                sendEvent(
                    ShowContactDataFragment(
                        recipient = localityAddresses.firstOrNull(),
                        lastName = lastName,
                        firstName = firstName,
                        phone = phone,
                    )
                )
            }
        }

        // The offer page confirmation is tracked by ageConfirmed, and the confirmation text by
        // ageConfirmed2.
        if (calculateResult.showConfirmationOfferPage.isNullOrEmpty().not() && !ageConfirmed) {
            errors.add("offer_page_not_confirmed")
            sendEvent(HighlightConfirmOfferPage)
        }

        if (calculateResult.showConfirmationText.isNullOrEmpty().not() && !ageConfirmed2) {
            errors.add("age_not_confirmed")
            sendEvent(HighlightConfirmAge)
        }

        if (calculateResult.acceptTerms == true && state.value.isAcceptTermsPL.not()) {
            errors.add("accept_terms")
            sendEvent(HighlightAcceptTerms)
        }

        // The result is true only if no check recorded an error. The events above are sent whether
        // or not it is true.
        return errors.isEmpty()
    }

}
