/*
 * Checks the checkout form before orders are saved. It compares the orders the user filled in
 * (`orders`, `deliveryFields`) with the server's calculation (`calculateResult`), one order at a
 * time. It then reports a single problem to the screen as an event, chosen by a fixed priority.
 * `calculateResult` must be assigned before `validate` runs, since it is `lateinit`.
 */
package ua.com.eldera.shop.screen.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.section.TiresParamsViewModel

/**
 * Holds per-order checkout input keyed by order key and validates it against the latest
 * calculation result, emitting screen events through `_event`.
 */
class CheckoutViewModel(
	private val analyticsManager: AnalyticsManager,
	private val userManager: UserManager,
	private val configurationsManager: ConfigurationsManager,
	private val apiRepository: ApiRepository
) : BaseViewModel() {

	companion object {
		/**
		 * Error name recorded for a parcel-terminal delivery when the user has no confirmed phone.
		 */
		private const val ERROR_CONFIRM_PHONE_POCHTOMAT = "confirm_phone_pochtomat"
	}

	data class ShowRequiredDelivery(val orderPosition: Int): BaseViewModel.Event
	data class ShowConfirmPhoneDialog(val phone: String): BaseViewModel.Event
	object NeedAuthEvent: BaseViewModel.Event
	data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium): BaseViewModel.Event
	data class ShowCouponDialog(val coupon: String): BaseViewModel.Event
	class PlainEvent: BaseViewModel.Event
	object DismissEvent: BaseViewModel.Event
	data class ShowDeliveryAddressError(val methodType: String?): BaseViewModel.Event

	private var isRestored = false
	private var savedValue: String? = null
	private var isAvailable: Boolean? = null
	private var isHandled = false
	private val viewState: LiveData<ViewState> = MutableLiveData()
	/**
	 * Orders being checked out, keyed by order key; `validate` reads their delivery and payment
	 * choices.
	 */
	private val orders = HashMap<String, SaveOrdersRequest.Order>()
	private var bonuses: CheckoutCalculateResult.Bonuses? = null
	private lateinit var calculateResult: CheckoutCalculateResult
	/**
	 * Extra form values per order key, then per field name, such as "payment_email", "last_name",
	 * "first_name" and "second_name".
	 */
	private var deliveryFields = HashMap<String, HashMap<String, String>>()
	private var phone = ""

	/**
	 * Each failing check keeps only the key of the last order that failed it, because later
	 * iterations overwrite the variable. Recipient names are validated only when the calculation
	 * defines all three of last, first and second name. Otherwise the recipient check is skipped
	 * for that order.
	 */
	private suspend fun validate(): Boolean {
		val errors = TiresParamsViewModel.ValidationErrors()
		var deliveryKey = ""
		var paymentKey = ""
		var additionalKey = ""
		var recipientKey = ""
		var deliveryContactKey = ""
		var intervalsKey = ""
		var emailKey = ""

		// Check auth
		val needAuth = calculateResult.orders.values.any { it.needAuth } && !userManager.hasSessionToken()

		// Check phone confirmation
		val needConfirmPhone = calculateResult.orders.values.any { it.needVerifiedPhone } &&
				userManager.user.phones.none { it.isConfirmed }

		// Iterates over a copy of the values, so changes to `orders` during the suspending email
		// lookup do not alter this loop.
		orders.values.toList().forEach { order ->
			// Check delivery
			order.delivery.run {
				// Delivery method not chosen
				if (methodId == null) deliveryKey = order.key
				// Need choose point for pickup service
				if (isPickups && (pickupId == null)) deliveryKey = order.key
				// Need fill address for courier service
				if (isCourier && (address?.street == null || address?.house == null)) deliveryKey = order.key

				// Validate delivery contact
				if (methodId == 8 && calculateResult.orders[order.key]
							?.deliveries?.find { it.method.type == methodType }
							?.services?.get(serviceId)?.let {
								// A service needing a phone fails when `phone` misses the
								// "user_phone" pattern; otherwise one needing an email fails on a
								// bad email. When the order, delivery or service is not found, the
								// chain yields null, which `== true` treats as no error.
								if (it.needPhone) !configurationsManager.matchesPattern("user_phone", phone ?: "")
								else it.needEmail && !configurationsManager.matchesPattern("email", email ?: "")
							} == true) {
					deliveryContactKey = order.key
				}

				// Parcel terminal delivery needs a confirmed phone
				if (this.serviceId == 3819) {
					// This error is added directly rather than through the priority chain below,
					// and the dialog event may be replaced by a later assignment to
					// `_event.value`.
					if (userManager.user.phones.none { it.isConfirmed }) {
						errors.addError(ERROR_CONFIRM_PHONE_POCHTOMAT)
						_event.value = ShowConfirmPhoneDialog(this@CheckoutViewModel.phone)
					}
				}

				// Flags the order when the first delivery offering this service has non-empty
				// delivery times but no window is chosen; a failed lookup gives null, which counts
				// as empty.
				if (!calculateResult.orders[order.key]
					?.deliveries?.find { deliveries -> deliveries.services.containsKey(serviceId) }
					?.services?.get(serviceId)?.deliveryTimes.isNullOrEmpty() && deliveryWindowKey == null)
						intervalsKey = order.key
			}
			// Check payment
			val payment = findOrderPayment(order.key, order.payment.id)
			if (payment == null) {
				// No payments
				paymentKey = order.key
			} else if (payment.needEmail && (userManager.user.email.isEmpty() || !userManager.hasSessionToken())) {
				// Verify email
				(deliveryFields[order.key]?.get("payment_email") ?: "").run {
					// The existence lookup runs only for a well-formed email and only until one
					// order is flagged, with blocking loading shown around the network call. A
					// non-success result leaves the order unflagged.
					if (configurationsManager.matchesPattern("email", this) && emailKey.isEmpty()) {
						loading.value = BaseViewModel.LoadingType.BLOCKING
						val result = apiRepository.checkUserExists(this)
						loading.value = BaseViewModel.LoadingType.NONE
						if (result is ApiResult.Success) {
							result.value.run {
								if (userExist) emailKey = order.key
							}
						}
					}
				}
			}
			// Check additional fields
			(calculateResult.orders[order.key]?.additionalFields ?: ArrayList())
					.let { additionalFields ->
						(deliveryFields[order.key] ?: HashMap()).let { fields ->
							// Find recipient fields
							// Not all recipient fields present
							if (!additionalFields.any { it.name == "last_name" }
									|| !additionalFields.any { it.name == "first_name" }
									|| !additionalFields.any { it.name == "second_name" })
							// Validate fields
							else (additionalFields.find { it.name == "last_name" }?.let { !it.isValid(fields["last_name"]) } == true
								|| additionalFields.find { it.name == "first_name" }?.let { !it.isValid(fields["first_name"]) } == true
								|| additionalFields.find { it.name == "second_name" }?.let { !it.isValid(fields["second_name"]) } == true)
									.run { if (this) recipientKey = order.key }
							// Check other additional fields
							if (!validateAdditionalFields(additionalFields, fields)) additionalKey = order.key
						}
			}
		}

		// Update validation errors
		if (deliveryKey.isNotEmpty()) {
			// Only the first non-empty key in this chain is reported. For example, if one order
			// lacks delivery and another lacks payment, only the delivery problem is shown. The
			// position sent is the index in the map's iteration order.
			errors.addError("delivery")
			_event.value = ShowRequiredDelivery(orders.values.indexOfFirst { it.key == deliveryKey })
			counterId = R.string.checkout_error_no_delivery
		} else if (paymentKey.isNotEmpty()) {
			errors.addError("payment")
			_event.value = ShowRequiredPayment(orders.values.indexOfFirst { it.key == paymentKey })
			counterId = R.string.checkout_error_payment
		} else if (recipientKey.isNotEmpty()) {
			errors.addError("recipient")
			_event.value = ShowRequiredRecipient(orders.values.indexOfFirst { it.key == recipientKey }, recipientKey)
			counterId = R.string.checkout_error_recipient
		} else if (additionalKey.isNotEmpty()) {
			errors.addError("additional_fields")
			_event.value = ShowRequiredPayment(orders.values.indexOfFirst { it.key == additionalKey })
			counterId = R.string.checkout_error_additional_fields
		} else if (intervalsKey.isNotEmpty()) {
			errors.addError("intervals")
			_event.value = ShowNeedDeliveryDateIntervalsDialog(orders.values.indexOfFirst { it.key == intervalsKey }, intervalsKey)
		} else if (deliveryContactKey.isNotEmpty()) {
			errors.addError("delivery_contact")
			_event.value = ShowRequiredDelivery(orders.values.indexOfFirst { it.key == deliveryContactKey })
			counterId = R.string.checkout_error_additional_fields
		}else if (emailKey.isNotEmpty()) {
			errors.addError("email_user_exist")
			_event.value = ShowEmailExistDialog(emailKey, (deliveryFields[emailKey]?.get("payment_email") ?: ""))
		} else if (needAuth) {
			errors.addError("need_auth")
			_event.value = NeedAuthEvent
		} else if (needConfirmPhone) {
			errors.addError("confirm_phone")
			_event.value = ShowConfirmPhoneDialog(phone)
		}
		// Log error
		if (!errors.isValid()) {
			// The collected error names are sent as the event's text, only when validation fails.
			analyticsManager.trackEvent("CheckoutOrderInfo", errors.toString())
		}
		// Also false when only the parcel-terminal phone error was added inside the loop.
		return errors.isValid()
	}
}
