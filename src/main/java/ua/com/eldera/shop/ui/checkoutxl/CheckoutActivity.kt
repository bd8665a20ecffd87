/*
 * Drives a multi-step checkout screen in which one presenter holds all checkout state and this
 * activity only shows or hides tagged fragments, opens dialogs and child screens, and forwards
 * user events back to the presenter. Views call the presenter, the presenter calls the view
 * methods here, and these relay to whichever fragment is currently added, dropping the call when
 * it is not. The presenter is attached in onResume and detached in onPause and
 * onSaveInstanceState, and across recreation it is saved with PresenterStateManager rather than
 * rebuilt. Google Pay, online payment, locality, address and pickup screens report back through
 * onActivityResult using fixed request codes.
 */
package ua.com.eldera.shop.ui.checkoutxl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutDataResult
import ua.com.eldera.shop.api.response.result.CheckoutOrdersResult
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.ContactData
import ua.com.eldera.shop.model.DeliveryAddress
import ua.com.eldera.shop.model.DeliveryCombination
import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.checkout.CheckoutFlow
import ua.com.eldera.shop.ui.checkout.CheckoutLegacyCallbacks
import ua.com.eldera.shop.ui.checkout.CheckoutLegacyView
import ua.com.eldera.shop.ui.checkout.contactdata.ContactDataFragment
import ua.com.eldera.shop.ui.checkout.delivery.address.AddressActivity
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupsActivity
import ua.com.eldera.shop.ui.checkout.deliverydata.DeliveryFragment
import ua.com.eldera.shop.ui.checkout.dialogs.BonusesDialog
import ua.com.eldera.shop.ui.checkout.dialogs.CertificateDialog
import ua.com.eldera.shop.ui.checkout.dialogs.ConfirmDialog
import ua.com.eldera.shop.ui.checkout.dialogs.CouponDialog
import ua.com.eldera.shop.ui.checkout.dialogs.InputDialog
import ua.com.eldera.shop.ui.checkout.dialogs.PhoneConfirmDialog
import ua.com.eldera.shop.ui.checkout.dialogs.ServerErrorDialog
import ua.com.eldera.shop.ui.checkout.orders.AdditionalFieldItem
import ua.com.eldera.shop.ui.checkout.paymentdata.PaymentFragment
import ua.com.eldera.shop.ui.checkoutxl.orders.CheckoutFragment
import ua.com.eldera.shop.ui.checkoutxl.orders.CheckoutItem
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.ui.infopage.InfoPageActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.thankyouxl.ThankYouActivity
import ua.com.eldera.shop.ui.verifycode.VerifyPhoneActivity
import ua.com.eldera.shop.utils.BulletListBuilder
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.isGooglePayAvailable
import ua.com.eldera.shop.util.ext.showDialog
import app.ui.ext.hideKeyboard

