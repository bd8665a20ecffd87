/*
 * Shows the details of one order and routes the user's actions on it to an OrderPresenter.
 * onCreate takes the order id, and an optional prefetched OrderXl, from the intent, or it reuses a
 * presenter restored from saved state. The presenter is attached in onResume and detached in
 * onPause and before state is saved, so it only calls back into this view while the screen is in
 * the foreground. Its callbacks, chiefly showOrder, switch each section's visibility from the
 * order's fields, and the click listeners set up in initViews send user actions back to it.
 * Results from the Google Pay sheet, the location permission request and other started screens
 * come back through onActivityResult and onRequestPermissionsResult and are forwarded to the
 * presenter.
 */
package ua.com.eldera.shop.ui.orderxl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.Receipt
import ua.com.eldera.shop.api.response.result.DeliveryStatus
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.orders.OrdersDialogFactory
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.ui.dialog.DialogFactory
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.market.chats.MarketChatsActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.ui.shopreview.ShopReviewActivity
import ua.com.eldera.shop.ui.warranty.WarrantyActivity
import ua.com.eldera.shop.ui.web.WebActivity
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.utils.BulletListBuilder
import ua.com.eldera.shop.utils.LocationClient
import ua.com.eldera.shop.utils.exts.*
import ua.com.eldera.shop.utils.exts.view.*

class OrderActivity : BaseOrderActivity(), OrderView {

    // Assigned in onCreate, either restored or newly built, and replaced in onNewIntent when a new
    // order id arrives. When onCreate finishes early because the id is missing, this stays unset;
    // finish() inside onCreate skips onResume and onPause, so it is not read.
    private lateinit var presenter: OrderPresenter
    // Used only by requestCurrentLocation to get a single location fix for the queue check.
    private lateinit var locationClient: LocationClient
    // Stays null when hasGooglePlay() is false, and in that case startGooglePayment does nothing.
    private var paymentsClient: PaymentsClient? = null
    // Maps a view id to the looked-up view, and can hold null entries; it lives as long as the
    // activity.
    private val viewCache = HashMap<Int, View?>()

    // Each property here is a getter that calls find on every read, so the lookup work happens
    // once per id and later reads come from viewCache.
    private val listDeliveryStatuses get() = find<RecyclerView>(ViewIds.listDeliveryStatuses)
    private val listPurchases get() = find<RecyclerView>(ViewIds.listPurchases)
    private val listStatusHistory get() = find<RecyclerView>(ViewIds.listStatusHistory)
    private val onlinePayButton get() = find<Button>(ViewIds.onlinePayButton)
    private val payExpire get() = find<TextView>(ViewIds.payExpire)

    private val bonusChargeView get() = find<TextView>(ViewIds.bonusChargeView)
    private val payLogo get() = find<ImageView>(ViewIds.payLogo)
    private val callCourierButton get() = find<Button>(ViewIds.callCourierButton)
    private val paymentDescription get() = find<TextView>(ViewIds.paymentDescription)
    private val cancelButton get() = find<Button>(ViewIds.cancelButton)
    private val paymentLogo get() = find<ImageView>(ViewIds.paymentLogo)
    private val certificatesDiscount get() = find<TextView>(ViewIds.certificatesDiscount)
    private val paymentMethod get() = find<TextView>(ViewIds.paymentMethod)
    private val comment get() = find<TextView>(ViewIds.comment)
    private val paymentStatus get() = find<TextView>(ViewIds.paymentStatus)
    private val contactSellerButton get() = find<Button>(ViewIds.contactSellerButton)
    private val progressLayout get() = find<FrameLayout>(ViewIds.progressLayout)
    private val deliveryAddress get() = find<TextView>(ViewIds.deliveryAddress)
    private val queueGetTicketView get() = find<QueueGetTicketView>(ViewIds.queueGetTicketView)
    private val deliveryAddressTitle get() = find<TextView>(ViewIds.deliveryAddressTitle)
    private val queueTicketView get() = find<QueueTicketView>(ViewIds.queueTicketView)
    private val deliveryInterval get() = find<TextView>(ViewIds.deliveryInterval)
    private val receiptButton get() = find<Button>(ViewIds.receiptButton)
    private val deliveryMethod get() = find<TextView>(ViewIds.deliveryMethod)
    private val repeatButton get() = find<Button>(ViewIds.repeatButton)
    private val deliveryPhone get() = find<TextView>(ViewIds.deliveryPhone)
    private val reserveExpirationDate get() = find<TextView>(ViewIds.reserveExpirationDate)
    private val deliveryPhoneTitle get() = find<TextView>(ViewIds.deliveryPhoneTitle)
    private val statusHistoryArrow get() = find<ImageView>(ViewIds.statusHistoryArrow)
    private val deliveryPrice get() = find<TextView>(ViewIds.deliveryPrice)
    private val statusHistoryDate get() = find<TextView>(ViewIds.statusHistoryDate)
    private val deliveryRecipient get() = find<TextView>(ViewIds.deliveryRecipient)
    private val statusView get() = find<TextView>(ViewIds.statusView)
    private val deliverySchedule get() = find<TextView>(ViewIds.deliverySchedule)
    private val topInfo get() = find<LinearLayout>(ViewIds.topInfo)
    private val deliveryScheduleTitle get() = find<TextView>(ViewIds.deliveryScheduleTitle)
    private val total get() = find<TextView>(ViewIds.total)
    private val deliveryServiceLogo get() = find<ImageView>(ViewIds.deliveryServiceLogo)
    private val ttn get() = find<TextView>(ViewIds.ttn)
    private val deliveryServiceName get() = find<TextView>(ViewIds.deliveryServiceName)
    private val ttnCopy get() = find<ImageView>(ViewIds.ttnCopy)
    private val extendReserveButton get() = find<Button>(ViewIds.extendReserveButton)
    private val warrantyButton get() = find<Button>(ViewIds.warrantyButton)
    private val feedbackButton get() = find<Button>(ViewIds.feedbackButton)
    private val fulfillmentLayout get() = find<LinearLayout>(ViewIds.fulfillmentLayout)
    private val googlePayButton get() = find<Button>(ViewIds.googlePayButton)
    private val holdBonuses get() = find<TextView>(ViewIds.holdBonuses)
    private val holdBonusesTitle get() = find<TextView>(ViewIds.holdBonusesTitle)
    private val lastDeliveryStatus get() = find<TextView>(ViewIds.lastDeliveryStatus)
    private val lastDeliveryArrow get() = find<ImageView>(ViewIds.lastDeliveryArrow)

