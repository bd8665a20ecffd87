/*
 * Shows one order's details and routes the user's actions on it to an OrderPresenter, implementing
 * the view callbacks that presenter drives. onCreate restores a saved presenter or builds one from
 * the intent's order id, installs click listeners and the history and delivery-status adapters,
 * and probes Google Pay readiness. onResume attaches the view and reloads the data; onPause and
 * onSaveInstanceState detach it. The presenter pushes data back through showOrder, showOrderInfo
 * and related methods, which toggle many layout sections. Google Pay, location permission and
 * launched-screen results return through onActivityResult and onRequestPermissionsResult and are
 * handed to the presenter.
 */
package ua.com.eldera.shop.ui.order

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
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
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.v2.model.results.DeliveryStatus
import ua.com.eldera.shop.helper.GooglePayHelper
import ua.com.eldera.shop.helper.OpenLinksHelper
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.OrderInfo
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.model.dto.orders.Purchase
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.UrlHandler
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.offer.tabcomments.comments.NewCommentActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.orders.OrdersActivity
import ua.com.eldera.shop.ui.orders.OrdersContract
import ua.com.eldera.shop.ui.permission.RationaleDialogs
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.ui.shopreview.ShopReviewActivity
import ua.com.eldera.shop.ui.warranty.WarrantyActivity
import ua.com.eldera.shop.ui.widget.QueueGetTicketView
import ua.com.eldera.shop.ui.widget.QueueTicketView
import ua.com.eldera.shop.utils.exts.clean
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.utils.exts.formatAmount
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.hasPermission
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.showDialog
import ua.com.eldera.shop.util.ext.toHtml
import ua.com.eldera.shop.utils.exts.trimmed
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.show
import ua.com.eldera.shop.utils.fetchLocation