class CheckoutActivity : MvpActivity(),
    CheckoutView, CheckoutInteractions, CertificateDialog.Listener, CheckoutLegacyView,
    CheckoutLegacyCallbacks, CheckoutFlow, CouponDialog.Listener,
    BonusesDialog.Listener, PhoneConfirmDialog.Listener, InputDialog.Listener, ConfirmDialog.Listener,
    ServerErrorDialog.Listener {

    /**
     * Built in onCreate, or restored from saved state, before any other method touches it; on the
     * finish-early path it is never set.
     */
    private lateinit var presenter: CheckoutPresenter
    /**
     * Last title set through setTitle, kept so the title survives recreation via the "title" key.
     */
    private var titleResId: Int = R.string.contact_data_title

    /**
     * Stays null when Google Pay is not available, which makes requestGooglePay do nothing.
     */
    private var paymentsClient: PaymentsClient? = null

    /**
     * Returns before creating a client when the device reports Google Pay as unavailable, so
     * paymentsClient stays null. Otherwise it creates the client and asks it asynchronously
     * whether a payment is possible. The listener is bound to this activity, so it is not called
     * once the activity is stopped.
     */
    private fun checkGooglePayReadiness() {
        if (isGooglePayAvailable().not())
            return
        val readyToPayRequest = PaymentsHelper.readyToPayRequest()
        paymentsClient = PaymentsHelper.createClient(this)
        paymentsClient?.isReadyToPay(readyToPayRequest)?.addOnCompleteListener(this) { task ->
            presenter.setBonusesUsed(task.isSuccessful && task.result == true)
        }
    }

    /**
     * Each finder looks up a fragment by the same tag that was used when it was added. It returns
     * null unless the fragment is currently added, so the many relay methods below skip updates
     * for steps the user has not reached yet.
     */
    private fun findContactDataFragment() = (supportFragmentManager.findFragmentByTag("ContactDataFragment") as? ContactDataFragment)
        ?.takeIf { it.isAdded }

    private fun findDeliveryFragment() = (supportFragmentManager.findFragmentByTag("DeliveryFragment") as? DeliveryFragment)
        ?.takeIf { it.isAdded }

    private fun findCheckoutFragment() = (supportFragmentManager.findFragmentByTag("CheckoutFragment") as? CheckoutFragment)
        ?.takeIf { it.isAdded }

    private fun findPaymentFragment() = (supportFragmentManager.findFragmentByTag("PaymentFragment") as? PaymentFragment)
        ?.takeIf { it.isAdded }

    /**
     * Uses an asynchronous commit, so visibility checks made straight after this call may still
     * see the old state.
     */
    private fun hideFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().hide(fragment).commit()
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().show(fragment).commit()
    }

    override fun getLayoutResId() = R.layout.activity_checkout

    override fun getScreenName() = "Checkout"

    /**
     * The toolbar, navigation and tabs of the base screen are hidden so the fragments own the
     * whole screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarVisible(false)
        setNavigationVisible(false)
        setTabsVisible(false)

        // A non-null presenter means the activity is being recreated. The fragment manager
        // restores the fragments itself in that case, so nothing is re-added and the saved
        // presenter is reused.
        val presenter = PresenterStateManager.restore(savedInstanceState) as? CheckoutPresenter
        if (presenter == null) {
            // The extras come from start below; a missing payment_id reads as -1.
            val cartItems = intent.getSerializableExtra("cartItems") as ArrayList<CartItem>?
            val paymentId = intent.getIntExtra("payment_id", -1)

            // Without cart items there is nothing to check out, so the screen closes. Finishing
            // inside onCreate skips onResume, so the unset presenter is never used.
            if (cartItems.isNullOrEmpty()) {
                finish()
                return
            } else {
                firebaseManager.log(cartItems.toString())
            }

            // The contact data step is always the first one shown on a fresh start.
            if (findContactDataFragment() == null) {
                addFragment(ContactDataFragment(), "ContactDataFragment")
                setTitle(R.string.contact_data_title)
            }

            this.presenter = CheckoutPresenter(cartItems, paymentId)
        } else {
            this.presenter = presenter
        }

        // Runs on both fresh and restored starts because paymentsClient is not part of saved
        // state.
        checkGooglePayReadiness()
    }

    override fun onCreateOptionsMenu(menu: Menu) = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the beta item is handled here; all other items go to the base class.
        return if (item.itemId == R.id.order_item_beta) {
            presenter.onBetaClicked()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 129 is the code passed to AutoResolveHelper in requestGooglePay, so this branch receives
        // the payment sheet result.
        if (requestCode == 129) {
            // Google Pay result
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // With no data intent there is no token to extract, so an OK result without
                    // data is ignored.
                    data?.let {
                        val paymentData = PaymentData.getFromIntent(data)
                        val token = PaymentsHelper.extractToken(paymentData)
                        presenter.onGooglePayToken(token)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    analytics.trackScreen("Checkout")
                }
                // The status may be null, so the error is logged with "no code" and "no message"
                // placeholders instead.
                AutoResolveHelper.RESULT_ERROR -> {
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    analytics.trackError("Checkout", status?.statusCode?.toString()
                            ?: "no code", status?.statusMessage ?: "no message")
                }
                else -> {
                    analytics.trackError("Checkout", resultCode.toString(), "no message")
                }
            }
        } else if (requestCode == 104) {
            // online payment result
            data?.getIntExtra("order_id", -1)
            // A missing status reaches the presenter as an empty string.
            val result = data?.getStringExtra("result_status") ?: ""
            presenter.onOnlinePaymentResult(result)
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // chosen locality
                102 -> (data?.getSerializableExtra(LocalityAddress::class.java.simpleName) as? LocalityAddress)?.let {
                    presenter.setLocality(it)
                }

                // edited delivery address
                113 -> presenter.setDeliveryAddress(data?.getSerializableExtra("arg_delivery_address") as DeliveryAddress)

                // chosen pickup point
                114 -> presenter.onPickupChosen(data?.getIntExtra("pickup_id", -1) ?: -1)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter pushes view updates only while the activity is resumed. Pairing attach
        // here with detach in onPause keeps it from calling into a paused screen.
        presenter.attachView(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detached before saving so the saved presenter holds no reference to this activity
        // instance.
        presenter.detachView()
        outState.putInt("title", titleResId)
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the title saved in onSaveInstanceState. Calling setTitle also records it in
        // titleResId again.
        titleResId = savedInstanceState.getInt("title")
        setTitle(titleResId)
    }

    /**
     * Every title change goes through here, so titleResId always matches the shown title.
     */
    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        titleResId = titleId
    }

    /**
     * Back first unwinds the topmost overlay, in the order payment, then delivery, then the order
     * summary. Leaving payment or delivery returns to the summary title and tells the presenter
     * the payment may have changed so it can refresh the summary. Only when none of the three is
     * visible does back leave the screen.
     */
    override fun onBackPressed() {
        val payment = findPaymentFragment()
        val delivery = findDeliveryFragment()
        val checkout = findCheckoutFragment()
        when {
            payment?.isVisible == true -> {
                hideFragment(payment)
                setTitle(R.string.checkout_title)
                onPaymentChanged()
            }
            delivery?.isVisible == true -> {
                hideFragment(delivery)
                setTitle(R.string.checkout_title)
                onPaymentChanged()
            }
            checkout?.isVisible == true -> {
                hideFragment(checkout)
                setTitle(R.string.contact_data_title)
            }
            else -> super.onBackPressed()
        }
    }

    override fun onContactDataNext() {
        presenter.onContactDataNext()
    }

    override fun setLastName(lastName: String) {
        presenter.setLastName(lastName)
    }

    override fun setContactDataMode(state: Int) {
        findContactDataFragment()?.setContactDataMode(state)
    }

    /**
     * Sends the user to the other checkout activity under ua.com.eldera.shop.ui.checkout, which
     * has the same simple name and is therefore fully qualified, passing the "out_of_test" source,
     * and then closes this screen. The dialog cannot be cancelled, so OK is the only way out.
     */
    override fun showTestCheckoutDialog(cartItems: List<CartItem>) {
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.common_attention)
                .setMessage(R.string.checkout_test_checkout_message)
                .setPositiveButton(R.string.common_ok) { _, _ ->
                    ua.com.eldera.shop.ui.checkout.CheckoutActivity.start(this, cartItems, "out_of_test")
                    closeScreen()
                }
                .setCancelable(false)
                .create()
                .show()
    }

    override fun showContactDataError(state: Int) {
        findContactDataFragment()?.showContactDataError(state)
    }

    override fun onCheckoutRefresh() {
        presenter.onCheckoutRefresh()
    }

    /**
     * These callbacks come from the shared checkout interfaces and need no work in this activity.
     */
    override fun onContactDataShown() {}

    override fun onDeliveryDataShown() {}

    override fun setContactDataStep(state: Int) {}

    override fun openOrders() {
        MainActivity.start(this, Tab.MORE, OrdersFragment.toDirections())
    }

    override fun notSupported(state: Int) {
        TODO("Not yet implemented")
    }

    override fun openAuth(login: String) {
        // 101 is the request code for the auth chooser; it has no branch in onActivityResult.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, login, 101)
    }

    /**
     * The first call adds the summary fragment; later calls show the existing one and ask the
     * presenter to refresh payment data. In both cases delivery and payment are hidden, so the
     * summary ends up on top.
     */
    override fun showCheckoutFragment() {
        val checkout = findCheckoutFragment()

        if (checkout == null) {
            addFragment(CheckoutFragment(), "CheckoutFragment")
        } else {
            showFragment(checkout)
            onPaymentChanged()
        }
        setTitle(R.string.checkout_title)

        findDeliveryFragment()?.let { hideFragment(it) }
        findPaymentFragment()?.let { hideFragment(it) }
    }

    override fun setCheckoutPage(page: Int) {
        findCheckoutFragment()?.setPage(page)
    }

    override fun setDeliveryStep(state: Int) {}

    override fun verifyPhone(phone: String) {
        presenter.verifyPhone(phone)
    }

    override fun showPhoneConfirmDialog(phone: String) {
        PhoneConfirmDialog.show(supportFragmentManager, phone)
    }

    override fun setPhone(phone: String) {
        presenter.setPhone(phone)
    }

    override fun onPhoneEntered(phone: String) {
        presenter.onPhoneEntered(phone)
    }

    override fun openInfoPage(pageName: String) {
        InfoPageActivity.start(this, pageName)
    }

    override fun openVerifyPhone(phone: Phone) {
        VerifyPhoneActivity.start(this, phone)
    }

    override fun onCheckoutNext() {
        presenter.onCheckoutNext()
    }

    override fun showOrderError(message: String) {
        // An empty server message is replaced by the generic request failure text.
        showDialog(getString(R.string.checkout_confirm_order_error_title), message.ifEmpty { getString(R.string.request_failure) })
    }

    override fun showConfirmDialog(text: String?) {
        ConfirmDialog.show(supportFragmentManager, text)
    }

    override fun showInputDialog(text: String?) {
        InputDialog.show(supportFragmentManager, text)
    }

    override fun openThankYou(orders: List<SaveOrdersResult.Order>) {
        ThankYouActivity.start(this, orders)
    }

    override fun onCartChanged() {
        presenter.onCartChanged()
    }

    override fun setContactDataState(state: Int) {
        findContactDataFragment()?.setContactDataState(state)
    }

    override fun setFirstName(firstName: String) {
        presenter.setFirstName(firstName)
    }

    override fun onEmailChanged(email: String) {
        presenter.setEmail(email)
    }

    override fun onAdditionalFieldChanged(item: AdditionalFieldItem) {
        presenter.onAdditionalFieldChanged(item)
    }

    override fun showContactData(contactData: ContactData) {
        findContactDataFragment()?.showContactData(contactData)
    }

    override fun clearContactData() {
        findContactDataFragment()?.clearContactData()
    }

    override fun resetDelivery() {
        findDeliveryFragment()?.resetDelivery()
    }

    override fun selectOrder(orderKey: String) {
        findCheckoutFragment()?.selectOrder(orderKey)
    }

    override fun onDeliveryNext() {
        presenter.onDeliveryNext()
    }

    override fun onPaymentNext() {
        presenter.onPaymentNext()
    }

    override fun showCheckoutItems(items: List<CheckoutItem>) {
        findCheckoutFragment()?.showItems(items)
    }

    override fun reloadOrders() {
        presenter.reloadOrders()
    }

    /**
     * Opens a date picker for an additional field whose value is stored as dd-MM-yyyy. An empty or
     * unparsable value starts the picker at the current moment.
     */
    override fun pickDate(field: AdditionalFieldItem) {
        var selection = Calendar.getInstance().timeInMillis
        if (field.value.isNotEmpty()) {
            val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
            try {
                val date = formatter.parse(field.value)
                if (date != null) {
                    // The parsed date is local midnight, but the Material picker works in UTC.
                    // Adding the zone offset moves it to UTC midnight of the same day: at UTC+2,
                    // local midnight is 22:00 UTC of the previous day, and adding 2 hours gives
                    // 00:00 UTC of the intended day.
                    val c = Calendar.getInstance()
                    c.time = date
                    selection = c.timeInMillis
                    val time = TimeZone.getDefault()
                    selection += time.getOffset(selection)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }

        val picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText(field.field.title)
                .setSelection(selection)
                .build()
        // The picker returns UTC midnight of the chosen day. Subtracting the local offset turns it
        // back into local midnight before formatting, the reverse of the shift above.
        picker.addOnPositiveButtonClickListener { positiveButtonClickListener ->
            val date = Date(positiveButtonClickListener - TimeZone.getDefault().getOffset(positiveButtonClickListener)).format("dd-MM-yyyy")
            // The field object is changed in place and then handed to the presenter, the same path
            // as a typed value.
            field.value = date
            presenter.onAdditionalFieldChanged(field)
        }
        picker.show(supportFragmentManager, picker.toString())
    }

    /**
     * The result comes back to onActivityResult, where the 104 branch reads result_status.
     */
    override fun openOnlinePayment(paymentId: Int, folderUrl: String, params: HashMap<String, Any?>?) {
        OnlinePaymentActivity.start(this, paymentId, folderUrl, params, "ThankYouPage")
    }

    /**
     * The message is rendered as HTML; the OK button only dismisses the dialog.
     */
    override fun showMessageDialog(message: String) {
        MaterialAlertDialogBuilder(this)
                .setMessage(message.fromHtml())
                .setPositiveButton(R.string.common_ok, null)
                .create()
                .show()
    }

    override fun notSupportedPayment(payment: CheckoutDataResult.Order.Data.Payment) {
        TODO("for old checkout")
    }

    override fun resetDeliveryTime() {
        findDeliveryFragment()?.resetDeliveryTime()
    }

    override fun setXlPage(page: Int) {
        findCheckoutFragment()?.setXlPage(page)
    }

    override fun setDeliveryCity(city: String?) {
        findDeliveryFragment()?.setDeliveryCity(city)
    }

    override fun updateXlBonuses(total: CheckoutOrdersResult.Bonuses, selected: CheckoutOrdersResult.Bonuses) {
        findCheckoutFragment()?.updateBonuses(total, selected)
    }

    override fun notSupportedCombination(deliveryCombination: DeliveryCombination) {
        TODO("Not yet implemented")
    }

    override fun updateTotal(totalCost: CheckoutOrdersResult.TotalCost, availableCount: Int, warningText: String) {
        findCheckoutFragment()?.updateTotal(totalCost, availableCount, warningText)
    }

    override fun showDeliveryMethods(methods: List<CheckoutOrdersResult.Order.Delivery.Method>, selected: Int?) {
        findDeliveryFragment()?.showDeliveryMethods(methods, selected)
    }

    override fun onDeliveryIdSelected(id: Int) {
        presenter.selectDelivery(id)
    }

    override fun showDeliveryServices(services: List<CheckoutOrdersResult.Order.Delivery.Service>, selected: Int) {
        findDeliveryFragment()?.showDeliveryServices(services, selected)
    }

    override fun showPickup(pickup: CheckoutOrdersResult.Order.Delivery.Service.Pickup?) {
        findDeliveryFragment()?.showPickup(pickup)
    }

    override fun clearDeliveryAddress() {
        findDeliveryFragment()?.clearDeliveryAddress()
    }

    override fun setDeliveryAddress(address: String?, details: String?) {
        findDeliveryFragment()?.setDeliveryAddress(address, details)
    }

    override fun updateDeliveryField(city: String?) {
        findDeliveryFragment()?.updateDeliveryField(city)
    }

    override fun onDeliveryUpdated() {
        presenter.onDeliveryUpdated()
    }

    override fun clearCheckoutOrders() {
        findCheckoutFragment()?.clearOrders()
    }

    override fun onDeliveryCombinationChanged(deliveryCombination: DeliveryCombination) {
        TODO("Not yet implemented")
    }

    override fun replaceCoupon(coupon: String, newCoupon: String) {
        presenter.replaceCoupon(coupon, newCoupon)
    }

    override fun applyCoupon(coupon: String) {
        presenter.applyCoupon(coupon)
    }

    override fun showCouponDialog(coupon: String) {
        CouponDialog.show(supportFragmentManager, coupon)
    }

    override fun onCouponsLoaded() {
        presenter.onCouponsLoaded()
    }

    override fun onPickupSelected(id: Int) {
        presenter.selectPickup(id)
    }

    override fun showCoupons(coupons: List<CheckoutOrdersResult.Coupon>, enabled: Boolean) {
        findCheckoutFragment()?.showCoupons(coupons, enabled)
    }

    /**
     * An existing payment fragment is shown and the presenter is told it is visible. A newly added
     * one gets no onPaymentScreenShown call from this method.
     */
    override fun showPaymentFragment() {
        analytics.trackCheckoutStep("CheckoutPayment", "xl")

        findPaymentFragment()?.let {
            showFragment(it)
            onPaymentScreenShown()
        } ?: addFragment(PaymentFragment(), "PaymentFragment")
        setTitle(R.string.payment_chooser)
    }

    override fun onPaymentScreenShown() {
        presenter.onPaymentShown()
    }

    override fun onPaymentChanged() {
        presenter.onPaymentChanged()
    }

    override fun showPaymentMessage(message: CheckoutOrdersResult.Order.Message?) {
        findPaymentFragment()?.showPaymentMessage(message)
    }

    /**
     * Same pattern as showPaymentFragment: an existing delivery fragment is shown and reported to
     * the presenter, while a new one is only added.
     */
    override fun showDeliveryFragment() {
        analytics.trackCheckoutStep("CheckoutDelivery", "xl")

        findDeliveryFragment()?.let {
            showFragment(it)
            onDeliveryScreenShown()
        } ?: addFragment(DeliveryFragment(), "DeliveryFragment")
        setTitle(R.string.delivery_chooser)
    }

    override fun onDeliveryScreenShown() {
        presenter.onDeliveryShown()
    }

    override fun showPaymentMethods(payments: List<CheckoutOrdersResult.Order.Payment>, selected: Int) {
        findPaymentFragment()?.showPaymentMethods(payments, selected)
    }

    override fun selectPayment(payment: CheckoutOrdersResult.Order.Payment) {
        presenter.selectPayment(payment)
    }

    override fun openChooseCity() {
        analytics.trackCheckoutStep("CheckoutSelectRegion", "xl")
        ChooseCityActivity.start(this)
    }

    /**
     * Builds a two-bullet message by repeating the same addItem, attach, addText, build sequence
     * for each point. It then takes the collected text once at the end.
     */
    override fun showOfferDialog() {
        val builder = BulletListBuilder()
        builder.addItem()
        builder.attach(this)
        builder.addText(getString(R.string.offer_fulfillment_description_point_1))
        builder.build()
        builder.addItem()
        builder.attach(this)
        builder.addText(getString(R.string.offer_fulfillment_description_point_2))
        builder.build()
        val message = builder.toCharSequence()

        showDialog(getString(R.string.offer_fulfillment_title), message)
    }

    override fun onOfferAccepted() {
        presenter.onOfferAccepted()
    }

    override fun onCheckoutRetry() {
        presenter.retryCheckout()
    }

    /**
     * Does nothing when no client was created in checkGooglePayReadiness. Otherwise the payment
     * sheet result arrives in onActivityResult under code 129.
     */
    override fun requestGooglePay(amount: String, gateway: String, gatewayMerchantId: String) {
        paymentsClient?.let { paymentsClient ->
            AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(PaymentsHelper.buildRequest(amount, gateway, gatewayMerchantId)),
                    this, 129)
        }
    }

    /**
     * Offers three exits: pay the existing duplicate order, open the orders list, or just close
     * the dialog.
     */
    override fun showDuplicateOrderDialog(userTitle: String) {
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.checkout_order_duplication_title)
                .setMessage(getString(R.string.checkout_order_duplication_message, userTitle).fromHtml())
                .setPositiveButton(R.string.cart_pay_button_text) { _, _ -> presenter.payDuplicateOrder() }
                .setNegativeButton(R.string.orders_title) { _, _ -> presenter.openOrders() }
                .setNeutralButton(R.string.common_close, null)
                .create()
                .show()
    }

    override fun refreshOrder(orderKey: String) {
        presenter.refreshOrder(orderKey)
    }

    override fun showCards(methods: List<CheckoutOrdersResult.Order.Payment>, selected: Int?,
                           cards: List<CheckoutOrdersResult.Order.Tranzzo.Card>?, orderKey: String?) {
        findPaymentFragment()?.showCards(methods, selected, cards, orderKey)
    }

    override fun selectCard(cardId: String) {
        presenter.selectCard(cardId)
    }

    override fun submitCardPayment(number: String, month: Int, year: Int, cvc: String, type: String) {
        presenter.payByCard(number, month, year, cvc, type)
    }

    override fun onCheckoutConfirm() {
        presenter.confirmCheckout()
    }

    /**
     * Clears focus and hides the keyboard before confirming, so no input field is still being
     * edited while the order is confirmed.
     */
    override fun onConfirmOrderClicked() {
        window.currentFocus?.clearFocus()
        coordinatorLayout?.hideKeyboard()
        presenter.confirmOrder()
    }

    /**
     * The positive button starts the date-then-interval selection for the same order via the
     * presenter.
     */
    override fun showDeliveryIntervalError(orderKey: String) {
        MaterialAlertDialogBuilder(this)
                .setMessage(R.string.checkout_delivery_interval_error)
                .setPositiveButton(R.string.common_select) { _, _ ->
                    presenter.selectDeliveryTime(orderKey)
                }
                .create()
                .show()
    }

    /**
     * List positions map back to the intervals list, so the tapped index selects the matching
     * deliveryWindowKey.
     */
    override fun showIntervalPicker(orderKey: String, intervals: List<CheckoutOrdersResult.Order.Delivery.Service.DeliveryTime.Interval>) {
        val items = intervals.map { it.title }.toTypedArray()
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.delivery_choose_time)
                .setItems(items) { _, which ->
                    presenter.selectDeliveryInterval(orderKey, intervals[which].deliveryWindowKey)
                }
                .show()
    }

    /**
     * The first step of a two-step choice: tapping a date opens the interval picker for that
     * date's intervals, and only the interval choice reaches the presenter.
     */
    override fun showDeliveryDates(orderKey: String, dates: List<CheckoutOrdersResult.Order.Delivery.Service.DeliveryTime>) {
        val items = dates.map { it.title }.toTypedArray()
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.delivery_choose_date)
                .setItems(items) { _, which ->
                    showIntervalPicker(orderKey, dates[which].intervals)
                }
                .show()
    }

    override fun removeOrder(orderKey: String) {
        presenter.selectDeliveryTime(orderKey)
    }

    override fun cancelOrder(orderKey: String) {
        presenter.cancelOrder(orderKey)
    }

    override fun setOrderChecked(orderKey: String, checked: Boolean) {
        presenter.setOrderChecked(orderKey, checked)
    }

    override fun showOrderDetails(orderKey: String) {
        presenter.showOrderDetails(orderKey)
    }

    override fun addOrderComment(orderKey: String, comment: String) {
        presenter.setOrderComment(orderKey, comment)
    }

    /**
     * Clears focus so an open text field stops editing before the presenter handles the click.
     */
    override fun onOrderClicked(orderKey: String, isCheckoutEnabled: Boolean) {
        window.decorView.clearFocus()
        presenter.onOrderClicked(orderKey, isCheckoutEnabled)
    }

    override fun selectService(service: CheckoutOrdersResult.Order.Delivery.Service) {
        presenter.selectService(service)
    }

    override fun openPickups(pickups: List<CheckoutDataResult.Order.Pickups.Pickup>) {
        PickupsActivity.start(this, pickups, "xl")
    }

    override fun showCertificateDialog(orderKey: String, certificate: String) {
        CertificateDialog.show(supportFragmentManager, orderKey, certificate)
    }

    override fun removeCertificate(orderKey: String, certificate: String) {
        presenter.removeCertificate(orderKey, certificate)
    }

    override fun applyCertificate(orderKey: String, certificate: String, code: String) {
        presenter.applyCertificate(orderKey, certificate, code)
    }

    override fun changeCertificate(orderKey: String, certificate: String, newCertificate: String) {
        presenter.changeCertificate(orderKey, certificate, newCertificate)
    }

    override fun openAddress(address: DeliveryAddress) {
        AddressActivity.start(this, address)
    }

    override fun showBonusesDialog(total: CheckoutOrdersResult.Bonuses, selected: CheckoutOrdersResult.Bonuses) {
        BonusesDialog.show(supportFragmentManager, total, selected)
    }

    override fun selectBonuses(bonuses: CheckoutOrdersResult.Bonuses) {
        presenter.selectBonuses(bonuses)
    }

    override fun onBonusesChanged() {
        presenter.onBonusesChanged()
    }

    override fun onOrdersLoaded() {
        presenter.onOrdersLoaded()
    }

    /**
     * The resource is formatted with the payment title and the formatted price as its two
     * arguments.
     */
    override fun showUnavailablePayment(resId: Int, paymentTitle: String, price: Int) {
        val message = getString(resId, paymentTitle, price.formatPrice())
        showDialog(getString(R.string.payment_unavailable_payment), message)
    }

    override fun showEmail(email: String) {}

    override fun showServerErrorDialog() {
        ServerErrorDialog.show(supportFragmentManager)
    }

    /**
     * Logs the chosen city title, or "null" when no address is given, and passes it straight to
     * the contact data fragment.
     */
    override fun onCitySelected(address: LocalityAddress?) {
        firebaseManager.log("city ${address?.title}")
        findContactDataFragment()?.setLocality(address)
    }

    /**
     * Offers either logging in with the existing phone or returning to the contact form to edit
     * it.
     */
    override fun showPhoneExistsDialog(phone: String) {
        MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.contact_data_phone_user_exist, phone).fromHtml())
                .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ -> openAuth(phone) }
                .setPositiveButton(R.string.checkout_change_phone) { _, _ -> findContactDataFragment()?.editPhone() }
                .create()
                .show()
    }

    /**
     * Offers either logging in with the existing email or letting the presenter change the email.
     */
    override fun showEmailExistsDialog(email: String) {
        MaterialAlertDialogBuilder(this)
                .setTitle(R.string.common_error_email_exist)
                .setMessage(getString(R.string.contact_data_user_exist_message, email).fromHtml())
                .setNegativeButton(R.string.contact_data_enter_to_account) { _, _ -> openAuth(email) }
                .setPositiveButton(R.string.checkout_change_email) { _, _ -> presenter.changeEmail(email) }
                .create()
                .show()
    }

    companion object {
        /**
         * Copies the cart into an ArrayList so it can be stored as a Serializable extra. A null
         * paymentId leaves payment_id out, which onCreate reads as -1.
         */
        fun start(context: Context, cartItems: List<CartItem>, paymentId: Int?) {
            val bundle = Bundle().apply {
                putSerializable("cartItems", ArrayList(cartItems))
                paymentId?.let { this.putInt("payment_id", it) }
            }
            val checkoutIntent = Intent(context, CheckoutActivity::class.java).apply {
                putExtras(bundle)
                // With CLEAR_TOP and SINGLE_TOP, an instance of this activity already in the task
                // is brought forward and any activities above it are cleared, instead of a second
                // copy being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            context.startActivity(checkoutIntent)
        }
    }
}
