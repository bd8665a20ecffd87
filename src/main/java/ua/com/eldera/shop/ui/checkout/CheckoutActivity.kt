/*
 * Runs a multi-step checkout in one activity: contact data, order summary, delivery and payment,
 * each kept as a tagged fragment in the fragment manager. The screen is the view and router of
 * CheckoutPresenter. The presenter pushes data through the show and open methods, which forward it
 * to whichever step fragment is currently added. Fragment and dialog callbacks are relayed back to
 * the presenter. The presenter is built from the cart extras or restored from saved state in
 * onCreate, bound on every resume and paused on pause and on save. Google Pay readiness is checked
 * at creation, and results from payment and other screens return through onActivityResult, sorted
 * by request code.
 */
package ua.com.eldera.shop.ui.checkout

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.ContactData
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.Card
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.DeliveryAddress
import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.checkout.contacts.ContactDataFragment
import ua.com.eldera.shop.ui.checkout.delivery.DeliveryFragment
import ua.com.eldera.shop.ui.checkout.delivery.address.AddressActivity
import ua.com.eldera.shop.ui.checkout.delivery.pickupsnew.PickupsActivity
import ua.com.eldera.shop.ui.checkout.dialogs.BonusesDialog
import ua.com.eldera.shop.ui.checkout.dialogs.CertificateDialog
import ua.com.eldera.shop.ui.checkout.dialogs.CheckoutDialogs
import ua.com.eldera.shop.ui.checkout.dialogs.CouponDialog
import ua.com.eldera.shop.ui.checkout.dialogs.DeliveryInfoDialog
import ua.com.eldera.shop.ui.checkout.dialogs.PaymentCardDialog
import ua.com.eldera.shop.ui.checkout.dialogs.PhoneDialog
import ua.com.eldera.shop.ui.checkout.dialogs.PromoCodeDialog
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.ui.checkout.orders.CheckoutFragment
import ua.com.eldera.shop.ui.checkout.orders.CheckoutItem
import ua.com.eldera.shop.ui.checkout.orders.PremiumRecommendationFragment
import ua.com.eldera.shop.ui.checkout.orders.recipient.RecipientActivity
import ua.com.eldera.shop.ui.checkout.PaymentFragment
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.infopage.InfoPageActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.thankyou.ThankYouActivity
import ua.com.eldera.shop.ui.verifyphone.VerifyPhoneActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.showAlert
import ua.com.eldera.shop.utils.exts.showAlertRes
import ua.com.eldera.shop.utils.exts.isPlayServicesAvailable
import app.ui.ext.hideKeyboard

/**
 * Implements the presenter's view and router contracts and the listener interfaces of the checkout
 * dialogs and step actions, so user input from those pieces reaches this activity and is relayed
 * to the single presenter.
 */