    // These containers group related rows, and showOrder shows or hides them as whole sections.
    private val bonusChargeLayout get() = find<LinearLayout>(ViewIds.bonusChargeLayout)
    private val bottomInfoLayout get() = find<LinearLayout>(ViewIds.bottomInfoLayout)
    private val certificatesDiscountLayout get() = find<LinearLayout>(ViewIds.certificatesDiscountLayout)
    private val commentLayout get() = find<LinearLayout>(ViewIds.commentLayout)
    private val deliveryLayout get() = find<LinearLayout>(ViewIds.deliveryLayout)
    private val deliveryInfoLayout get() = find<LinearLayout>(ViewIds.deliveryInfoLayout)
    private val deliveryPriceLayout get() = find<LinearLayout>(ViewIds.deliveryPriceLayout)
    private val deliveryServiceLayout get() = find<LinearLayout>(ViewIds.deliveryServiceLayout)
    private val deliveryStatusLayout get() = find<LinearLayout>(ViewIds.deliveryStatusLayout)
    private val deliveryStatusHeader get() = find<LinearLayout>(ViewIds.deliveryStatusHeader)
    private val extendReserveLayout get() = find<LinearLayout>(ViewIds.extendReserveLayout)
    private val holdBonusesLayout get() = find<LinearLayout>(ViewIds.holdBonusesLayout)
    private val orderCostLayout get() = find<LinearLayout>(ViewIds.orderCostLayout)
    private val payExpireLayout get() = find<LinearLayout>(ViewIds.payExpireLayout)
    private val paymentMethodLayout get() = find<LinearLayout>(ViewIds.paymentMethodLayout)
    private val paymentStatusLayout get() = find<LinearLayout>(ViewIds.paymentStatusLayout)
    private val scrollLayout get() = find<NestedScrollView>(ViewIds.scrollLayout)
    private val statusHistoryLayout get() = find<LinearLayout>(ViewIds.statusHistoryLayout)
    private val statusHistoryHeader get() = find<LinearLayout>(ViewIds.statusHistoryHeader)
    private val ttnLayout get() = find<LinearLayout>(ViewIds.ttnLayout)
    private val leaveCommentButton get() = find<Button>(ViewIds.leaveCommentButton)

    // Looks up a view once and keeps it for later calls.
    private fun <T : View> find(id: Int): T {
        // viewCache[id] returns null both for an absent key and for a stored null, so an id that
        // findViewById could not resolve is looked up again on the next read rather than cached as
        // missing.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        // T is erased, so this cast is not checked inside find; a getter declared with the wrong
        // view type fails with a ClassCastException where its result is used.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    override fun getLayoutResId() = R.layout.activity_order

    // Passed to every analytics and tracking call on this screen and to OnlinePaymentActivity.
    override fun getScreenName() = "Order"

    // The order of steps matters: the presenter must exist before initViews and checkGooglePay,
    // because the Google Pay readiness callback calls presenter.setWaitingState.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isChatEnabled = false
        isCartVisible = false
        isFilterEnabled = false

        locationClient = LocationClient(this)

        // When the saved state holds an OrderPresenter it is reused as is, so the title setup,
        // setOpenedOrderId and the screen and order tracking in the run block happen only on a
        // fresh start, not after recreation.
        presenter = (PresenterStateManager.restore(savedInstanceState) as? OrderPresenter) ?: run {
            // -1 is the default that stands for "no order_id extra"; createIntent always puts one.
            val orderId = intent.getIntExtra("order_id", -1)
            if (orderId == -1) {
                // run is inline, so this return leaves onCreate itself, skipping initViews and
                // checkGooglePay for an activity that is already finishing.
                finish()
                return
            }

            setToolbarTitle(getString(R.string.order_no, orderId.formatNumber()))

            // Records which order is open; onNewIntent updates the same value when the activity is
            // reused for another order.
            dataManager.setOpenedOrderId(orderId)
            analyticsManager.trackTabChildScreen(getScreenName(), currentTab)
            trackingManager.trackOrder(getScreenName(), orderId)

            // Present only when the activity was opened through startForResult; start() and
            // createIntent put just the id, so the presenter then gets a null order.
            val order = intent.getParcelableExtra<Parcelable>(OrderXl::class.java.simpleName) as? OrderXl
            OrderPresenter(orderId, order)
        }

        // Creates the adapters that showOrder, showStatusHistory and showDeliveryStatuses later
        // cast, so it must run before the presenter is attached in onResume.
        initViews()

        checkGooglePay()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The inflated menu holds the copy item handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.order, menu)