class OrderActivity : BaseActivity(), OrderView, OrdersContract.OrdersView {
    /**
     * Created once in onCreate and passed to fetchLocation whenever the current location is
     * needed.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Stays null unless checkGooglePayAvailability ran with Google Play services present, so
     * requestGooglePayment does nothing while it is null.
     */
    private var paymentsClient: PaymentsClient? = null
    /**
     * Assigned in onCreate, either restored from saved state or newly built, and replaced in
     * onNewIntent when the new intent carries an order id; every view callback and click listener
     * reads this field at call time, so they always reach the current presenter.
     */
    private lateinit var presenter: OrderPresenter
    /**
     * Each of these view properties is a getter that runs findViewById on every access rather than
     * caching the view, so they are only usable once the layout from getLayoutId is in place.
     */
    private val leaveServiceCommentButton: Button get() = findViewById(ViewIds.order_btn_leave_comment_about_service)
    private val deliveryStatusesList: RecyclerView get() = findViewById(ViewIds.order_rv_delivery_statuses)
    private val purchasesList: RecyclerView get() = findViewById(ViewIds.order_rv_purchases)
    private val historyList: RecyclerView get() = findViewById(ViewIds.order_rv_history)
    private val payButton: Button get() = findViewById(ViewIds.order_tv_pay)
    private val payExpireView: TextView get() = findViewById(ViewIds.order_tv_pay_expire)
    private val payLogoView: ImageView get() = findViewById(ViewIds.order_iv_pay_logo)
    private val deliveryStatusArrow: ImageView get() = findViewById(ViewIds.order_iv_delivery_status_arrow)
    private val paymentDescriptionView: TextView get() = findViewById(ViewIds.order_tv_payment_description)
    private val paymentLogoView: ImageView get() = findViewById(ViewIds.order_iv_payment_logo)
    private val paymentMethodView: TextView get() = findViewById(ViewIds.order_tv_payment_method)
    private val paymentStatusView: TextView get() = findViewById(ViewIds.order_tv_payment_status)
    private val progressLayout: FrameLayout get() = findViewById(ViewIds.horizontal_progress_fl_loader)
    private val queueGetTicketView: QueueGetTicketView get() = findViewById(ViewIds.order_v_queue_get_ticket_view)
    /**
     * Casts whatever adapter the purchases list holds; showOrder installs the PurchasesAdapter, so
     * setPurchases only works after showOrder has run at least once.
     */
    private val purchasesAdapter: PurchasesAdapter get() = purchasesList.adapter as PurchasesAdapter
    private val queueTicketView: QueueTicketView get() = findViewById(ViewIds.order_v_queue_view)
    private val bonusChargeView: TextView get() = findViewById(ViewIds.order_tv_bonus_charge)
    private val reserveExpirationView: TextView get() = findViewById(ViewIds.order_tv_reserve_expiration_date)
    private val bottomInfoLayout: LinearLayout get() = findViewById(ViewIds.order_ll_bottom_info)
    private val historyArrowView: ImageView get() = findViewById(ViewIds.order_iv_history_arrow)
    private val cancelButton: Button get() = findViewById(ViewIds.order_btn_cancel)
    private val historyDateView: TextView get() = findViewById(ViewIds.order_tv_history_date)
    private val certificatesDiscountView: TextView get() = findViewById(ViewIds.order_tv_certificates_discount)
    private val historyLastStatusView: TextView get() = findViewById(ViewIds.order_tv_history_last_status)
    private val commentView: TextView get() = findViewById(ViewIds.order_tv_order_comment)
    private val topInfoLayout: LinearLayout get() = findViewById(ViewIds.order_ll_top_info)
    private val deliveryAddressView: TextView get() = findViewById(ViewIds.order_tv_delivery_address)
    private val totalView: TextView get() = findViewById(ViewIds.order_tv_total)
    private val deliveryAddressTitleView: TextView get() = findViewById(ViewIds.order_tv_delivery_address_title)
    private val ttnValueView: TextView get() = findViewById(ViewIds.order_tv_delivery_ttn_value)
    private val deliveryIntervalView: TextView get() = findViewById(ViewIds.order_tv_delivery_interval)
    private val ttnCopyButton: ImageView get() = findViewById(ViewIds.order_iv_ttn_copy)
    private val deliveryMethodView: TextView get() = findViewById(ViewIds.order_tv_delivery_method)
    private val warrantyButton: Button get() = findViewById(ViewIds.order_btn_warranty)
    private val deliveryPriceView: TextView get() = findViewById(ViewIds.order_tv_delivery_price)
    private val recipientView: TextView get() = findViewById(ViewIds.order_tv_recipient)
    private val deliveryServiceLogoView: ImageView get() = findViewById(ViewIds.order_iv_delivery_service_logo)
    private val deliveryServiceNameView: TextView get() = findViewById(ViewIds.order_tv_delivery_service_name)
    private val extendReserveButton: Button get() = findViewById(ViewIds.order_tv_extend_reserve)
    private val troubleCommentButton: Button get() = findViewById(ViewIds.order_btn_leave_trouble_comment)
    private val googlePayButton: Button get() = findViewById(ViewIds.order_tv_google_pay)
    private val holdBonusesView: TextView get() = findViewById(ViewIds.order_tv_hold_bonuses)
    private val holdBonusesTitleView: TextView get() = findViewById(ViewIds.order_tv_hold_bonuses_title)
    private val lastDeliveryStatusView: TextView get() = findViewById(ViewIds.order_tv_delivery_last_status_value)
    private val bonusChargeLayout: LinearLayout get() = findViewById(ViewIds.order_ll_bonus_charge)
    private val certificatesDiscountLayout: LinearLayout get() = findViewById(ViewIds.order_ll_certificates_discount_layout)
    private val commentLayout: LinearLayout get() = findViewById(ViewIds.order_ll_comment)
    private val deliveryLayout: LinearLayout get() = findViewById(ViewIds.order_ll_delivery_layout)
    private val deliveryInfoLayout: LinearLayout get() = findViewById(ViewIds.order_ll_delivery_info)
    private val deliveryPriceLayout: LinearLayout get() = findViewById(ViewIds.order_ll_delivery_price_layout)
    private val deliveryServiceLayout: LinearLayout get() = findViewById(ViewIds.order_cl_delivery_service_layout)
    private val deliveryStatusLayout: LinearLayout get() = findViewById(ViewIds.order_ll_delivery_status)
    private val deliveryStatusHeaderLayout: LinearLayout get() = findViewById(ViewIds.order_ll_delivery_status_header_layout)
    private val extendReserveLayout: LinearLayout get() = findViewById(ViewIds.order_ll_extend_reserve)
    private val holdBonusesLayout: LinearLayout get() = findViewById(ViewIds.order_rl_hold_bonuses_layout)
    private val orderCostLayout: LinearLayout get() = findViewById(ViewIds.order_ll_order_cost_layout)
    private val paymentMethodLayout: LinearLayout get() = findViewById(ViewIds.order_cl_payment_method_layout)
    private val paymentStatusLayout: LinearLayout get() = findViewById(ViewIds.order_ll_payment_status)
    private val rootScrollView: NestedScrollView get() = findViewById(ViewIds.order_sv_root)
    private val historyLayout: LinearLayout get() = findViewById(ViewIds.order_ll_history_layout)
    private val historyHeader: LinearLayout get() = findViewById(ViewIds.order_ll_history_header)
    private val ttnLayout: LinearLayout get() = findViewById(ViewIds.order_tv_delivery_ttn_layout)

//***********************************************************************************************
// Callbacks
//***********************************************************************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSearchEnabled(false)
        setCartEnabled(false)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // A presenter saved by onSaveInstanceState is reused as is, keeping its state across
        // recreation; only when none is restored is a new one built from the launch intent.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? OrderPresenter
            ?: run {
                val orderId = intent.getIntExtra("order_id", -1)
                // Without an order id the activity closes at once; the return leaves onCreate, so
                // listeners and the Google Pay check are skipped, and Android moves straight to
                // onDestroy after a finish in onCreate.
                if (orderId == -1) {
                    finish()
                    return
                }
                ErrorLogger.setOrderId(orderId)
                Analytics.trackScreen("Order", screenCategory)
                EventTracker.logEvent("Order", orderId)
                // The full Order is optional and only present when launched through
                // startForResult, which stores it under the class's simple name; otherwise null is
                // passed and the presenter works from the id alone.
                val order = intent.getSerializableExtra(Order::class.java.simpleName) as Order?
                val showReview = intent.getBooleanExtra("show_review", false)
                OrderPresenter(orderId, order, showReview)
            }

        // Must run before any presenter callback that casts the history or delivery-status
        // adapters, since those adapters are created here.
        setupListeners()