class CheckoutActivity : CheckoutBaseActivity(), CheckoutView, CheckoutRouter,
    CertificateDialog.CertificateDialogListener,
    OrderActions,
    PaymentActions,
    ContactActions,
    CouponDialog.CouponDialogListener,
    BonusesDialog.BonusesDialogListener,
    PhoneDialog.PhoneDialogListener,
    PromoCodeDialog.PromoCodeDialogListener,
    PaymentCardDialog.PaymentCardDialogListener,
    DeliveryInfoDialog.DeliveryInfoDialogListener,
    CheckoutDialogs.CheckoutDialogListener {

    /**
     * Assigned once in onCreate, either restored from saved state or built from the intent. Every
     * forwarding method, dialog button and relay below dereferences it, so none of them may run
     * before onCreate has assigned it.
     */
    private lateinit var presenter: CheckoutPresenter

    /**
     * Stays null unless Google Play services are available and checkGooglePayReady has created it.
     * While it is null, openGooglePay does nothing.
     */
    private var paymentsClient: PaymentsClient? = null

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the activity result API requires.
     */
    private val chooseCityLauncher: ActivityResultLauncher<ChooseCityActivity.ChooseCityContract.ChooseCityInput> =
        registerForActivityResult(ChooseCityActivity.ChooseCityContract()) { data ->
            if (data != null) {
                // A null result is ignored, so the current locality only changes when a city input
                // actually comes back.
                presenter.setLocality(data)
            }
        }

    // the verification result is not used here
    private val verifyPhoneLauncher: ActivityResultLauncher<VerifyPhoneActivity.VerifyPhoneContract.VerifyPhoneInput> =
        registerForActivityResult(VerifyPhoneActivity.VerifyPhoneContract()) {}

    /**
     * Mirrors the resource last passed to setTitle, so it can be saved under the "title" key and
     * reapplied after recreation. The default matches the contact data step that onCreate opens
     * first.
     */
    @StringRes
    private var titleRes = R.string.contact_data_title

    override fun getLayoutId(): Int {
        return R.layout.activity_checkout
    }

    override fun getScreenName(): String {
        return "Checkout"
    }

    // SHOW

    override fun showAgreements(agreements: List<CheckoutCalculateResult.Agreement>) {
        // Like the other forwarding methods, this does nothing while the CheckoutFragment is not
        // added, because findCheckoutFragment returns null for a missing or detached fragment and
        // the safe call skips the update.
        findCheckoutFragment()?.showAgreements(agreements)
    }

    override fun showCartCount(count: Int) {
        findCheckoutFragment()?.setCartCount(count)
    }

    override fun showProductCount(count: Int) {
        findCheckoutFragment()?.setProductCount(count)
    }

    override fun showCoupons(coupons: List<CheckoutCalculateResult.Coupon>, emptyCoupon: Boolean) {
        findCheckoutFragment()?.showCoupons(coupons, emptyCoupon)
    }

    override fun showBonuses(total: CheckoutCalculateResult.Bonuses, selected: CheckoutCalculateResult.Bonuses) {
        findCheckoutFragment()?.showBonuses(total, selected)
    }

    override fun showTotalCost(totalCost: CheckoutCalculateResult.TotalCost, orderCount: Int, warningText: String) {
        findCheckoutFragment()?.showTotalCost(totalCost, orderCount, warningText)
    }

    override fun showOrderItems(items: List<CheckoutItem>) {
        findCheckoutFragment()?.showOrderItems(items)
    }

    override fun showDeliveryDate(orderCount: Int, orderKey: String) {
        findCheckoutFragment()?.showDeliveryDate(orderCount, orderKey)
    }

    override fun showError(messageRes: Int) {
        // The positive button calls orderWithoutPremium and the negative one calls
        // onRepeatBuyPremiumClick. The message text is whatever resource the presenter picked.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.common_attention)
            .setMessage(messageRes)
            .setPositiveButton(R.string.cart_pay_button_text) { _, _ -> presenter.orderWithoutPremium() }
            .setNegativeButton(R.string.common_try_again) { _, _ -> presenter.onRepeatBuyPremiumClick() }
            .create()
            .show()
    }

    override fun showAdditionalFields(additionalFieldItems: List<AdditionalFieldItem>, message: CheckoutCalculateResult.Order.Message?) {
        // Additional fields live on the payment step, so they are dropped if that fragment has not
        // been added yet.
        findPaymentFragment()?.showAdditionalFields(additionalFieldItems, message)
    }

    override fun showDatePicker(additionalFieldItem: AdditionalFieldItem) {
        // The stored value is read as dd-MM-yyyy. An empty or unparsable value leaves the calendar
        // at the current moment, so the picker opens on today.
        val value = additionalFieldItem.value
        val calendar = Calendar.getInstance()
        if (value.isNotEmpty()) {
            try {
                val date = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(value)
                if (date != null) {
                    calendar.time = date
                    // MaterialDatePicker selections are UTC midnight, but parse produced local
                    // midnight, so the zone offset at that instant is added back. For a zone two
                    // hours ahead of UTC, local midnight is 22:00 UTC of the previous day, and
                    // adding two hours gives 00:00 UTC of the stored day.
                    val zone = TimeZone.getDefault()
                    calendar.timeInMillis = calendar.timeInMillis + zone.getOffset(calendar.timeInMillis)
                }
            } catch (e: ParseException) {
                // A malformed value is only logged, and the picker then opens on the current date
                // instead of failing.
                e.printStackTrace()
            }
        }
        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(additionalFieldItem.additionalField.title)
            .setSelection(calendar.timeInMillis)
            .build()
        // The selection is UTC-based milliseconds, so formatting in UTC returns the picked day in
        // the same dd-MM-yyyy form that the parser above reads. The item is changed in place
        // before the presenter is told.
        picker.addOnPositiveButtonClickListener { selection ->
            additionalFieldItem.value = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date(selection))
            presenter.onAdditionalFieldChanged(additionalFieldItem)
        }
        picker.show(supportFragmentManager, picker.toString())
    }

    override fun showPremiumRecommendation(orderPremium: CheckoutCalculateResult.Order.OrderPremium) {
        // The title is set first so titleRes records it. The fragment is then added under the tag
        // that findPremiumFragment and the back handler's removeFragment look up.
        setTitle(R.string.common_premium_subscription)
        addFragment(PremiumRecommendationFragment.newInstance(orderPremium), "PremiumRecommendationFragment")
    }

    override fun showPaymentUnavailable(@StringRes messageRes: Int, paymentTitle: String, sum: Int) {
        // The resource is formatted with two arguments, the payment title and the sum passed
        // through formatPrice.
        val unavailableMessage = getString(messageRes, paymentTitle, sum.formatPrice())
        showAlert(getString(R.string.payment_unavailable_payment), unavailableMessage)
    }

    override fun showOfferFulfillment() {
        // Builds a two-point message, each point followed by a new line, and shows it under the
        // offer fulfillment title.
        val builder = SpannableBuilder().bold().withContext(this)
        val offerFulfillment = builder.text(getString(R.string.offer_fulfillment_description_point_1))
            .newLine().bold().bold().withContext(this)
            .text(getString(R.string.offer_fulfillment_description_point_2))
            .newLine()
            .build()
        showAlert(getString(R.string.offer_fulfillment_title), offerFulfillment)
    }

    override fun showOrderError(message: String) {
        // An empty message falls back to the generic request failure text, so the alert body is
        // never blank.
        val errorMessage = if (message.isEmpty()) getString(R.string.request_failure) else message
        showAlert(getString(R.string.checkout_confirm_order_error_title), errorMessage)
    }

    /**
     * Positive pays for the duplicate order, negative empties the cart, and neutral only closes the dialog.
     */
    override fun showDuplicateOrderDialog(userTitle: String) {
        // The user title is inserted into the message resource and rendered as HTML.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.checkout_order_duplication_title)
            .setMessage(getString(R.string.checkout_order_duplication_message, userTitle).fromHtml())
            .setPositiveButton(R.string.cart_pay_button_text) { _, _ -> presenter.payDuplicateOrder() }
            .setNegativeButton(R.string.orders_title) { _, _ -> presenter.onEmptyCart() }
            .setNeutralButton(R.string.common_close, null)
            .create()
            .show()
    }

    override fun showCertificateApplied() {
        showAlertRes(messageRes = R.string.checkout_certificate_already_applied)
    }

    override fun showAuthRequired() {
        // Only the positive button acts, sending the user to sign-in through the presenter; cancel
        // just dismisses.
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.checkout_need_auth)
            .setPositiveButton(R.string.no_auth_authorization) { _, _ -> presenter.onSignInClick() }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    override fun showContactData(contactData: ContactData) {
        findContactDataFragment()?.showContactData(contactData)
    }

    override fun refreshContactData() {
        findContactDataFragment()?.refresh()
    }

    override fun showContactError(messageRes: Int) {
        findContactDataFragment()?.showError(messageRes)
    }

    override fun showContactFieldError(fieldId: Int) {
        findContactDataFragment()?.showFieldError(fieldId)
    }

    override fun showPhoneExistsDialog(phone: String) {
        // The negative button opens the auth chooser with the phone as login. The positive one
        // asks the contact fragment to let the user change the phone, and does nothing if that
        // fragment is gone.
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(R.string.contact_data_phone_user_exist, phone).fromHtml())
            .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ -> openAuth(phone) }
            .setPositiveButton(R.string.checkout_change_phone) { _, _ -> findContactDataFragment()?.changePhone() }
            .create()
            .show()
    }

    override fun showEmailExistsDialog(orderKey: String, email: String) {
        // The email-exists line starts bold, and the HTML detail text naming the email follows on
        // a new line.
        val builder = SpannableBuilder().span(StyleSpan(Typeface.BOLD))
        val message = builder.text(getString(R.string.common_error_email_exist))
            .newLine().bold().bold()
            .append(getString(R.string.contact_data_user_exist_message, email).fromHtml())
            .build()
        // The negative button opens auth with the email as login. The positive one has the
        // presenter clear the payment email of the given order.
        MaterialAlertDialogBuilder(this)
            .setMessage(message)
            .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ -> openAuth(email) }
            .setPositiveButton(R.string.checkout_change_email) { _, _ ->
                presenter.clearPaymentEmail(orderKey, email)
            }
            .create()
            .show()
    }

    override fun showPhoneError(messageRes: Int) {
        findContactDataFragment()?.showPhoneError(messageRes)
    }

    override fun showPaymentInfo(message: String?) {
        // The possibly null message is handed straight to PromoCodeDialog.
        PromoCodeDialog.show(supportFragmentManager, message)
    }

    override fun showPaymentMethods(methodsItems: List<CheckoutPresenter.DeliveryOption>, selectedPayment: String?) {
        findDeliveryFragment()?.showMethods(methodsItems, selectedPayment)
    }

    override fun showMessageDialog(message: String) {
        // The message is rendered as HTML, with a single OK button that only dismisses.
        MaterialAlertDialogBuilder(this)
            .setMessage(message.fromHtml())
            .setPositiveButton(R.string.common_ok, null)
            .create()
            .show()
    }

    override fun showDeliveryServices(services: List<CheckoutCalculateResult.Order.Delivery.Service>, orderCount: Int) {
        findDeliveryFragment()?.showServices(services, orderCount)
    }

    override fun showPickups(pickups: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>) {
        // Pickups are shown in a separate activity rather than inside the delivery fragment.
        PickupsActivity.start(this, pickups)
    }

    override fun showDeliveryDates(orderKey: String, dates: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime>) {
        // Titles are built in list order, so the tapped index which addresses the same entry in
        // dates. Choosing a date opens a second list with that date's intervals.
        val dateTitles = dates.map { it.title }.toTypedArray()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delivery_choose_date)
            .setItems(dateTitles) { _, which -> showDeliveryIntervals(orderKey, dates[which].intervals) }
            .show()
    }

    /**
     * Second stage of the time chooser: tapping an interval sends its deliveryWindowKey with the
     * order key to the presenter. Dismissing either list sets nothing.
     */
    fun showDeliveryIntervals(orderKey: String, intervals: List<CheckoutCalculateResult.Order.Delivery.Service.DeliveryTime.Interval>) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.delivery_choose_time)
            .setItems(intervals.map { it.title }.toTypedArray()) { _, which ->
                presenter.setDeliveryTime(orderKey, intervals[which].deliveryWindowKey)
            }
            .show()
    }

    override fun showDeliveryIntervalError(orderKey: String) {
        // The only button reopens the delivery time chooser for the same order through the
        // presenter.
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.checkout_delivery_interval_error)
            .setPositiveButton(R.string.common_select) { _, _ -> presenter.showDeliveryTimes(orderKey) }
            .create()
            .show()
    }

    override fun showPayments(payments: List<CheckoutCalculateResult.Order.Payment>, orderCount: Int) {
        // Both payment lists go to the payment step and are lost if it is not added.
        findPaymentFragment()?.showPayments(payments, orderCount)
    }

    override fun showCardPayments(methods: List<CheckoutCalculateResult.Order.Payment>, selectedPayment: Int?, cards: List<Card>?, selectedCard: String?) {
        findPaymentFragment()?.showCardPayments(methods, selectedPayment, cards, selectedCard)
    }

    override fun showCertificateDialog(orderKey: String, certificate: String) {
        CertificateDialog.show(supportFragmentManager, orderKey, certificate)
    }

    override fun showCouponInfo(coupon: String) {
        CouponDialog.show(supportFragmentManager, coupon)
    }

    override fun showPhoneDialog(phone: String) {
        PhoneDialog.show(supportFragmentManager, phone)
    }

    override fun showBonusesDialog(total: CheckoutCalculateResult.Bonuses, selected: CheckoutCalculateResult.Bonuses) {
        BonusesDialog.show(supportFragmentManager, total, selected)
    }

    override fun showDeliveryAddressError(error: String?) {
        findDeliveryFragment()?.showAddressError(error)
    }

    override fun showDeliveryMessage(message: String?) {
        findDeliveryFragment()?.showMessage(message)
    }

    override fun showDeliveryInfoDialog() {
        DeliveryInfoDialog.show(supportFragmentManager)
    }

    // OPEN

    override fun verifyPhone(phone: Phone) {
        // The launcher's callback is empty, so nothing here follows the verification screen.
        verifyPhoneLauncher.launch(VerifyPhoneActivity.VerifyPhoneContract.VerifyPhoneInput(phone))
    }

    override fun openCitySelection() {
        // Tracks the region screen before launching; the chosen locality arrives in
        // chooseCityLauncher's callback.
        analyticsManager.trackScreen("CheckoutSelectRegion")
        chooseCityLauncher.launch(ChooseCityActivity.ChooseCityContract.ChooseCityInput())
    }

    override fun openAddressEditor(deliveryAddress: DeliveryAddress) {
        AddressActivity.start(this, deliveryAddress)
    }

    override fun openCheckoutStep() {
        // On first use the fragment is added with no callback. When it already exists, it is shown
        // again and onCheckoutStepChanged tells the presenter through onCheckoutBack, the same
        // call the back handler makes when leaving delivery or payment.
        val fragment = findCheckoutFragment()
        if (fragment == null) {
            addFragment(CheckoutFragment(), "CheckoutFragment")
        } else {
            showFragment(fragment)
            onCheckoutStepChanged()
        }
        setTitle(R.string.checkout_title)
        // Delivery and payment are hidden so the summary is the visible step, whichever step was
        // open before.
        findDeliveryFragment()?.let { hideFragment(it) }
        findPaymentFragment()?.let { hideFragment(it) }
    }

    override fun openDeliveryStep() {
        analyticsManager.trackScreen("CheckoutDelivery")
        // Unlike openCheckoutStep, this hides no other step. Re-showing an existing fragment asks
        // the presenter to resume delivery through onDeliveryConfirmed; a newly added fragment
        // gets no such call here.
        val fragment = findDeliveryFragment()
        if (fragment == null) {
            addFragment(DeliveryFragment(), "DeliveryFragment")
        } else {
            showFragment(fragment)
            onDeliveryConfirmed()
        }
        setTitle(R.string.delivery_chooser)
    }

    override fun openPaymentStep() {
        analyticsManager.trackScreen("CheckoutPayment")
        // Re-showing an existing payment fragment calls onPaymentReady, which has the presenter
        // refresh the date fields.
        val fragment = findPaymentFragment()
        if (fragment == null) {
            addFragment(PaymentFragment(), "PaymentFragment")
        } else {
            showFragment(fragment)
            onPaymentReady()
        }
        setTitle(R.string.payment_chooser)
    }

    override fun openRecipientEditor(contact: DeliveryRecipient, recipient: DeliveryRecipient) {
        RecipientActivity.start(this, contact, recipient)
    }

    override fun openGooglePay(amount: String, gateway: String, gatewayMerchantId: String) {
        // The field is read once into a local, so the null check and the call use the same client.
        val client = paymentsClient
        if (client != null) {
            val request = PaymentsHelper.paymentDataRequest(amount, gateway, gatewayMerchantId)
            val loadPaymentDataTask = client.loadPaymentData(request)
            // resolveTask shows the Google Pay sheet, and its outcome returns to onActivityResult
            // under request code 129, the value checked there.
            AutoResolveHelper.resolveTask(loadPaymentDataTask, this, 129)
        }
    }

    override fun openAgreement(url: String) {
        WebActivity.start(this, getString(R.string.checkout_agreement_more), url = url)
    }

    override fun openInfoPage(pageName: String) {
        InfoPageActivity.start(this, pageName)
    }

    override fun openOnlinePayment(paymentId: Int, url: String, params: HashMap<String, Any>?) {
        // ThankYouPage is passed as the final argument to the online payment screen.
        OnlinePaymentActivity.start(this, paymentId, url, params, "ThankYouPage")
    }

    override fun openThankYou(orders: List<SaveOrdersResult.Order>) {
        ThankYouActivity.start(this, orders)
    }

    override fun openOrders() {
        // Opens the main screen on the MORE tab with directions to the orders list.
        MainActivity.start(this, Tab.MORE, OrdersFragment.toDirections())
    }

    override fun openAuth(login: String) {
        // The auth chooser gets the login to prefill and request code 101.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, login, 101)
    }

    // GETTERS

    private fun findContactDataFragment(): ContactDataFragment? {
        // All five lookups follow the same rule: a fragment is returned only when the tag matches,
        // the type is right and it is currently added. Otherwise the result is null and the
        // safe-call forwarding does nothing.
        val fragment = supportFragmentManager.findFragmentByTag("ContactDataFragment")
        return if (fragment is ContactDataFragment && fragment.isAdded) fragment else null
    }

    private fun findDeliveryFragment(): DeliveryFragment? {
        val fragment = supportFragmentManager.findFragmentByTag("DeliveryFragment")
        return if (fragment is DeliveryFragment && fragment.isAdded) fragment else null
    }

    private fun findCheckoutFragment(): CheckoutFragment? {
        val fragment = supportFragmentManager.findFragmentByTag("CheckoutFragment")
        return if (fragment is CheckoutFragment && fragment.isAdded) fragment else null
    }

    private fun findPaymentFragment(): PaymentFragment? {
        val fragment = supportFragmentManager.findFragmentByTag("PaymentFragment")
        return if (fragment is PaymentFragment && fragment.isAdded) fragment else null
    }

    private fun findPremiumFragment(): PremiumRecommendationFragment? {
        val fragment = supportFragmentManager.findFragmentByTag("PremiumRecommendationFragment")
        return if (fragment is PremiumRecommendationFragment && fragment.isAdded) fragment else null
    }

    // HIDING / SHOWING

    private fun hideFragment(fragment: Fragment) {
        // Hide and show keep the fragment and its state in the manager. commit is asynchronous, so
        // the change takes effect after the current call returns.
        supportFragmentManager.beginTransaction()
            .hide(fragment)
            .commit()
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .show(fragment)
            .commit()
    }

    // ACTIONS

    override fun onDeliveryUpdated(orderCount: Int?, hasRaiseToFloor: Boolean?) {
        findDeliveryFragment()?.update(orderCount, hasRaiseToFloor)
    }

    override fun onDeliveryHidden() {
        // When delivery reports it is hidden, the summary fragment is asked to hide its content.
        findCheckoutFragment()?.hideContent()
    }

    override fun onDeliveryDataRequested() {
        presenter.clearRaiseToFloor()
    }

    override fun onDeliveryServiceSelected(service: CheckoutCalculateResult.Order.Delivery.Service) {
        presenter.selectService(service)
    }

    override fun onOrderRemoved(orderKey: String) {
        presenter.editDelivery(orderKey)
    }

    override fun onSummaryRefresh() {
        presenter.onResumeContactData()
    }

    override fun onFirstNameEntered(firstName: String) {
        presenter.setFirstName(firstName)
    }

    override fun onLastNameEntered(lastName: String) {
        presenter.setLastName(lastName)
    }

    override fun onEmailEntered(email: String) {
        presenter.setDeliveryEmail(email)
    }

    override fun onPhoneUpdated(phone: String) {
        presenter.setDeliveryPhone(phone)
    }

    override fun onPhoneConfirmed(phone: String) {
        presenter.confirmPhone(phone)
    }

    override fun onAddressSaved() {
        presenter.onAddressSaved()
    }

    override fun onCitySelected(address: LocalityAddress?) {
        // Logs the title, which is null when no address is given, then passes the possibly null
        // address to the contact data fragment.
        firebaseManager.log("city ${address?.title}")
        findContactDataFragment()?.setCity(address)
    }

    override fun onDeliveryConfirmed() {
        presenter.onResumeDelivery()
    }

    override fun onDeliveryOptionsRequested() {
        presenter.showDeliveryPoints()
    }

    override fun onPaymentUpdated(orderCount: Int?, hasRaiseToFloor: Boolean?) {
        presenter.setRaiseToFloor2(orderCount, hasRaiseToFloor)
    }

    override fun onDeliveryStateChanged(state: CheckoutPresenter.RaiseToFloorInfo?) {
        findDeliveryFragment()?.updateRaise(state)
    }

    override fun onOrderToggled(orderKey: String, copyContacts: Boolean) {
        presenter.setCallbackOff(orderKey, copyContacts)
    }

    override fun onOrderCopied(orderKey: String) {
        presenter.propagateOrderSettings(orderKey)
    }

    override fun onOrderRetry(orderKey: String) {
        presenter.showDeliveryTimes(orderKey)
    }

    override fun onOrderDeclined(orderKey: String) {
        presenter.editRecipient(orderKey)
    }

    override fun onCheckoutDetached() {
        presenter.reloadCheckout()
    }

    override fun onOrderCancelled(orderKey: String) {
        presenter.onEditPayment(orderKey)
    }

    override fun resetPaymentDetails() {
        findPaymentFragment()?.reset()
    }

    override fun onOrderSubmitted() {
        // Focus is cleared and the keyboard hidden before the presenter confirms the orders, so no
        // input field stays focused with the keyboard open during confirmation.
        window.currentFocus?.clearFocus()
        contentLayout?.hideKeyboard()
        presenter.confirmOrders()
    }

    override fun onPaymentCancelled() {
        // A cancelled payment leads to the same presenter call as the sign-in button in
        // showAuthRequired.
        presenter.onSignInClick()
    }

    override fun onCheckoutResumed() {
        presenter.updateRaiseToFloor()
    }

    override fun onCheckoutFinished(hasCallback: Boolean?) {
        // The premium request is sent first. onBackPressed then closes the topmost visible step,
        // exactly as the back button would.
        presenter.sendPremiumRequest(hasCallback)
        onBackPressed()
    }

    override fun onBonusesChanged(bonuses: CheckoutCalculateResult.Bonuses) {
        presenter.applyBonuses(bonuses)
    }

    override fun onAdditionalFieldChanged(additionalFieldItem: AdditionalFieldItem) {
        presenter.onAdditionalFieldChanged(additionalFieldItem)
    }

    override fun onPhoneEntered(phone: String) {
        presenter.selectPhone(phone)
    }

    override fun onCertificateApplied(orderKey: String, certificate: String) {
        presenter.enterCertificate(orderKey, certificate)
    }

    override fun onCertificateCodeEntered(orderKey: String, certificate: String, code: String) {
        presenter.applyCertificateCode(orderKey, certificate, code)
    }

    override fun onCertificateChanged(orderKey: String, certificate: String, newCertificate: String) {
        presenter.changeCertificate(orderKey, certificate, newCertificate)
    }

    override fun onCouponEntered(coupon: String) {
        presenter.applyCoupon(coupon)
    }

    override fun onCouponUpdated(coupon: String, newCoupon: String) {
        presenter.changeCoupon(coupon, newCoupon)
    }

    override fun onCommentEntered(orderKey: String, comment: String) {
        presenter.setOrderComment(orderKey, comment)
    }

    override fun onCheckoutStepChanged() {
        // Shared by openCheckoutStep and onBackPressed, so returning to the summary from any step
        // reaches the presenter through this one call.
        presenter.onCheckoutBack()
    }

    override fun onCheckoutRequested() {
        presenter.onCheckoutRequested()
    }

    override fun onConfirmOrderRequested() {
        presenter.validateDelivery()
    }

    override fun onContactDataNext() {
        presenter.onContactDataNext()
    }

    override fun onDeliveryNext() {
        presenter.onDeliveryNext()
    }

    override fun onPaymentNext() {
        presenter.onPaymentNext()
    }

    override fun onRetryClick() {
        presenter.onRetryClick()
    }

    override fun onItemSelectionChanged(position: Int, isChecked: Boolean) {
        presenter.setPremiumAutoRenewal(position, isChecked)
    }

    override fun onPaymentSelected(payment: CheckoutCalculateResult.Order.Payment) {
        presenter.selectPayment(payment)
    }

    override fun onCardSelected(cardId: String) {
        presenter.setCardId(cardId)
    }

    override fun onPaymentReady() {
        presenter.refreshDateFields()
    }

    override fun onPaymentMethodSelected(methodType: String) {
        presenter.setDeliveryMethod(methodType)
    }

    override fun onCardEntered(number: String, month: Int, year: Int, cvc: String, type: String) {
        presenter.onPaymentNewCard(number, month, year, cvc, type)
    }

    override fun onPageOpened(pageName: String) {
        presenter.openPage(pageName)
    }

    override fun showCardDialog(coupon: String?) {
        PaymentCardDialog.show(supportFragmentManager, coupon)
    }

    override fun onBackPressed() {
        // Steps are checked from the latest back: payment, delivery, the premium recommendation,
        // then the summary. Only the first visible one is closed per press. Hidden fragments
        // report isVisible as false, so a step hidden earlier is skipped.
        val paymentFragment = findPaymentFragment()
        val deliveryFragment = findDeliveryFragment()
        val checkoutFragment = findCheckoutFragment()
        val premiumFragment = findPremiumFragment()
        if (paymentFragment != null && paymentFragment.isVisible) {
            // Leaving payment or delivery restores the summary title and informs the presenter
            // through onCheckoutStepChanged.
            hideFragment(paymentFragment)
            setTitle(R.string.checkout_title)
            onCheckoutStepChanged()
        } else if (deliveryFragment != null && deliveryFragment.isVisible) {
            hideFragment(deliveryFragment)
            setTitle(R.string.checkout_title)
            onCheckoutStepChanged()
        } else if (premiumFragment != null && premiumFragment.isVisible) {
            // The premium fragment is removed rather than hidden, so the next
            // showPremiumRecommendation adds a fresh instance.
            removeFragment("PremiumRecommendationFragment")
            setTitle(R.string.checkout_title)
        } else if (checkoutFragment != null && checkoutFragment.isVisible) {
            // Hiding the summary uncovers the contact data step underneath and restores its title.
            hideFragment(checkoutFragment)
            setTitle(R.string.contact_data_title)
        } else {
            // With no visible step left, the default handling runs.
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun refreshCheckout() {
        presenter.showRecommendedPremium()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These base-class flags are reset to false on every creation, restored or not.
        isStartWithClearTaskFlags = false
        isSkipRestoringState = false
        isSkipOnResume = false
        // A presenter saved by onSaveInstanceState is reused after recreation, keeping its state.
        // The intent extras are read only when nothing was restored.
        var presenter = PresenterStateManager.restore(savedInstanceState) as? CheckoutPresenter
        if (presenter == null) {
            @Suppress("UNCHECKED_CAST")
            val cartItems = intent.getSerializableExtra(ARG_CART_ITEMS) as ArrayList<CartProduct>?
            val paymentId = intent.getIntExtra(ARG_PAYMENT_ID, -1)
            // Without cart items there is nothing to check out, so the activity finishes and
            // returns before the presenter is assigned. A missing payment id extra reads as -1,
            // which is also the result when start gets a null paymentId.
            if (cartItems.isNullOrEmpty()) {
                finish()
                return
            }

            firebaseManager.log(cartItems.toString())
            // The contact data step is the first screen. The null check keeps a second copy from
            // being added when one is already in the fragment manager.
            if (findContactDataFragment() == null) {
                val fragment = ContactDataFragment()
                addFragment(fragment, "ContactDataFragment")
                setTitle(R.string.contact_data_title)
            }

            val registerType = getString(R.string.checkout_type)
            val fingerprint = Fingerprint(this)
            // The presenter receives the cart, the payment id, the checkout type string from
            // resources and a Fingerprint built from this activity.
            presenter = CheckoutPresenter(cartItems, paymentId, registerType, fingerprint)
        }
        this.presenter = presenter
        // Runs on every creation, including restored ones, so the Google Pay client is rebuilt
        // while the presenter itself persists.
        checkGooglePayReady()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the title saved under "title"; setTitle then both shows it and records it
        // again.
        titleRes = savedInstanceState.getInt("title")
        setTitle(titleRes)
    }

    override fun onResume() {
        super.onResume()
        // The view is bound again on each resume, pairing with the pause calls in onPause and
        // onSaveInstanceState.
        presenter.bindView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused before it is written to the bundle along with the title.
        // PresenterStateManager.restore in onCreate reads it back.
        presenter.pause()
        outState.putInt("title", titleRes)
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun setTitle(resId: Int) {
        super.setTitle(resId)
        // Every title change goes through here, so titleRes always holds what was shown last.
        titleRes = resId
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for 129 and 104 are handled whatever the result code; the remaining request
        // codes are read only on RESULT_OK.
        if (requestCode == 129) {
            when (resultCode) {
                // A successful result with data yields PaymentData, whose token is extracted and
                // handed to the presenter. RESULT_OK with null data does nothing. Result codes
                // other than OK, cancel and error are reported as errors with the raw code.
                RESULT_OK -> if (data != null) {
                    val paymentData = PaymentData.getFromIntent(data)
                    val token = PaymentsHelper.extractToken(paymentData)
                    presenter.applyGpToken(token)
                }
                RESULT_CANCELED -> analyticsManager.trackCancel("Checkout")
                AutoResolveHelper.RESULT_ERROR -> {
                    // The status may be missing, in which case the placeholders "no code" and "no
                    // message" are reported instead.
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    var code = "no code"
                    var msg = "no message"
                    if (status != null) {
                        code = status.statusCode.toString()
                    }
                    if (status != null) {
                        msg = status.statusMessage ?: "no message"
                    }
                    analyticsManager.trackError("Checkout", code, msg)
                }
                else -> analyticsManager.trackError("Checkout", resultCode.toString(), "no message")
            }
        } else if (requestCode == 104) {
            // request code for payment status result
            data?.getIntExtra("orderId", -1)
            // A null intent or a missing extra becomes an empty status string, which is still
            // passed to the presenter.
            val status = data?.getStringExtra("result_status") ?: ""
            presenter.onPremiumPayResult(status)
        } else if (resultCode == RESULT_OK) {
            when (requestCode) {
                113 -> {
                    // The address is saved only when the result carries the arg_delivery_address
                    // parcel.
                    val address = data?.getParcelableExtra<DeliveryAddress>("arg_delivery_address")
                    address?.let { presenter.saveDeliveryAddress(it) }
                }
                134 -> {
                    // The presenter is told only when an arg_recipient parcel is present.
                    data?.getParcelableExtra<DeliveryRecipient>("arg_recipient")?.let {
                        presenter.onRecipientChanged(it)
                    }
                }
                114 -> {
                    // A null intent or a missing extra gives -1, and that value is still passed to
                    // selectPickup.
                    val pickupId = data?.getIntExtra("pickup_id", -1) ?: -1
                    presenter.selectPickup(pickupId)
                }
            }
        }
    }

    private fun checkGooglePayReady() {
        // Without Play services the client stays null and setCalculationEnabled is not called from
        // here.
        if (this.isPlayServicesAvailable()) {
            val readyToPayRequest = PaymentsHelper.readyToPayRequest()
            paymentsClient = PaymentsHelper.createPaymentsClient(this)
            val client = paymentsClient
            if (client != null) {
                val task = client.isReadyToPay(readyToPayRequest)
                // The listener is tied to this activity, so it is dropped once the activity stops.
                // Calculation is enabled only for a successful task whose result is true; a failed
                // task passes false.
                task?.addOnCompleteListener(this) { completedTask ->
                    presenter.setCalculationEnabled(completedTask.isSuccessful && completedTask.result == true)
                }
            }
        }
    }

    companion object Starter {
        /**
         * Extra keys shared by start and onCreate; both sides must use the same strings.
         */
        private const val ARG_CART_ITEMS = "cartItems"
        private const val ARG_PAYMENT_ID = "payment_id"

        /**
         * The list is copied into an ArrayList because putSerializable needs a Serializable value.
         * A null paymentId leaves the extra out, so onCreate reads -1.
         */
        fun start(context: Context, cartProducts: List<CartProduct>, paymentId: Int?) {
            val extras = Bundle().apply {
                this.putSerializable(ARG_CART_ITEMS, ArrayList(cartProducts))
                if (paymentId != null)
                    this.putInt(ARG_PAYMENT_ID, paymentId)
            }
            val starter = Intent(context, CheckoutActivity::class.java).apply {
                this.putExtras(extras)
                // CLEAR_TOP with SINGLE_TOP removes activities above an existing checkout instance
                // and delivers the intent to that instance instead of creating a new one.
                this.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(starter)
        }
    }
}
