/*
 * Checkout screen state holder that keeps the buyer's contact details, per-order delivery form
 * values and the server's calculated orders, then turns them into one save-orders request.
 * saveOrders reads the `orders` map together with `calculateResult` and `deliveryFields`, all
 * looked up by the same order key. It strips each order down to the contact, address, payment and
 * purchase data that the chosen delivery and payment options accept, and sends the request through
 * `apiRepository`. On success it stores the returned orders hash, removes bought items from the
 * local cart and publishes `ordersData`; failures become events or a message. Contact fields and
 * addresses go through `savedStateHandle` so they can be restored on recreation.
 */
package ua.com.eldera.shop.screen.checkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.model.request.CalculateOrdersRequest
import ua.com.eldera.shop.api.model.request.SaveOrdersRequest
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.ConfigurationsManager
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.normalizePhone

class CheckoutViewModel(
    application: Application,
    private val apiRepository: ApiRepository,
    private val gson: Gson,
    private val configurationsManager: ConfigurationsManager,
    private val preferencesManager: PreferencesManager,
    private val savedStateHandle: SavedStateHandle,
    private val userManager: UserManager,
    private val analyticsManager: AnalyticsManager,
    private val dataManager: DataManager,
    ) : BaseViewModel(application) {

  /**
   * Keys under which saveStateArguments writes values and from which the property initializers
   * below read them back.
   */
  companion object {
    private const val ARG_LOCALITY_ADDRESSES = "arg_locality_address"

    private const val ARG_FIRST_NAME = "arg_first_name"
    private const val ARG_LAST_NAME = "arg_last_name"
    private const val ARG_SECOND_NAME = "arg_second_name"
    private const val ARG_PHONE = "arg_phone"
  }

  /**
   * Stores a copy of the address list made by toList, so later edits to `localityAddresses` do not
   * change the saved value until this runs again.
   */
  private fun saveStateArguments() {
    savedStateHandle[ARG_FIRST_NAME] = firstName
    savedStateHandle[ARG_LAST_NAME] = lastName
    savedStateHandle[ARG_SECOND_NAME] = secondName
    savedStateHandle[ARG_PHONE] = phone
    savedStateHandle[ARG_LOCALITY_ADDRESSES] = localityAddresses.toList()
  }

  /**
   * Starts as true and is passed unchanged as the last argument of SaveOrdersRequest.
   */
  private var isProcessing: Boolean = true

  /**
   * After a successful save, each entry here is wrapped in a CartPurchase and deleted from the
   * local cart; if the list is empty, nothing is deleted.
   */
  private val purchases: ArrayList<CalculateOrdersRequest.Purchase> = arrayListOf()

  /**
   * Exposed as read-only LiveData, though the instance behind it is a MutableLiveData.
   */
  val checkoutState: LiveData<CheckoutState> = MutableLiveData()
  val ordersData: MutableLiveData<List<SaveOrdersResult.Order>> = MutableLiveData()

  /**
   * Keyed by order key; saveOrders uses the same key to find the matching entries in
   * `deliveryFields` and `calculateResult.orders`.
   */
  private val orders: HashMap<String, SaveOrdersRequest.Order> = hashMapOf()

  var bonuses: CheckoutCalculateResult.Bonuses? = null

  var calculateResult: CheckoutCalculateResult = CheckoutCalculateResult()

  /**
   * For each order key, maps a form field name to its entered text, such as first_name,
   * recipient_phone, payment_email or an additional field's name.
   */
  private var deliveryFields: HashMap<String, HashMap<String, String>> = hashMapOf()
  /**
   * Falls back to an empty list when nothing was saved under the key.
   */
  private var localityAddresses: ArrayList<LocalityAddress> = ArrayList(savedStateHandle[ARG_LOCALITY_ADDRESSES] ?: emptyList())

  private var lastName: String = savedStateHandle.get<String>(ARG_LAST_NAME) ?: ""
  private var firstName: String = savedStateHandle.get<String>(ARG_FIRST_NAME) ?: ""
  private var secondName: String = savedStateHandle.get<String>(ARG_SECOND_NAME) ?: ""
  private var phone: String = savedStateHandle.get<String>(ARG_PHONE) ?: ""

  private var city: String? = null

  private var evoCards: ArrayList<EvoCard> = arrayListOf()

  private val checkoutType: String = savedStateHandle.get<String>("arg_checkout_type") ?: ""

  /**
   * Null when the handle holds no fingerprint; it is sent in the request either way.
   */
  private val fingerprint: Fingerprint? = savedStateHandle.get<Fingerprint>("arg_fingerprint")

  /**
   * Keeps the local value and the one held by dataManager in step.
   */
  private fun updateCity(city: String?) {
    this.city = city
    dataManager.setCity(city)
  }

  class ShowEmptyCart : BaseViewModel.Event
  class ShowAdditionalFieldsError : BaseViewModel.Event

  class DeliveryConfirmed : BaseViewModel.Event

  data class ShowCouponDialog(val coupon: String) : BaseViewModel.Event
  data class ShowDeliveryEmailDialog(val email: String) : BaseViewModel.Event
  data class ShowPremiumRecommendationInfo(val orderPremium: CheckoutCalculateResult.Order.OrderPremium) : BaseViewModel.Event
  data class ShowDeliveryAddressError(val methodType: String?) : BaseViewModel.Event

  /**
   * Sets blocking loading first; every result branch below resets it to NONE.
   */
  private suspend fun saveOrders() {
    loading.value = BaseViewModel.LoadingType.BLOCKING
    val ordersToSave = arrayListOf<SaveOrdersRequest.Order>()
    val listCoupons = arrayListOf<String>()
    calculateResult.coupons.mapTo(listCoupons) { it.title }

    val contactInfo = CalculateOrdersRequest.ContactInfo(firstName, lastName, phone.normalizePhone())
    // Orders that carry a premium purchase are left out of the request.
    val saveOrders = orders.values.filter { it.purchasePremium == null }
    saveOrders.forEach {
      val fields = deliveryFields[it.key]
      if (fields != null) {
        // Clears old values so ids from an earlier save attempt are not sent again.
        it.additionalFields.clear()

        val recipientFirstName = fields["first_name"] ?: ""
        val recipientLastName = fields["last_name"] ?: ""
        val recipientMiddleName = fields["second_name"] ?: ""
        val recipientPhone = (fields["recipient_phone"] ?: "").normalizePhone()

        // The middle name counts only when the buyer's own middle name is set. For example, if the
        // buyer's names and normalized phone match the recipient's, this gives false when the
        // buyer has no middle name, but true when the buyer's middle name is "Petrovych" and the
        // recipient's is empty.
        it.anotherRecipient = recipientFirstName != contactInfo.name ||
            recipientLastName != contactInfo.surname ||
            recipientPhone != contactInfo.phone ||
            (secondName.isNotEmpty() && secondName != recipientMiddleName)

        // field 10000 is not sent with the order
        calculateResult.orders[it.key]?.additionalFields?.filterNot {
          it.id == 10000
        }?.forEach { addField ->
          val value = fields[addField.name] ?: ""
          // this field holds a phone number, so it is sent normalized
          if (addField.id == 1000000097) {
            it.additionalFields.put(addField.id, value.normalizePhone())
          } else {
            it.additionalFields.put(addField.id, value)
          }
        }
      }

      // Finds the calculated delivery whose method type matches the order's, then its service by
      // serviceId.
      val orderDelivery = calculateResult.orders[it.key]?.deliveries?.find { delivery ->
        delivery.method.type == it.delivery.methodType
      }?.services?.get(it.delivery.serviceId)

      // Keeps only the contact channel the service needs, and phone wins when both are flagged;
      // with no matching service, both values stay as they are.
      if (orderDelivery != null) {
        if (orderDelivery.needPhone) {
          it.delivery.email = null
        } else if (orderDelivery.needEmail) {
          it.delivery.phone = null
        } else {
          it.delivery.phone = null
          it.delivery.email = null
        }
      }

      // A pickup sends no address and a courier sends no pickup id; other methods keep both.
      it.delivery.let { delivery ->
        when {
          delivery.isPickups() -> delivery.address = null

          delivery.isCourier() -> delivery.pickupId = null
          else -> {
          }
        }
      }

      val orderPayment = findOrderPayment(it.key, it.payment.id)
      if (orderPayment != null) {
        it.payment.processing = orderPayment.processing
        // An email is sent only when the payment needs one and the user has no stored email or no
        // session token; it can still be null if the form has no payment_email value.
        it.payment.email = if (orderPayment.needEmail && (userManager.user.email.isEmpty() || !userManager.hasSessionToken())) {
          deliveryFields[it.key]?.get("payment_email")
        } else {
          null
        }

        // A card token is kept only when token payment is allowed and the token string is not
        // empty.
        if (orderPayment.canPayWithToken == true) {
          if (it.cardToken?.token.isNullOrEmpty()) {
            it.cardToken = null
          }
        } else {
          it.cardToken = null
        }
      }

      // Only purchases marked allowBuy are sent, and they are rebuilt from the calculated result.
      val purchasesGoods = calculateResult.orders[it.key]?.purchases
          ?.filter(CheckoutCalculateResult.Order.Purchase::allowBuy)
          ?.takeIf(List<CheckoutCalculateResult.Order.Purchase>::isNotEmpty)

      // If there is no calculated order for this key, or none of its purchases can be bought, the
      // order is skipped and left out of ordersToSave.
      if (purchasesGoods.isNullOrEmpty()) return@forEach

      val purchasesSource = ArrayList<CalculateOrdersRequest.Purchase>(purchasesGoods.size)
      purchasesGoods.mapTo(purchasesSource) {
        CalculateOrdersRequest.Purchase(it)
      }

      it.purchases = purchasesSource
      ordersToSave.add(it)
    }
    // The orders hash comes from preferences, where a previous successful save stored it.
    val request = SaveOrdersRequest(ordersToSave, listCoupons, bonuses, contactInfo, checkoutType, preferencesManager.getString("orders_hash"), fingerprint, isProcessing)
    f.a.a.b("saveOrdersRequest: %s", gson.toJson(request))
    when (val result = apiRepository.saveOrders(request)) {
      is ApiResult2.Success -> {
        // The hash is replaced only when the response carries one; otherwise the old value stays.
        result.data.ordersHash?.let { preferencesManager.putString("orders_hash", it) }
        eventPurchase(result.data.orders, result.data.ordersHash)
        purchases.forEach {
          val cartPurchase = CartPurchase(it)
          dataManager.deleteCartPurchase(cartPurchase)
        }

        // Clears the city in dataManager now that the orders are placed.
        dataManager.setCity(null)
        loading.value = BaseViewModel.LoadingType.NONE
        ordersData.value = result.data.orders
      }

      is ApiResult2.ConnectionError -> {
        // A network failure only shows a message; the order data stays as it is, so the save can
        // be tried again.
        setCounter(R.string.common_no_internet)
        loading.value = BaseViewModel.LoadingType.NONE
      }

      is ApiResult2.Error -> {
        loading.value = BaseViewModel.LoadingType.NONE
        // Each error branch logs an event in the CheckoutOrderInfo category before it shows a
        // dialog; code 255 shows the buyer's full name, and the other codes pass on the server's
        // message.
        when (result.code) {
          1082 -> {
            analyticsManager.sendEvent("CheckoutOrderInfo", "no_monobank_user")
            eventSource.value = ShowNoMonobankUserDialog(result.message)
          }

          255 -> {
            analyticsManager.sendEvent("CheckoutOrderInfo", "duplication")
            eventSource.value = ShowOrderDuplicationDialog("$firstName $lastName")
          }

          else -> {
            analyticsManager.sendEvent("CheckoutOrderInfo", "error")
            eventSource.value = ShowConfirmOrderErrorDialog(result.message)
          }
        }
      }
    }
  }

  class ShowUpdateVersionDialog : BaseViewModel.Event

}