        // Runs after the presenter exists because the readiness result is delivered to
        // presenter.setOutsideQueue.
        checkGooglePayAvailability()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.order, menu)
        return true
    }

    override fun getLayoutId() = R.layout.activity_order

    override fun getScreenName() = "Order"

    /**
     * With CLEAR_TOP and SINGLE_TOP, a relaunch arrives here. A pending Google Pay token is
     * dropped, and the presenter is rebuilt for the order id carried by the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        // Replacing the activity's intent makes later reads of intent see the relaunch extras
        // instead of the original ones.
        this.intent = intent
        presenter.clearGpayToken()
        val orderId = intent.getIntExtra("order_id", -1)
        // An intent without an order id keeps the current presenter, with its Google Pay token
        // already cleared above.
        if (orderId != -1) {
            val order = intent.getSerializableExtra(Order::class.java.simpleName) as Order?
            val showReview = intent.getBooleanExtra("show_review", false)
            presenter = OrderPresenter(orderId, order, showReview)
            // The check is repeated so the newly built presenter also receives the readiness flag.
            checkGooglePayAvailability()
        }
        super.onNewIntent(intent)
    }

    /**
     * Only the copy item is handled here; every other item, including the toolbar's own, falls
     * through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == R.id.order_item_copy) {
            presenter.showOrderNumber()
            true
        } else super.onOptionsItemSelected(item)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only one permission is requested, with code 252 in fetchCurrentLocation, so the first
        // grant result decides; a denial or an empty result (an interrupted request) does nothing.
        if (requestCode == 252 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            fetchCurrentLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 129 is the one requestGooglePayment passes to resolveTask, so this branch
            // handles the Google Pay sheet outcome.
            129 -> when (resultCode) {
                // A success with no data is ignored; otherwise the token extracted from
                // PaymentData goes to the presenter.
                Activity.RESULT_OK -> if (data != null) {
                    val token = GooglePayHelper.getPaymentToken(PaymentData.getFromIntent(data))
                    presenter.onGooglePayTokenReceived(token)
                }
                Activity.RESULT_CANCELED -> Analytics.trackGooglePayCancel("Order")
                // The error intent may lack a status, so placeholder text stands in for both the
                // code and the message before tracking.
                AutoResolveHelper.RESULT_ERROR -> {
                    val status = AutoResolveHelper.getStatusFromIntent(data)
                    val code = status?.statusCode?.toString() ?: "no code"
                    val message = status?.statusMessage ?: "no message"
                    Analytics.trackGooglePayError("Order", code, message)
                }
                else -> Analytics.trackGooglePayError("Order", resultCode.toString(), "no message")
            }
            // When this request code returns, any stored Google Pay token is dropped regardless of
            // resultCode.
            110 -> presenter.clearGpayToken()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with attachView in onResume so the presenter only calls back into the view while
        // the activity is in the foreground.
        presenter.detachView()
    }

    override fun onResume() {
        // analytics collection is paused while the base class resumes
        with(FirebaseAnalytics.getInstance(this)) {
            setAnalyticsCollectionEnabled(false)
            super.onResume()
            setAnalyticsCollectionEnabled(true)
        }
        ErrorLogger.setScreen(this, "Order")
        // Attaching before loadData lets the reload's callbacks reach this view; the data is
        // reloaded on every resume, including the first one after onCreate.
        presenter.attachView(this)
        presenter.loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before being stored, so it is saved without an attached view;
        // onResume attaches it again after recreation.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    //***********************************************************************************************
// UI callbacks
//***********************************************************************************************

    override fun onRefresh() = presenter.loadData()

//***********************************************************************************************
// Presenter callbacks
//***********************************************************************************************

    override fun openFeedback(orderId: Int, productId: Int) = FeedbackActivity.start(this, productId, orderId)

    /**
     * The redirect parameter is appended with an ampersand, so paymentUrl is expected to carry its
     * own query string already.
     */
    override fun openOnlinePayment(orderId: Int, paymentUrl: String) =
        OnlinePaymentActivity.start(this, orderId, "$paymentUrl&payment_complete_redirect_url=http%3A%2F%2Fblank.html")

    override fun openQueueTicket(queueTicket: OrderXl.QueueTicket) {
        QueueTicketActivity.start(this, queueTicket)
    }

    override fun openShopReview(orderInfo: OrderInfo) = ShopReviewActivity.start(this, orderInfo.id, orderInfo)

    override fun openWarranty(orderId: Int, offers: List<Offer>) = WarrantyActivity.start(this, orderId, offers)

    override fun refreshOrder() = presenter.refreshOrder()

    override fun sendComment(comment: String) = presenter.sendComment(comment)

    /**
     * Relies on purchasesAdapter, whose cast needs the adapter that showOrder installs.
     */
    override fun setPurchases(items: List<OrderListItem>) = purchasesAdapter.setItems(items)

    /**
     * The positive button cancels the order through the presenter; the negative one only records
     * the dismissal through the shared DismissClickListener.
     */
    override fun showCancelConfirmation() =
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.order_cancel_confirmation_title)
            .setMessage(R.string.order_cancel_confirmation_message)
            .setPositiveButton(R.string.common_yes) { _, _ -> presenter.cancelOrder() }
            .setNegativeButton(R.string.common_no, DismissClickListener)
            .create()
            .show()

    override fun copyOrderId(orderId: String) {
        // copyToClipboard reports whether the copy happened, and the confirmation toast is shown
        // only when it returns true.
        if (copyToClipboard("order_id", orderId))
            showMessage(R.string.order_id_clipboard_toast_text)
    }

    override fun showDeliveryStatuses(pairs: List<Pair<String, DeliveryStatus.Status>>) {
        deliveryStatusLayout.visibility = View.VISIBLE
        (deliveryStatusesList.adapter as OrderDeliveryStatusesAdapter).update(pairs)
        deliveryStatusesList.show()
    }

    override fun copyTtn(ttn: String) {
        if (copyToClipboard("TTN", ttn))
            showMessage(R.string.order_ttn_clipboard_toast_text)
    }

    override fun showProgress(show: Boolean) {
        progressLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showDeliveryStatus(deliveryStatus: DeliveryStatus) {
        deliveryStatusLayout.visibility = View.VISIBLE
        deliveryStatusHeaderLayout.visibility = View.VISIBLE
        deliveryLayout.visibility = View.VISIBLE
        // Shows the first child's status as the latest one; first() throws NoSuchElementException
        // when children is empty, so callers pass a status with at least one child.
        lastDeliveryStatusView.text = deliveryStatus.children.first().status
    }

    override fun requestGooglePayment(amount: String, gateway: String, gatewayMerchantId: String) {
        // The outcome of the payment sheet is delivered later to onActivityResult with request
        // code 129.
        paymentsClient?.let {
            AutoResolveHelper.resolveTask(
                it.loadPaymentData(GooglePayHelper.buildPaymentRequest(amount, gateway, gatewayMerchantId)),
                this, 129)
        }
    }

    override fun showError(errorMessage: String) {
        showDialog(getString(R.string.common_attention), errorMessage)
    }

    /**
     * The orders list is started before this screen finishes, so the user lands on the list
     * instead of the previous screen.
     */
    override fun openOrdersList() = OrdersActivity.start(this).also { finish() }

    override fun onOrderUpdated(updatedOrder: Order) {
        // Besides the dialog, a RESULT_OK intent carrying the updated order is set so a caller
        // that used startForResult can pick up the change.
        OrderChangedDialog.show(supportFragmentManager, updatedOrder.id)
        val intent = Intent()
        intent.putExtra("result_extra_order", updatedOrder)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Lint's permission check is suppressed because the call below is guarded by hasPermission at
     * runtime.
     */
    @SuppressLint("MissingPermission")
    override fun fetchCurrentLocation() {
        // Decision path: with permission and location on, the location is fetched and sent to the
        // presenter; with permission but location off, a dialog offers the system location
        // settings; without permission, a rationale dialog appears when Android asks for one,
        // otherwise the permission is requested with code 252.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            if (isLocationEnabled())
                fetchLocation(fusedLocationClient, { presenter.onLocationReceived(it) }, { showLocationError() })
            else {
                Analytics.trackEvent("Order", "location_turn_off")
                // Here the negative button opens the location settings and the positive one only
                // closes the dialog.
                MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.common_attention))
                    .setMessage(R.string.queue_location_turn_off_explanation)
                    .setNegativeButton(R.string.permission_to_settings) { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                    .setPositiveButton(R.string.common_ok, null)
                    .show()
            }
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            RationaleDialogs.show(supportFragmentManager, listOf(Manifest.permission.ACCESS_FINE_LOCATION))
        else
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 252)
    }

    override fun showRequestsLimit(limit: String) {
        showError(getString(R.string.orders_queue_requests_limit, limit))
    }

    override fun showHistoryStatuses(pairs: List<Pair<String, OrderInfo.StatusHistory>>) {
        (historyList.adapter as OrderHistoryStatusesAdapter).update(pairs)
        historyList.show()
    }

    /**
     * Resolves the string resource and reuses the text variant, so both overloads show the same
     * attention dialog.
     */
    override fun showError(errorResId: Int) = showError(getString(errorResId))

    override fun showInfoDialog() {
        OrdersContract.show(supportFragmentManager)
    }

    override fun showOrder(order: Order) {
        // The toolbar title is filled from the order id formatted by the format extension.
        setToolbarTitle(getString(R.string.order_no, order.id.format()))
        rootScrollView.visibility = View.VISIBLE
        historyLastStatusView.text = order.status.title
        // The color comes from OrderXl's mapping of the status name, so the latest-status text and
        // its color always follow the same field.
        historyLastStatusView.setTextColor(ContextCompat.getColor(historyLastStatusView.context, OrderXl.getStatusColorResId(order.status.name)))
        historyLastStatusView.visibility = View.VISIBLE
        // The payment block is hidden only when both the status name and the unavailable
        // description are empty; any one of them present shows the block and picks a branch below.
        if (order.onlinePayment.status.name.isNullOrEmpty() && order.onlinePayment.status.unavailableDescription.isNullOrEmpty()) {
            paymentStatusLayout.visibility = View.GONE
            payLogoView.visibility = View.GONE
            payExpireView.visibility = View.GONE
            payButton.visibility = View.GONE
            googlePayButton.visibility = View.GONE
        }
        else {
            paymentStatusLayout.visibility = View.VISIBLE
            // Each known status picks its own label, color and description; only the two states
            // that still owe money call setupOnlinePayment, and every other branch hides the pay
            // logo, expiry and both pay buttons.
            when (order.onlinePayment.status.name) {
                "paid" -> {
                    paymentStatusView.setText(R.string.order_paid)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.rozetka_green))
                    paymentDescriptionView.visibility = View.GONE
                    payLogoView.visibility = View.GONE
                    payExpireView.visibility = View.GONE
                    payButton.visibility = View.GONE
                    googlePayButton.visibility = View.GONE
                }
                "order_change_return" -> {
                    paymentStatusView.setText(R.string.order_paid)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.rozetka_green))
                    paymentDescriptionView.visibility = View.VISIBLE
                    paymentDescriptionView.text = getString(R.string.order_payment_desription,
                        order.onlinePayment.status.title, order.onlinePayment.sumForReturn, order.cost?.primary?.unit)
                    payLogoView.visibility = View.GONE
                    payExpireView.visibility = View.GONE
                    payButton.visibility = View.GONE
                    googlePayButton.visibility = View.GONE
                }
                "order_change_must_surcharge" -> {
                    // A null unpaid invoice passes null as the format argument, so the amount part
                    // of the text shows it as null.
                    paymentStatusView.text = getString(R.string.order_must_surcharge, order.onlinePayment.unpaidInvoice?.amount)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.red))
                    paymentDescriptionView.visibility = View.VISIBLE
                    paymentDescriptionView.text = order.onlinePayment.status.title
                    setupOnlinePayment(order, getString(R.string.order_pay_extra))
                }
                "unpaid" -> {
                    paymentStatusView.setText(R.string.order_unpaid)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.red))
                    paymentDescriptionView.visibility = View.GONE
                    setupOnlinePayment(order, getString(R.string.order_pay))
                }
                "expired" -> {
                    paymentStatusView.setText(R.string.order_expired)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.red))
                    paymentDescriptionView.visibility = View.VISIBLE
                    paymentDescriptionView.text = order.onlinePayment.status.title
                    payLogoView.visibility = View.GONE
                    payExpireView.visibility = View.GONE
                    payButton.visibility = View.GONE
                    googlePayButton.visibility = View.GONE
                }
                "suspended" -> {
                    paymentStatusView.setText(R.string.order_suspended)
                    paymentStatusView.setTextColor(ContextCompat.getColor(paymentStatusView.context, R.color.purple))
                    paymentDescriptionView.visibility = View.VISIBLE
                    paymentDescriptionView.text = order.onlinePayment.status.title
                    payLogoView.visibility = View.GONE
                    payExpireView.visibility = View.GONE
                    payButton.visibility = View.GONE
                    googlePayButton.visibility = View.GONE
                }
                else -> {
                    // Unknown statuses show the server title as is and show the unavailable
                    // description only when it has text.
                    paymentStatusView.text = order.onlinePayment.status.title
                    paymentDescriptionView.visibility = if (order.onlinePayment.status.unavailableDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
                    paymentDescriptionView.text = order.onlinePayment.status.unavailableDescription
                    payLogoView.visibility = View.GONE
                    payExpireView.visibility = View.GONE
                    payButton.visibility = View.GONE
                    googlePayButton.visibility = View.GONE
                }
            }
        }

        // The queue views are only updated when Google Play services are available; otherwise they
        // keep whatever state the layout or an earlier call gave them.
        if (isGmsAvailable())
            if (order.queueInfo == null) {
                queueGetTicketView.visibility = View.GONE
                queueTicketView.visibility = View.GONE
            } else {
                topInfoLayout.visibility = View.VISIBLE
                val hasTicket = order.queueTicket != null
                // Exactly one of the two queue views is visible: the ticket when one exists,
                // otherwise the get-ticket prompt.
                queueGetTicketView.visibility = if (hasTicket) View.GONE else View.VISIBLE
                queueTicketView.visibility = if (hasTicket) View.VISIBLE else View.GONE
                order.queueTicket?.let { queueTicketView.bind(it) }
            }

        purchasesList.apply {
            // Nested scrolling and descendant focus are turned off so the list scrolls with the
            // outer NestedScrollView and does not grab focus.
            isNestedScrollingEnabled = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            isFocusable = false
            setLayoutManager(LinearLayoutManager(context))
            // A fresh adapter is built on every showOrder call; the boolean tells it whether the
            // order status is complete, compared without regard to case.
            setAdapter(PurchasesAdapter(context, order.status.name.equals("complete", ignoreCase = true), object: PurchasesAdapter.Listener {
                override fun onPurchaseClick(purchase: Purchase, position: Int) {
                    // Purchases with a configurable link open that link through a UrlHandler; the
                    // rest open their offer page, and the non-null assertion requires such
                    // purchases to carry an offer.
                    if (purchase.configurableHrefByService.isNullOrEmpty()) {
                        val offer = purchase.offer!!
                        Analytics.trackOfferClick(offer, position, "Order", "order")
                        OfferActivity.start(this@OrderActivity, offer)
                    } else
                        OpenLinksHelper.open(Uri.parse(purchase.configurableHrefByService), object: UrlHandler(this@OrderActivity) {})
                }

                // The comment bonus is passed only when the offer has loyalty data, otherwise
                // null.
                override fun onCommentClick(offer: Offer, position: Int) = NewCommentActivity.start(this@OrderActivity, offer.id, offer.programLoyalty?.commentBonus)
            }))
        }
        val delivery = order.delivery
        // Without a delivery block the whole delivery info section is hidden and none of the
        // address, recipient or price views are touched.
        if (delivery == null)
            deliveryInfoLayout.visibility = View.GONE
        else {
            deliveryIntervalView.visibility = if (delivery.deliveryTime != null) View.VISIBLE else View.GONE
            delivery.deliveryTime?.let {
                topInfoLayout.visibility = View.VISIBLE
                // Spaces in the interval date become non-breaking spaces, so a value such as two
                // words joined by a space stays on one line instead of wrapping.
                val value = it.date?.replace(" ", "\u00A0")
                deliveryIntervalView.text = getString(R.string.colon_with_space, it.title, value)
                // Completed orders get a grey outline around the interval and all others a yellow
                // one.
                if (OrderXl.isCompleted(order.status.name))
                    deliveryIntervalView.setBackgroundResource(R.drawable.shape_rectangle_stroke_grey)
                else
                    deliveryIntervalView.setBackgroundResource(R.drawable.shape_rectangle_stroke_yellow)
            }

            // The method line appears only when both the method and the service title exist,
            // joined by a comma and rendered as HTML.
            if (delivery.method != null && delivery.serviceDelivery?.title != null) {
                deliveryInfoLayout.visibility = View.VISIBLE
                deliveryMethodView.text = "${delivery.method!!}, ${delivery.serviceDelivery!!.title!!}".toHtml()
            }
            else
                deliveryInfoLayout.visibility = View.GONE
            // A street address wins when both street and house are non-empty; otherwise a pickup
            // point is shown; with neither, the address title and value are hidden.
            if (delivery.address != null && !delivery.address?.street.isNullOrEmpty() && !delivery.address?.house.isNullOrEmpty()) {
                deliveryAddressView.text = buildString {
                    append(delivery.address?.city?.title?.toHtml())
                    append(", ${delivery.address?.street}".toHtml())
                    append(", ${getString(R.string.order_house_number_prefix, delivery.address?.house)}".toHtml())
                    // The flat segment is added only for a non-empty flat, so an address with
                    // street and house alone ends after the house number.
                    val flat = delivery.address?.flat.orEmpty()
                    if (flat.isNotEmpty())
                        append(", ${getString(R.string.order_flat_number_prefix, flat)}".toHtml())
                }
            }
            else if (delivery.pickpoint != null)
                deliveryAddressView.text = buildString {
                    val city = delivery.pickpoint?.city?.title.orEmpty()
                    if (city.isNotEmpty())
                        append("$city, ")
                    append(delivery.pickpoint?.title)
                    // A pickup point description is cleaned, converted from HTML and set off from
                    // the title by a blank line.
                    if (!delivery.pickpoint?.description.isNullOrEmpty())
                        append("\n\n${delivery.pickpoint?.description?.clean()?.toHtml()}")
                }
            else {
                deliveryAddressTitleView.visibility = View.GONE
                deliveryAddressView.visibility = View.GONE
                deliveryAddressView.text = ""
            }

            recipientView.text = delivery.recipientTitle

            // The currency word in the cost text is replaced by the localized default currency
            // before HTML conversion; a null or empty result hides the delivery price row.
            val text = delivery.costText?.replace("грн", getString(R.string.common_default_currency))?.toHtml()
            if (text.isNullOrEmpty())
                deliveryPriceLayout.visibility = View.GONE
            else {
                deliveryPriceLayout.visibility = View.VISIBLE
                deliveryPriceView.text = text
            }
        }

        order.externalDiscounts?.programLoyalty?.let {
            // The held-bonus row is shown only for a positive hold and its visibility is otherwise
            // left unchanged; its title depends on whether the loyalty type is instant bonuses,
            // compared without regard to case.
            if (it.hold > 0) {
                holdBonusesLayout.visibility = View.VISIBLE
                holdBonusesTitleView.setText(if ("instant_bonuses".equals(it.type, ignoreCase = true)) R.string.order_hold_instant_bonuses
                else R.string.order_hold_collected_bonuses)
                holdBonusesView.text = it.hold.format()
            }
            // The charged-bonus row is shown for a positive charge and hidden for zero or less.
            if (it.charge > 0) {
                bonusChargeLayout.visibility = View.VISIBLE
                bonusChargeView.text = it.charge.formatBonus(this)
            }
            else
                bonusChargeLayout.visibility = View.GONE
        } ?: run {
            holdBonusesLayout.visibility = View.GONE
            orderCostLayout.visibility = View.GONE
        }

        // The first non-null amount wins in the order discounted cost, cost, discounted amount,
        // amount; for example with no cost fields but an amount present, the amount is shown. If
        // the chosen field exists but has no primary value the text is null and the later fields
        // are not tried; with none of the four, a dash is shown.
        totalView.text = when {
            order.costWithDiscount != null ->
                order.costWithDiscount?.primary?.let { it.raw.formatPrice(it.unit) }

            order.cost != null ->
                order.cost?.primary?.let { it.raw.formatPrice(it.unit) }

            order.amountWithDiscount != null ->
                order.amountWithDiscount?.primary?.let { it.raw.formatPrice(it.unit) }

            order.amount != null ->
                order.amount?.primary?.let { it.raw.formatPrice(it.unit) }

            else -> "-"
        }
    }

    override fun showOrderDialog() {
        OrderDialog.show(supportFragmentManager)
    }

    override fun showOrderInfo(orderInfo: OrderInfo) {
        // OrderInfo is passed to showOrder first so the shared order fields are drawn, then the
        // sections that only OrderInfo carries are added on top.
        showOrder(orderInfo)
        if (orderInfo.reserve == null)
            extendReserveLayout.visibility = View.GONE
        else {
            extendReserveLayout.visibility = View.VISIBLE
            // The extend button depends on whether extension is possible, while the expiration
            // text is shown only once the reserve has been extended.
            extendReserveButton.visibility = if (orderInfo.reserve.possibility) View.VISIBLE else View.GONE
            var text = getString(R.string.order_reserve_expiration_date)
            // When an expiration date exists, the text gets a space and the formatted date
            // appended; otherwise it stays the bare label.
            if (orderInfo.reserve.expirationDate != null) {
                text += " ${String.format(getString(R.string.order_reserve_expiration_date_to), orderInfo.reserve.expirationDate!!.format().trimmed())}"
            }
            reserveExpirationView.text = text
            reserveExpirationView.visibility = if (orderInfo.reserve.extended) View.VISIBLE else View.GONE
        }
        val hasTtn = !orderInfo.ttn.isNullOrEmpty()
        // The delivery section stays visible if an earlier call such as showDeliveryStatus already
        // showed it, and is also shown when a TTN exists; it is hidden only when neither holds.
        deliveryLayout.visibility = if (deliveryLayout.visibility == View.VISIBLE || hasTtn) View.VISIBLE else View.GONE
        // An empty history hides the section and makes the header inert; otherwise the date of the
        // first entry is shown and the header becomes clickable.
        if (orderInfo.statusHistory.isEmpty()) {
            historyHeader.isFocusable = false
            historyHeader.isClickable = false
            historyLayout.visibility = View.GONE
            historyList.visibility = View.GONE
        } else {
            orderInfo.statusHistory.first().also {
                historyDateView.text = it.changed.format()
            }
            historyHeader.isFocusable = true
            historyHeader.isClickable = true
            historyArrowView.visibility = View.VISIBLE
            historyLayout.visibility = View.VISIBLE
        }

        if (hasTtn) {
            // The TTN row and its copy button appear only while the order is not completed, even
            // though the number is known.
            val isDeliveryActual = !OrderXl.isCompleted(orderInfo.status.name)
            ttnLayout.visibility = if (isDeliveryActual) View.VISIBLE else View.GONE
            if (isDeliveryActual) {
                ttnValueView.text = orderInfo.ttn
                ttnCopyButton.setOnClickListener {
                    Analytics.trackClick("trackDelivery")
                    // The copy click only tracks and notifies the presenter; the number itself is
                    // not read here.
                    presenter.onTtnCopyClick()
                }
            }

            // The delivery service logo and name are refreshed only when a TTN exists; without one
            // this layout's visibility is left unchanged.
            val serviceDelivery = orderInfo.delivery?.serviceDelivery
            deliveryServiceLayout.visibility = if (serviceDelivery != null) View.VISIBLE else View.GONE
            if (serviceDelivery != null) {
                serviceDelivery.logo?.let { deliveryServiceLogoView.loadImage(it) }
                deliveryServiceNameView.text = serviceDelivery.title
            }
        }
        // When the service comment button shows, the top info layout is forced visible so the
        // button is not inside a hidden container.
        leaveServiceCommentButton.visibility = if (orderInfo.showLeaveServiceComment()) View.VISIBLE else View.GONE
        if (orderInfo.showLeaveServiceComment()) {
            topInfoLayout.visibility = View.VISIBLE
        }
        // Certificate discounts are summed with null discounts skipped, and a missing list counts
        // as 0; for example discounts 100, null and 50 give 150, and a total of 0 hides the row.
        val certificatesDiscount = orderInfo.certificates?.mapNotNull { it.discount }?.sum() ?: 0
        // The currency unit is taken from the discounted cost, falling back to an empty string.
        val currency = orderInfo.costWithDiscount?.primary?.unit ?: ""
        certificatesDiscountLayout.visibility = if (certificatesDiscount == 0) View.GONE else View.VISIBLE
        certificatesDiscountView.text = certificatesDiscount.formatAmount(currency)
        paymentMethodLayout.visibility = if (orderInfo.payment != null) View.VISIBLE else View.GONE
        if (orderInfo.payment != null) {
            paymentMethodView.text = orderInfo.payment?.title
            orderInfo.payment?.logo?.let { paymentLogoView.loadImage(it) }
        }
        // A non-empty comment shows the comment section with HTML rendered; a null or empty
        // comment leaves the section's visibility as it was.
        orderInfo.comment?.let { comment ->
            if (comment.isNotEmpty()) {
                commentLayout.visibility = View.VISIBLE
                commentView.text = comment.toHtml()
            }
        }
        // The bottom area shows when at least one of its three buttons (feedback, cancel,
        // warranty) will be visible, and each button is then toggled on its own.
        bottomInfoLayout.visibility = if (orderInfo.showOrderFeedback() || orderInfo.isCancellable || orderInfo.warranty)
            View.VISIBLE
        else View.GONE

        troubleCommentButton.visibility = if (orderInfo.showOrderFeedback()) View.VISIBLE else View.GONE
        cancelButton.visibility = if (orderInfo.isCancellable) View.VISIBLE else View.GONE
        warrantyButton.apply {
            // Kits count twice, so the plural label shows for one kit alone: one purchase and no
            // kits gives 1 and the singular label, no purchases and one kit gives 2 and the
            // plural.
            val numberOfPurchases = orderInfo.purchases.size + orderInfo.kits.size * 2
            setText(if (numberOfPurchases > 1) R.string.order_warranties else R.string.order_warranty)
            visibility = if (orderInfo.warranty) View.VISIBLE else View.GONE
        }
    }