        return true
    }

    override fun onPause() {
        super.onPause()
        // Paired with attach in onResume, so the presenter never holds this view while the screen
        // is paused.
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // attach comes first so that onViewAttached already has a view to call back into.
        presenter.attach(this)
        presenter.onViewAttached()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the copy item is handled here; every other item goes to the base class.
        return if (item.itemId == R.id.order_item_copy) {
            presenter.copyOrderId()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before PresenterStateManager.save stores it; the recreated
        // activity gets it back through restore in onCreate and attaches it again in onResume.
        presenter.detach()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    // With CLEAR_TOP and SINGLE_TOP, an existing instance gets the new intent here instead of
    // onCreate. setIntent makes getIntent return it. A new presenter is made for the new order id,
    // and its queue info is cleared; onResume then attaches it and calls onViewAttached.
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        // When the new intent has no order_id, the current presenter and order stay, but its queue
        // info is still cleared below.
        val orderId = intent.getIntExtra("order_id", -1)
        if (orderId != -1) {
            dataManager.setOpenedOrderId(orderId)
            // Like onCreate, takes the prefetched order when the intent carries one, otherwise
            // null.
            val order = intent.getParcelableExtra<Parcelable>(OrderXl::class.java.simpleName) as? OrderXl
            presenter = OrderPresenter(orderId, order)
        }
        presenter.clearQueueInfo()
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 252 is the request code passed to requestPermissions in requestCurrentLocation. Only
        // grantResults[0] is checked because that request asks for a single permission; a denial
        // or an empty result does nothing.
        if (requestCode == 252 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Runs the same method again, which now passes the permission check and goes on to the
            // location-enabled check.
            requestCurrentLocation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 129 is the request code given to AutoResolveHelper.resolveTask in
            // startGooglePayment, so this branch receives the payment sheet's outcome.
            129 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A RESULT_OK without data is ignored, so the presenter gets no token and
                        // no error.
                        if (data != null) {
                            val paymentData = PaymentData.getFromIntent(data)
                            val token = PaymentsHelper.getPaymentToken(paymentData)
                            // The token taken out of PaymentData is handed to the presenter to
                            // finish the payment.
                            presenter.handleToken(token)
                        }
                    }

                    Activity.RESULT_CANCELED -> {
                        // A dismissed payment sheet is only recorded in analytics; the order
                        // screen stays as it was.
                        analyticsManager.trackCancel(getScreenName())
                    }

                    AutoResolveHelper.RESULT_ERROR -> {
                        // The status may be null, and then the fallback strings "no code" and "no
                        // message" are reported instead.
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        val code = status?.statusCode?.toString() ?: "no code"
                        val message = status?.statusMessage ?: "no message"
                        analyticsManager.trackError(getScreenName(), code, message)
                    }

                    else -> {
                        // Any other result code is reported as an error, with the numeric code as
                        // its text.
                        analyticsManager.trackError(getScreenName(), resultCode.toString(), "no message")
                    }
                }
            }

            110 -> {
                // Clears the queue info whatever the result code is.
                presenter.clearQueueInfo()
            }

            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads the order only when the started screen reports RESULT_OK; a cancel
                    // leaves the shown data as it is.
                    presenter.loadOrder()
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun reloadOrder() {
        // Runs the same entry point that onResume uses, so the presenter refreshes as if the view
        // had just been attached.
        presenter.onViewAttached()
    }

    override fun startGooglePayment(amount: String, gateway: String, gatewayMerchantId: String) {
        // Without a client nothing is shown, and no result reaches onActivityResult.
        paymentsClient?.let { client ->
            val request = PaymentsHelper.createPaymentDataRequest(amount, gateway, gatewayMerchantId)
            // resolveTask shows the payment sheet when needed and returns its outcome to
            // onActivityResult with request code 129.
            AutoResolveHelper.resolveTask(client.loadPaymentData(request), this, 129)
        }
    }

    override fun openCart() = MainActivity.start(this, Tab.CART)

    override fun openFeedback(orderId: Int, ttn: String?) =
        FeedbackActivity.start(this, ttn)

    override fun openReceipt(receipt: Receipt) =
        WebActivity.start(this, getString(R.string.order_receipt), link = receipt.link)

    override fun openOnlinePayment(orderId: Int, url: String, invoiceData: HashMap<String, Any>?) =
        OnlinePaymentActivity.start(this, orderId, url, invoiceData, getScreenName())

    override fun openOrders() = MainActivity.start(this, Tab.MORE, secondFragment = OrdersFragment.newInstance())

    override fun openQueueTicket(queueTicket: OrderXl.QueueTicket) = QueueTicketActivity.start(this, queueTicket)

    override fun openShopReview(order: OrderXl) = ShopReviewActivity.start(this, order.id)

    override fun openWarranty(orderId: Int, offers: List<Offer>) = WarrantyActivity.start(this, orderId, offers)

    override fun setProgressVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the progress overlay takes no space while hidden.
        progressLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showConfirmDialog() = OrderDialogs.show(supportFragmentManager)

    override fun showError(errorMessage: String) =
        showMessageDialog(getString(R.string.common_attention), errorMessage)

    override fun showErrorRes(resId: Int) =
        showError(getString(resId))

    override fun showDeliveryStatuses(pairs: List<Pair<String, DeliveryStatus.Status>>) {
        // The cast relies on initViews having set an OrderDeliveryStatusesAdapter on this list.
        deliveryStatusLayout.visibility = View.VISIBLE
        (listDeliveryStatuses.adapter as OrderDeliveryStatusesAdapter).setStatuses(pairs)
        listDeliveryStatuses.show()
    }

    override fun callPhone(phone: String) = dial(phone)

    override fun showLastDeliveryStatus(status: String) {
        // Besides the list, the three containers made visible here stay visible, and showOrder
        // later reads deliveryStatusLayout to decide on deliveryLayout.
        deliveryStatusLayout.visibility = View.VISIBLE
        deliveryStatusHeader.visibility = View.VISIBLE
        deliveryLayout.visibility = View.VISIBLE
        lastDeliveryStatus.text = status
    }

    override fun showRequestsLimit(limit: String) =
        showError(getString(R.string.orders_queue_requests_limit, limit))

    override fun showStatusHistory(pairs: ArrayList<Pair<String, OrderXl.StatusHistory>>) {
        (listStatusHistory.adapter as StatusHistoryAdapter).setHistory(pairs)
        listStatusHistory.show()
    }

    override fun showContactSellerDialog(sellerId: Int, phone: String?, title: String?) {
        // The neutral Cancel button is always present; write and call are added only when their
        // conditions hold, so the dialog can end up with Cancel alone.
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.order_contact_seller)
            .setMessage(title?.cleanText())
            .setNeutralButton(R.string.common_cancel, null)
        // Opening a chat with the seller is offered only to an authorized user.
        if (authManager.isAuthorized())
            builder.setNegativeButton(R.string.order_contact_seller_write) { _, _ ->
                MarketChatsActivity.start(this, sellerId)
            }
        if (!phone.isNullOrEmpty())
            // isNullOrEmpty carries a Kotlin contract, so phone is smart-cast to non-null inside
            // this lambda.
            builder.setPositiveButton(R.string.order_cancel_fail_call) { _, _ ->
                dial(phone.formatPhone())
            }
        builder.show()
    }

    override fun showOrdersDialog() = OrdersDialogFactory.show(supportFragmentManager)

    override fun showOrder(order: OrderXl) {
        // The result is set again on every bind, so a caller that used startForResult gets the
        // latest order under "result_extra_order" when this screen finishes.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("result_extra_order", order) })
        setToolbarTitle(getString(R.string.order_no, order.id.formatNumber()))
        scrollLayout.visibility = View.VISIBLE

        val programLoyalty = order.programLoyalty
        // Without a loyalty program both the held bonuses row and the order cost row are hidden.
        if (programLoyalty == null) {
            holdBonusesLayout.visibility = View.GONE
            orderCostLayout.visibility = View.GONE
        } else {
            if (programLoyalty.hold > 0) {
                holdBonusesLayout.visibility = View.VISIBLE
                // For any other type string the title keeps whatever text it already had; only the
                // amount is updated.
                when (programLoyalty.type) {
                    "instant_bonuses" -> holdBonusesTitle.text = getString(R.string.order_hold_instant_bonuses)
                    "collected_bonuses" -> holdBonusesTitle.text = getString(R.string.order_hold_collected_bonuses)
                }
                holdBonuses.text = programLoyalty.hold.formatNumber()
            }
            // Example: charge 0 hides the row and leaves the old text, while charge 150 shows it
            // with the value formatted by formatBonuses.
            bonusChargeLayout.visibility = if (programLoyalty.charge > 0) View.VISIBLE else View.GONE
            if (programLoyalty.charge > 0) {
                bonusChargeView.text = programLoyalty.charge.formatBonuses(this)
            }
        }

        statusView.apply {
            text = order.statusTitle
            setTextColor(ContextCompat.getColor(context, OrderXl.getStatusColorResId(order.status)))
            visibility = View.VISIBLE
        }

        val invoice = order.invoice
        if (invoice != null) {
            paymentStatusLayout.visibility = View.VISIBLE
            // The invoice status picks the label, its color and the payment actions: unpaid and
            // order_change_must_surcharge bind the pay buttons through bindOnlinePayment, and the
            // other states hide them through hidePaymentViews.
            when (invoice.status) {
                "suspended" -> {
                    paymentStatus.apply {
                        setText(R.string.order_suspended)
                        setTextColor(ContextCompat.getColor(context, R.color.purple))
                    }
                    paymentDescription.visibility = View.VISIBLE
                    paymentDescription.text = invoice.title
                    hidePaymentViews()
                }
                "expired" -> {
                    paymentStatus.apply {
                        setText(R.string.order_expired)
                        setTextColor(ContextCompat.getColor(context, R.color.red))
                    }
                    paymentDescription.visibility = View.VISIBLE
                    paymentDescription.text = invoice.title
                    hidePaymentViews()
                }
                "unpaid" -> {
                    paymentStatus.apply {
                        setText(R.string.order_wait_paid)
                        setTextColor(ContextCompat.getColor(context, R.color.red))
                    }
                    // For this payment type an unpaid invoice shows a fixed message in place of
                    // the pay buttons.
                    if (order.payment?.type == "apple_pay") {
                        paymentDescription.visibility = View.VISIBLE
                        paymentDescription.text = getString(R.string.order_apple_pay_unavailable)
                        hidePaymentViews()
                    } else {
                        paymentDescription.visibility = View.GONE
                        // The description is hidden and the pay buttons are bound with the plain
                        // pay title.
                        bindOnlinePayment(order.payment?.type, invoice, getString(R.string.order_pay))
                    }
                }
                "order_change_return" -> {
                    paymentStatus.apply {
                        setText(R.string.order_paid)
                        setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                    }
                    // Joins the invoice title and the formatted amount with a space.
                    val description = String.format("%s %s", invoice.title, invoice.amount.formatPrice(invoice.currency))
                    paymentDescription.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
                    paymentDescription.text = description
                    hidePaymentViews()
                }
                "order_change_must_surcharge" -> {
                    paymentStatus.apply {
                        // The amount is read through order.invoice, the same object as invoice, so
                        // it is formatted from the nullable chain.
                        text = getString(
                            R.string.order_must_surcharge,
                            order.invoice?.amount.formatPrice(order.invoice?.currency)
                        )
                        setTextColor(ContextCompat.getColor(context, R.color.red))
                    }
                    paymentDescription.visibility = View.VISIBLE
                    paymentDescription.text = invoice.title
                    // Unlike unpaid, the description stays visible here and the buttons get the
                    // extra-payment title.
                    bindOnlinePayment(order.payment?.type, invoice, getString(R.string.order_pay_extra))
                }
                "paid" -> {
                    paymentStatus.apply {
                        setText(R.string.order_paid)
                        setTextColor(ContextCompat.getColor(context, R.color.rozetka_green))
                    }
                    paymentDescription.visibility = View.GONE
                    hidePaymentViews()
                }
                else -> {
                    // An unrecognized status shows the invoice title as is, with no color set, so
                    // the label keeps the color from its last bind.
                    paymentStatus.text = invoice.title
                    paymentDescription.visibility = View.GONE
                    hidePaymentViews()
                }
            }
        } else if (order.showOnlinePayButton) {
            // With no invoice but showOnlinePayButton set, only the generic pay button is offered
            // and the Google Pay button stays hidden.
            paymentStatusLayout.visibility = View.VISIBLE
            paymentStatus.apply {
                setText(R.string.order_unpaid)
                setTextColor(ContextCompat.getColor(context, R.color.red))
            }
            paymentDescription.visibility = View.GONE
            payLogo.visibility = View.GONE
            payExpire.visibility = View.GONE
            onlinePayButton.visibility = View.VISIBLE
            onlinePayButton.text = getString(R.string.order_pay)
            googlePayButton.visibility = View.GONE
        } else {
            // With neither an invoice nor a pay flag, the whole payment status block and all
            // payment actions are hidden.
            paymentStatusLayout.visibility = View.GONE
            hidePaymentViews()
        }

        if (order.queueInfo == null) {
            queueGetTicketView.visibility = View.GONE
            queueTicketView.visibility = View.GONE
        } else {
            // Set here but computed again from its children further down, so the later value wins.
            topInfo.visibility = View.VISIBLE
            val hasTicket = order.queueTicket != null
            // Exactly one of the two queue views is shown: the ticket when the order has one,
            // otherwise the offer to get one.
            queueGetTicketView.visibility = if (!hasTicket) View.VISIBLE else View.GONE
            queueTicketView.visibility = if (hasTicket) View.VISIBLE else View.GONE
            order.queueTicket?.let { queueTicketView.setTicket(it) }
        }

        // Kept in a local because the payment method row below reuses it for paymentLogo.
        val logo = order.payment?.logo
        if (logo.isNullOrEmpty()) {
            payLogo.visibility = View.GONE
        } else {
            payLogo.visibility = View.VISIBLE
            payLogo.loadImage(order.payment?.logo)
        }

        // Fulfillment info is shown when any purchase comes from merchant 43.
        fulfillmentLayout.visibility =
            if (order.purchases.any { it.offer?.merchantId == 43 }) View.VISIBLE else View.GONE

        (listPurchases.adapter as OrderPurchasesAdapter).setPurchases(order.purchases, order.status)

        val delivery = order.delivery
        if (delivery == null) {
            deliveryPriceLayout.visibility = View.GONE
            deliveryInfoLayout.visibility = View.GONE
        } else {
            // Visibility depends on the window title, while the text comes from the window's
            // toString().
            deliveryInterval.visibility =
                if (delivery.deliveryWindow?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            deliveryInterval.text = delivery.deliveryWindow.toString()
            // Completed orders get the grey outline and all others the yellow one.
            if (OrderXl.isCompleted(order.status)) {
                deliveryInterval.setBackgroundResource(R.drawable.shape_rectangle_stroke_grey)
            } else {
                deliveryInterval.setBackgroundResource(R.drawable.shape_rectangle_stroke_yellow)
            }
            callCourierButton.visibility =
                if (delivery.phoneNumberCourier.isNullOrEmpty()) View.GONE else View.VISIBLE

            val deliveryMethodTitle = delivery.deliveryMethodTitle
            val deliveryServiceTitle = delivery.deliveryServiceTitle
            // Both titles must be non-empty. Example: "Courier" with an empty service title hides
            // the whole info row.
            if (deliveryMethodTitle.isNotEmpty() && deliveryServiceTitle.isNotEmpty()) {
                deliveryInfoLayout.visibility = View.VISIBLE
                deliveryMethod.text = "$deliveryMethodTitle, $deliveryServiceTitle".cleanText()
            } else {
                deliveryInfoLayout.visibility = View.GONE
            }

            deliveryAddress.text = delivery.address.formatAddress().cleanText()
            // The address title and value are shown or hidden together on the raw address, before
            // formatting.
            deliveryAddressTitle.visibility = if (delivery.address.isEmpty()) View.GONE else View.VISIBLE
            deliveryAddress.visibility = if (delivery.address.isEmpty()) View.GONE else View.VISIBLE
            deliveryScheduleTitle.visibility = if (delivery.schedule.isNullOrEmpty()) View.GONE else View.VISIBLE
            deliverySchedule.text = delivery.schedule
            deliverySchedule.visibility = if (delivery.schedule.isNullOrEmpty()) View.GONE else View.VISIBLE
            deliveryRecipient.text = delivery.recipientTitle
            deliveryPhoneTitle.visibility = View.VISIBLE
            deliveryPhone.visibility = View.VISIBLE
            deliveryPhone.text = delivery.phone.formatPhone()

            deliveryPriceLayout.visibility = View.VISIBLE
            val costWithDiscount = delivery.costWithDiscount
            // null shows the by-tariffs text, a positive cost is formatted in the delivery
            // currency, and zero or below shows the free label. Example: 0.0 is shown as free.
            deliveryPrice.text = when {
                costWithDiscount == null -> getString(R.string.delivery_by_tariffs)
                costWithDiscount > 0 -> costWithDiscount.formatCost(delivery.currency)
                else -> getString(R.string.checkout_free)
            }
        }

        total.text = order.discountCost.formatCost(order.currency)

        val reserve = order.reserve
        if (reserve == null) {
            extendReserveLayout.visibility = View.GONE
        } else {
            extendReserveLayout.visibility = View.VISIBLE
            extendReserveButton.visibility = if (reserve.canProlong) View.VISIBLE else View.GONE
            // The base text always appears; when reserve.date is set, the formatted deadline is
            // added after a space.
            var expirationText = getString(R.string.order_reserve_expiration_date)
            reserve.date?.let { date ->
                val dateText = String.format(
                    getString(R.string.order_reserve_expiration_date_to),
                    date.formatDate().formatTime()
                )
                expirationText = "$expirationText $dateText"
            }
            reserveExpirationDate.text = expirationText
            // The expiration line is shown only for a reserve that has been extended.
            reserveExpirationDate.visibility = if (reserve.extended) View.VISIBLE else View.GONE
        }

        if (order.statusHistory.isNotEmpty()) {
            // The last entry is taken as the latest, so statusHistory is read in chronological
            // order.
            val history = order.statusHistory.last()
            statusHistoryDate.text = history.created.formatDate()
            statusHistoryArrow.visibility = View.VISIBLE
            statusHistoryLayout.visibility = View.VISIBLE
            // The header is clickable only when there is history to expand, so its toggle in
            // initViews cannot open an empty list.
            statusHistoryHeader.isFocusable = true
            statusHistoryHeader.isClickable = true
        } else {
            statusHistoryHeader.isFocusable = false
            statusHistoryHeader.isClickable = false
            statusHistoryArrow.visibility = View.GONE
            statusHistoryLayout.visibility = View.GONE
            // The list itself is hidden as well, in case it had been expanded for an earlier
            // order.
            listStatusHistory.visibility = View.GONE
        }

        deliveryServiceLayout.visibility =
            if (order.delivery?.deliveryServiceTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        deliveryServiceName.text = order.delivery?.deliveryServiceTitle
        // When no icon is given, the logo keeps its current image and visibility.
        order.deliveryIcon?.let { iconRes ->
            deliveryServiceLogo.setImageResource(iconRes)
            deliveryServiceLogo.visibility = View.VISIBLE
        }

        ttnLayout.visibility =
            if (!order.ttn.isNullOrEmpty() && !OrderXl.isCompleted(order.status)) View.VISIBLE else View.GONE
        ttn.text = order.ttn

        // Must come after the ttnLayout and deliveryServiceLayout lines above.
        // deliveryStatusLayout is only ever made visible by showDeliveryStatuses and
        // showLastDeliveryStatus, so once delivery statuses have been shown, this section stays
        // visible.
        deliveryLayout.visibility =
            if (ttnLayout.visibility == View.VISIBLE ||
                deliveryServiceLayout.visibility == View.VISIBLE ||
                deliveryStatusLayout.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE

        leaveCommentButton.visibility = if (order.serviceReview) View.VISIBLE else View.GONE

        var certificatesDiscountSum = 0.0
        // Adds up the discounts of applied certificates only. Example: applied 50.0 and 25.0 with
        // an unapplied 10.0 give 75.0.
        order.certificates.filter { it.isApply }.forEach { certificatesDiscountSum += it.discount }
        certificatesDiscountLayout.visibility = if (certificatesDiscountSum > 0) View.VISIBLE else View.GONE
        certificatesDiscount.text = certificatesDiscountSum.formatPrice(order.currency)

        paymentMethodLayout.visibility = if (order.payment == null) View.GONE else View.VISIBLE
        order.payment?.let { payment ->
            paymentMethod.text = payment.title
            // Reuses the logo read earlier from order.payment; an empty logo leaves paymentLogo as
            // it was.
            if (!logo.isNullOrEmpty()) {
                paymentLogo.loadImage(logo)
            }
        }

        // Recomputed from the five child views after all of them are set, so any change to one of
        // them must stay above this line.
        topInfo.visibility =
            if (deliveryInterval.visibility == View.VISIBLE ||
                queueGetTicketView.visibility == View.VISIBLE ||
                queueTicketView.visibility == View.VISIBLE ||
                leaveCommentButton.visibility == View.VISIBLE ||
                callCourierButton.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE

        commentLayout.visibility = if (order.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        comment.text = order.comment?.cleanText()

        feedbackButton.visibility = if (OrderXl.isFeedbackEnable(order.status)) View.VISIBLE else View.GONE
        receiptButton.visibility = if (order.receipt) View.VISIBLE else View.GONE
        cancelButton.visibility = if (order.canCancel) View.VISIBLE else View.GONE
        warrantyButton.apply {
            var quantity = 0
            // Sums item quantities, not purchase rows. Example: two purchases with quantity 1 each
            // give 2, which picks the plural text.
            order.purchases.forEach { quantity += it.quantity }
            setText(if (quantity > 1) R.string.order_warranties else R.string.order_warranty)
            visibility = if (order.warranty) View.VISIBLE else View.GONE
        }
        repeatButton.visibility = if (order.isRepeatEnable()) View.VISIBLE else View.GONE

        val showContactSeller =
            order.sellerId != 5 && (authManager.isAuthorized() || !order.seller?.phone.isNullOrEmpty())
        contactSellerButton.visibility = if (showContactSeller) View.VISIBLE else View.GONE

        // Shown whenever at least one of the bottom buttons' conditions holds, using the same
        // flags as those buttons.
        bottomInfoLayout.visibility =
            if (OrderXl.isFeedbackEnable(order.status) || order.canCancel || order.warranty ||
                order.isRepeatEnable() || showContactSeller || order.receipt
            ) View.VISIBLE else View.GONE
    }

    override fun showReceipts(receipts: List<Receipt>) {
        // Items are numbered from 1 while which is 0-based. Example: two receipts give "<receipt>
        // 1" and "<receipt> 2", and tapping the second opens receipts[1].
        val items = receipts.mapIndexed { index, _ -> getString(R.string.order_receipt) + " ${index + 1}" }
            .toTypedArray<CharSequence>()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.order_receipt_dialog_title)
            .setItems(items) { dialog, which ->
                WebActivity.start(this, getString(R.string.order_receipt) + " ${which + 1}", link = receipts[which].link)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    override fun showDialog(type: Int) = OrderInfoDialog.show(supportFragmentManager, type)

    override fun confirmCancel() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.order_cancel_confirmation_title)
            .setMessage(R.string.order_cancel_confirmation_message)
            .setPositiveButton(R.string.common_yes) { _, _ ->
                analyticsManager.trackAction(getScreenName(), "cancelOrderConfirm")
                presenter.cancelOrderConfirm()
            }
            .setNegativeButton(R.string.common_no, null)
            .create()
            .show()
    }

    // Lint's permission check is suppressed; getCurrentLocation is reached only on the branch
    // where checkPermission has passed.
    @SuppressLint("MissingPermission")
    override fun requestCurrentLocation() {
        // Three paths: with the permission granted, location is requested or the settings dialog
        // shown; when a rationale is due, an explanation dialog is shown; otherwise the permission
        // is requested with code 252, which loops back here.
        if (checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (isLocationEnabled()) {
                // A fix goes to the presenter's queue location check; on failure the message tells
                // a missing location service apart from a location that could not be found.
                locationClient.getCurrentLocation(
                    onSuccess = { presenter.checkQueueLocation(it) },
                    onFail = { locationSource ->
                        analyticsManager.trackPermission(getScreenName(), "no_coordinates")
                        val messageRes =
                            if (locationSource == LocationClient.LocationSource.NO_SERVICES) R.string.queue_error_location_unavailable
                            else R.string.queue_error_location_not_defined
                        showMessage(messageRes)
                    }
                )
            } else {
                // Location services are off, so the user is offered the system location settings
                // instead of a location request.
                analyticsManager.trackPermission(getScreenName(), "location_turn_off")
                MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.common_attention))
                    .setMessage(R.string.queue_location_turn_off_explanation)
                    .setNegativeButton(R.string.permission_to_settings) { _, _ ->
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // Opens the system screen where location can be turned on; nothing retries
                        // the request when the user returns.
                        startActivity(intent)
                    }
                    .setPositiveButton(R.string.common_ok, null)
                    .show()
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogFactory.permissionShow(supportFragmentManager, listOf(android.Manifest.permission.ACCESS_FINE_LOCATION))
        } else {
            // The answer arrives in onRequestPermissionsResult under request code 252.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), 252)
        }
    }

    private fun checkGooglePay() {
        // Without Google Play the client stays null and the presenter's waiting state is never set
        // from here.
        if (hasGooglePlay()) {
            with(PaymentsHelper) {
                val request = createIsReadyToPayRequest()
                paymentsClient = createPaymentsClient(this@OrderActivity)
                // The listener is scoped to this activity, so the Tasks API drops it when the
                // activity stops.
                paymentsClient?.isReadyToPay(request)?.addOnCompleteListener(this@OrderActivity) { task ->
                    val isReady = task.isSuccessful && task.result == true
                    presenter.setWaitingState(isReady)
                }
            }
        }
    }

    private fun initViews() {
        // All click listeners only forward to the presenter, which decides what the view shows
        // next.
        callCourierButton.setOnThrottledClickListener { presenter.callCourier() }

        extendReserveButton.setOnThrottledClickListener { presenter.onProlongOrderClick() }

        listStatusHistory.apply {
            adapter = StatusHistoryAdapter()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@OrderActivity)
        }
        statusHistoryHeader.setOnThrottledClickListener {
            // The arrow's rotation serves as the expanded state: 0 expands, 180 collapses, and any
            // other value means a tap during the animation.
            when (statusHistoryArrow.rotation) {
                0f -> {
                    analyticsManager.trackSection("history")
                    statusHistoryArrow.animate().rotationBy(180f)
                    // Only asks the presenter; the list is made visible in showStatusHistory.
                    presenter.showStatusHistory()
                }
                180f -> {
                    statusHistoryArrow.animate().rotationBy(-180f)
                    listStatusHistory.hide()
                }
                else -> {
                    // Example: a tap while the arrow is at 90 cancels the animation, sets it back
                    // to 0 and hides the list, leaving it collapsed.
                    statusHistoryArrow.animate().cancel()
                    statusHistoryArrow.rotation = 0f
                    listStatusHistory.hide()
                }
            }
        }

        deliveryStatusHeader.setOnThrottledClickListener {
            // Same toggle as the status history header, driven by lastDeliveryArrow, with the list
            // shown in showDeliveryStatuses.
            when (lastDeliveryArrow.rotation) {
                0f -> {
                    lastDeliveryArrow.animate().rotationBy(180f)
                    presenter.showDeliveryStatuses()
                }
                180f -> {
                    lastDeliveryArrow.animate().rotationBy(-180f)
                    listDeliveryStatuses.hide()
                }
                else -> {
                    lastDeliveryArrow.animate().cancel()
                    lastDeliveryArrow.rotation = 0f
                    listDeliveryStatuses.hide()
                }
            }

        }
        listDeliveryStatuses.apply {
            adapter = OrderDeliveryStatusesAdapter()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@OrderActivity)
        }

        onlinePayButton.setOnThrottledClickListener { presenter.onRepayClick() }

        googlePayButton.setOnThrottledClickListener { presenter.onGooglePayClick() }

        leaveCommentButton.setOnThrottledClickListener { presenter.onOrderDetailsClick() }

        feedbackButton.setOnThrottledClickListener { presenter.onFeedbackClick() }

        ttnCopy.setOnThrottledClickListener { presenter.copyTtn() }

        fulfillmentLayout.setOnClickListener {
            // Builds a two-item bullet list with blank lines before and between the items, shown
            // as the dialog message.
            val fd = BulletListBuilder().apply {
                addNewLine()
                startItem(this@OrderActivity)
                appendText(getString(R.string.offer_fulfillment_description_point_1))
                endItem()
                addNewLine()
                addNewLine()
                startItem(this@OrderActivity)
                appendText(getString(R.string.offer_fulfillment_description_point_2))
                endItem()
            }.build()
            showMessageDialog(getString(R.string.offer_fulfillment_title), fd)
        }

        listPurchases.apply {
            // The list sits inside scrollLayout and does not scroll itself, and blocking
            // descendant focus keeps its rows from taking focus away from the screen.
            isNestedScrollingEnabled = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            isFocusable = false
            layoutManager = LinearLayoutManager(context)
            // showOrder feeds this adapter through setPurchases, together with the order status.
            adapter = OrderPurchasesAdapter(PurchaseActionListener(this, this@OrderActivity))
        }

        queueGetTicketView.setOnClickListener(object : QueueGetTicketView.Listener {
            override fun onGetTicket() {
                // Getting a ticket goes through the presenter; location requests, limits and
                // errors come back through the view methods above.
                presenter.requestQueueTicket()
            }

            override fun onInfoClick() {
                this@OrderActivity.showMessageDialog(getString(R.string.orders_queue_info_title),
                        getString(R.string.orders_queue_info_message))
            }
        })

        queueTicketView.setOnClickListener(object : QueueTicketView.Listener {
            override fun onTicketClick() {
                presenter.showQueueTicket()
            }
        })

        receiptButton.setOnThrottledClickListener { presenter.onReceiptsClick() }

        cancelButton.setOnThrottledClickListener { presenter.onCancelOrderClick() }

        warrantyButton.setOnThrottledClickListener { presenter.onWarrantyClick() }

        repeatButton.setOnThrottledClickListener { presenter.onRepeatClick() }

        contactSellerButton.setOnThrottledClickListener { presenter.showSellerContacts() }

        // The listener follows this activity's lifecycle. A missing flag is read as false and a
        // missing comment as null before both go to the presenter.
        supportFragmentManager.setFragmentResultListener("ChooseTicketTypeDialog", this) { _, bundle ->
            val isOutside = bundle.getBoolean("result_outside", false)
            val comment = bundle.getString("result_comment", null)
            presenter.onQueueClick(isOutside, comment)
        }
    }

    private fun bindOnlinePayment(onlinePaymentMethod: String?, invoice: OrderXl.Invoice, paymentTitle: String) =
        with(invoice) {
            // The expiry container is always shown here, even when the expiry text below is
            // hidden.
            payExpireLayout.visibility = View.VISIBLE

            val expire = invoice.expire
            if (expire == null) {
                payExpire.visibility = View.GONE
            } else {
                payExpire.visibility = View.VISIBLE
                // The same expiry instant fills two slots: the time as HH:mm and the formatted
                // date.
                payExpire.text = getString(
                    R.string.order_payment_expire,
                    expire.formatDate("HH:mm"),
                    expire.formatDate().formatTime()
                )
            }

            // When showRepayButton is set, exactly one button appears, picked by the payment
            // method; otherwise neither does. Example: method "google_pay" shows only
            // googlePayButton.
            onlinePayButton.visibility =
                if (showRepayButton && onlinePaymentMethod != "google_pay") View.VISIBLE else View.GONE
            onlinePayButton.text = paymentTitle
            googlePayButton.visibility =
                if (showRepayButton && onlinePaymentMethod == "google_pay") View.VISIBLE else View.GONE
        }

    private fun hidePaymentViews() {
        // Hides every payment action view; the status label and description are left to the
        // caller.
        payExpireLayout.visibility = View.GONE
        payLogo.visibility = View.GONE
        payExpire.visibility = View.GONE
        onlinePayButton.visibility = View.GONE
        googlePayButton.visibility = View.GONE
    }

    companion object Launcher {

        fun createIntent(context: Context, orderId: Int): Intent {
            return Intent(context, OrderActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP sends a new order to an existing instance through
                // onNewIntent instead of stacking a second screen.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("order_id", orderId)
            }
        }

        fun start(context: Context, orderId: Int) {
            // Passes only the id, so the presenter starts without a prefetched order.
            context.startActivity(createIntent(context, orderId))
        }

        fun startForResult(activity: Activity, order: OrderXl) {
            val intent = createIntent(activity, order.id).apply {
                // The order is put under its class's simple name, the key that onCreate and
                // onNewIntent read.
                putExtra(OrderXl::class.java.simpleName, order)
            }
            // The caller receives the order set by showOrder in its onActivityResult under request
            // code 112.
            activity.startActivityForResult(intent, 112)
        }
    }
}