//***********************************************************************************************
// Private functions
//***********************************************************************************************

    private fun setupListeners() {
        // Extending the reserve only tracks the click and delegates to the presenter.
        extendReserveButton.setOnClickListener {
            Analytics.trackClick("extendOrderReserve")
            presenter.extendReserve()
        }

        // The history adapter is created here once; showHistoryStatuses later casts it and feeds
        // it entries.
        historyList.apply {
            adapter = OrderHistoryStatusesAdapter()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@OrderActivity)
        }
        historyHeader.apply {
            isFocusable = true
            isClickable = true
            setOnClickListener {
                // The arrow's rotation doubles as the expanded state: at 0 a tap rotates it to 180
                // and asks the presenter to expand; at 180 it rotates back and hides the list.
                when (historyArrowView.rotation) {
                    0F -> {
                        Analytics.trackClick("history")
                        historyArrowView.animate().rotationBy(180F)
                        presenter.onHistoryExpand()
                    }
                    180F -> {
                        historyArrowView.animate().rotationBy(-180F)
                        historyList.hide()
                    }
                    else -> {
                        historyArrowView.animate().cancel()
                        historyArrowView.rotation = 0F
                        historyList.hide()
                    }
                }
            }
        }

        // Same rotation-as-state toggle as the history header, but the expand path records no
        // click event.
        deliveryStatusHeaderLayout.setOnClickListener {
            when (deliveryStatusArrow.rotation) {
                0F -> {
                    deliveryStatusArrow.animate().rotationBy(180F)
                    presenter.onDeliveryStatusesExpand()
                }
                180F -> {
                    deliveryStatusArrow.animate().rotationBy(-180F)
                    deliveryStatusesList.hide()
                }
                else -> {
                    deliveryStatusArrow.animate().cancel()
                    deliveryStatusArrow.rotation = 0F
                    deliveryStatusesList.hide()
                }
            }
        }

        // The delivery-status adapter is created here once; showDeliveryStatuses casts it and
        // fills it.
        deliveryStatusesList.apply {
            adapter = OrderDeliveryStatusesAdapter()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@OrderActivity)
        }

        leaveServiceCommentButton.setOnClickListener {
            presenter.onLeaveServiceCommentClick()
        }
        troubleCommentButton.setOnClickListener {
            presenter.onFeedbackClick()
        }
        cancelButton.setOnClickListener {
            presenter.onCancelClick()
        }
        warrantyButton.setOnClickListener {
            presenter.onWarrantyClick()
        }

        // The ticket request goes to the presenter, while the info click only shows a static
        // explanation dialog.
        queueGetTicketView.setOnClickListener(object: QueueGetTicketView.Listener {
            override fun onGetTicketClick() {
                presenter.onGetTicketClick()
            }

            override fun onInfoClick() {
                this@OrderActivity.showDialog(
                    getString(R.string.orders_queue_info_title),
                    getString(R.string.orders_queue_info_message)
                )
            }
        })

        queueTicketView.setOnClickListener(object: QueueTicketView.Listener {
            override fun onTicketClick() {
                presenter.onTicketClick()
            }
        })
    }

    private fun showLocationError() {
        // The failure is tracked under the Orders category with a no-coordinates event before the
        // message is shown.
        Analytics.trackEvent("Orders", "no_coordinates")
        showMessage(R.string.queue_error_location_not_defined)
    }

    private fun setupOnlinePayment(order: Order, description: String) {
        // The logo, expiry line and pay buttons all come from the unpaid invoice; a missing
        // invoice hides the logo and expiry line and leaves the pay type empty.
        payLogoView.visibility = if (order.onlinePayment.unpaidInvoice?.logo != null) View.VISIBLE else View.GONE
        order.onlinePayment.unpaidInvoice?.logo?.let { payLogoView.loadImage(it) }
        val expire = order.onlinePayment.unpaidInvoice?.expire
        payExpireView.visibility = if (expire != null) View.VISIBLE else View.GONE
        if (expire != null) {
            // The expiry time uses the HH:mm pattern while the date uses the default format with
            // trimming, and both fill the expiry message.
            val time = expire.format("HH:mm")
            val date = expire.format()?.trimmed()
            payExpireView.text = getString(R.string.order_payment_expire, time, date)
        }
        val payType = order.onlinePayment.unpaidInvoice?.stringType ?: ""
        payButton.apply {
            // Exactly one button is visible: the Google Pay button when the invoice type is
            // google_pay, the regular pay button for any other type, including none.
            visibility = if (payType != "google_pay") View.VISIBLE else View.GONE
            text = description
            setOnClickListener {
                // The regular pay click tracks the discounted primary total, or 0.0 when it is
                // missing, before handing off to the presenter.
                val total = order.costWithDiscount?.primary?.raw ?: 0.0
                Analytics.trackPayment("Order", total)
                presenter.onPayClick()
            }
        }
        googlePayButton.apply {
            visibility = if (payType == "google_pay") View.VISIBLE else View.GONE
            setOnClickListener {
                // The Google Pay click tracks the discounted total in the usd field instead, also
                // falling back to 0.0.
                val total = order.costWithDiscount?.usd?.raw ?: 0.0
                Analytics.trackCheckout("Order", total, "user")
                presenter.onGooglePayClick()
            }
        }
    }

    private fun checkGooglePayAvailability() {
        // Without Google Play services the client stays null and the presenter never receives a
        // readiness flag from here.
        if (isGmsAvailable())
            GooglePayHelper.run {
                val readyToPayRequest = createIsReadyToPayRequest()
                paymentsClient = createPaymentsClient(this@OrderActivity)
                // Registering the listener with the activity ties it to the activity's lifecycle,
                // so the Tasks API drops it when the activity stops.
                paymentsClient?.isReadyToPay(readyToPayRequest)?.addOnCompleteListener(this@OrderActivity) {
                    // The presenter gets true only when the task succeeded and its result is true;
                    // a failure or a false result both yield false.
                    presenter.setOutsideQueue(it.isSuccessful && it.result == true)
                }
            }
    }

//***********************************************************************************************
// Companion
//***********************************************************************************************

    companion object Launcher {
        /**
         * Clear-top and single-top make an already running OrderActivity receive the intent in
         * onNewIntent instead of a second copy being created.
         */
        fun createIntent(context: Context, orderId: Int) =
            Intent(context, OrderActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("order_id", orderId)
            }

        /**
         * The review flag is read as show_review both in onCreate and in onNewIntent, defaulting
         * to false.
         */
        fun start(context: Context, orderId: Int, showReview: Boolean = false) {
            context.startActivity(createIntent(context, orderId).apply {
                putExtra("show_review", showReview)
            })
        }

        /**
         * The full order travels under the class's simple name, the same key onCreate and
         * onNewIntent read, and the result set in onOrderUpdated goes back to the calling activity
         * under request code 112.
         */
        fun startForResult(activity: Activity, order: Order) {
            activity.startActivityForResult(
                    createIntent(activity, order.id).apply { putExtra(Order::class.java.simpleName, order) },
                    112
            )
        }
    }
}
