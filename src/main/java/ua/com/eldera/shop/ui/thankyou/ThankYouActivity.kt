/*
 * Shows the orders just placed after checkout and lets the user pay, repay, take credit, rate the
 * app or move on to other screens. The order list arrives as a parcelable extra and feeds a new
 * ThankYouPresenter unless one is restored from saved state. The presenter is bound to this view
 * on every resume and unbound on pause and before state is saved, and it drives the screen through
 * the ThankYouView callbacks. The activity owns the Google Pay client: it checks readiness on each
 * resume, opens the payment sheet with request code 129 and hands the resulting token back to the
 * presenter in onActivityResult.
 */
package ua.com.eldera.shop.ui.thankyou

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.AppConfig
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.BonusFragment
import ua.com.eldera.shop.screen.cart.CartFragment
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.screen.orders.credit_broker.CreditBrokerFormActivity
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.dialog.RateDialog
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.utils.exts.isGooglePlayServicesAvailable
import ua.com.eldera.shop.utils.exts.openAppNotificationSettings
import ua.com.eldera.shop.utils.exts.openInBrowser
import ua.com.eldera.shop.utils.exts.openSystemNotificationSettings
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.view.setDebounceClickListener

class ThankYouActivity: BaseActivity(), ThankYouView, RateDialog.DialogCallbacks {

    companion object {
        /**
         * Passes the orders as an ArrayList extra under the key "orders", which onCreate reads
         * back; CLEAR_TOP together with SINGLE_TOP reuses an instance already on the stack instead
         * of stacking a second one.
         */
        fun start(context: Context, orders: List<SaveOrdersResult.Order>) {
            val intent = Intent(context, ThankYouActivity::class.java)
                .putExtra("orders", toArrayList(orders))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
            }
    }

    @Inject
    protected lateinit var paymentsHelper: PaymentsHelper
    /**
     * Null until checkGooglePayReady runs with Play services available; requestGooglePay does
     * nothing while it is null.
     */
    private var paymentsClient: PaymentsClient? = null

    /**
     * Each of these view getters calls findViewById on every access rather than caching the view.
     */
    private val bonusButton get() = findViewById<Button>(R.id.bonus_btn)
    private val homeButton get() = findViewById<Button>(R.id.home_btn)
    private val premiumLayout get() = findViewById<MaterialCardView>(R.id.premium_main_container)
    private val ordersList get() = findViewById<RecyclerView>(R.id.orders_list)
    private val ordersButton get() = findViewById<Button>(R.id.orders_btn)
    private val rateView get() = findViewById<Button>(R.id.rateView)
    private val remindPushView get() = findViewById<MaterialCardView>(R.id.remind_push)
    private val pushButton get() = findViewById<Button>(R.id.thanks_push_btn)
    private val titleView get() = findViewById<TextView>(R.id.thanks_order_title)

    /**
     * Casts the adapter that setupViews installs, so it is only valid after setupViews has run.
     */
    private val ordersAdapter: ThankYouOrdersAdapter get() = ordersList.adapter as ThankYouOrdersAdapter

    private lateinit var presenter: ThankYouPresenter


    override val screenName: String get() = "ThankYouPage"
    override val layoutId: Int get() = R.layout.activity_thank_you


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A presenter saved in onSaveInstanceState survives recreation, so the intent extra is
        // read only when nothing was restored or the restored object is of another type.
        val savedPresenter = PresenterStateManager.restorePresenter(savedInstanceState)
        if (savedPresenter is ThankYouPresenter)
            {
            presenter = savedPresenter
            } else {
            val list: ArrayList<SaveOrdersResult.Order>? = intent.getParcelableArrayListExtra("orders")
            // A missing or empty list closes the screen instead of building a presenter.
            if (list == null || list.isEmpty()) {
                closeScreen()
                } else {
                val fingerprint = Fingerprint(this)
                presenter = ThankYouPresenter(list, fingerprint)
                }
            }
        setupViews()
    }

    override fun onResume() {
        super.onResume()

        // Binding comes before onStart so the presenter has a view to push orders and visibility
        // flags to; because this runs on every resume, the presenter's start logic runs again each
        // time the screen returns.
        presenter.bindView(this)
        presenter.onStart()
        checkGooglePayReady()
    }

    override fun onPause() {
        super.onPause()

        presenter.unbindView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is handed to PresenterStateManager, and only
        // then does the base class save its own state.
        presenter.unbindView()
        PresenterStateManager.savePresenter(presenter, outState)

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        f.a.a.b(">> >> requestCode $requestCode, resultCode $resultCode")
        // Request code 129 must match the one given to AutoResolveHelper.resolveTask in
        // requestGooglePay; any other code goes to the base class.
        when (requestCode) {
            // value passed in AutoResolveHelper
            129 -> {
                when (resultCode) {
                    // A successful result carries PaymentData, whose token the helper extracts for
                    // the presenter; a null intent is ignored.
                    RESULT_OK ->
                        data?.let {
                            val paymentData = PaymentData.getFromIntent(data)
                            val token = paymentsHelper.getTokenFromPaymentData(paymentData)
                            presenter.setToken(token)
                            }

                    RESULT_CANCELED -> {
                        // The user cancelled the payment attempt
                        analyticsManager
                            .logGooglePayCancel("ThankYouPage")
                        }

                    AutoResolveHelper.RESULT_ERROR -> {
                        // The status may be null, so a missing code or message falls back to
                        // placeholder strings in the error log.
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        analyticsManager
                            .logGooglePayError(
                                "ThankYouPage",
                                status?.statusCode?.toString() ?: "no code",
                                status?.statusMessage ?: "no message"
                            )
                        }

                    else -> analyticsManager
                        .logGooglePayError("ThankYouPage", "$resultCode", "no message")
                    }
                }
            else -> super.onActivityResult(requestCode, resultCode, data)
            }
    }

    override fun onBackPressed() {
        // After the default back handling, the orders list opens in MainActivity and this screen
        // closes.
        super.onBackPressed()

        openOrders()
    }

    private fun setupViews() {
        // A plain tap on a row opens the order details directly, while the repay, Google Pay and
        // credit actions are routed to the presenter.
        val adapter = ThankYouOrdersAdapter(object : ThankYouOrdersAdapter.OrderListener {
            override fun onOrderClick(order: Order) {
                MainActivity.start(this@ThankYouActivity, Tab.MORE, OrderFragment.newInstance(order.id))
                }

            override fun onRepayClick(order: Order) {
                presenter.onRepayClick(order)
                }

            override fun onGpayClick(order: Order) {
                presenter.onGpayClick(order)
                }

            override fun onCreditClick(order: Order) {
                presenter.onOrderCreditClick(order)
                }
            })
        ordersList.apply {
            layoutManager = LinearLayoutManager(this@ThankYouActivity)
            // With nested scrolling off, the list moves with its parent instead of scrolling on
            // its own.
            isNestedScrollingEnabled = false
            this.adapter = adapter
            }

        bonusButton.setOnClickListener { MainActivity.start(this, Tab.MORE, BonusFragment.newInstance()) }
        premiumLayout.setDebounceClickListener {
            analyticsManager
                .logPremiumClick("ThankYouPage")
            MainActivity.start(this, Tab.MORE, PremiumFragment.directions())
            }
        ordersButton.setOnClickListener { openOrders() }
        homeButton.setOnClickListener {
            MainActivity.start(this, Tab.HOME)
            closeScreen()
            }
        rateView.setOnClickListener {
            RateDialog.newInstance(supportFragmentManager, "ThankYouPage", false)
            }
        // The reminder card is shown only while app notifications are disabled. It is set once,
        // during setup, so turning notifications on in settings does not hide it until the views
        // are set up again.
        remindPushView.visibility = when (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            true -> View.GONE
            else -> View.VISIBLE
            }
        pushButton.setOnClickListener { openAppNotificationSettings(this) }

    }

    /**
     * Re-runs the presenter's start logic, the same call that onResume makes.
     */
    override fun loadOrders() = presenter.onStart()

    override fun openCart() {
        MainActivity.start(this, Tab.CART, CartFragment.toCartDirections(true))
        closeScreen()
        }

    private fun openOrders() {
        MainActivity.start(this, Tab.MORE, OrdersFragment.getDirections())
        closeScreen()
        }

    override fun showOrders(orders: List<Order>) {
        ordersAdapter.setOrders(orders)
        // One order picks the singular title; any other count, zero included, picks the plural.
        titleView.text = getString(if (orders.size == 1) R.string.thank_you_order else R.string.thank_you_orders)
        }

    override fun setRateVisible(visible: Boolean) {
        // The button shows only when the presenter asks for it and AppConfig.UA is true.
        rateView.visibility = if (visible && AppConfig.UA) View.VISIBLE else View.GONE
        }

    override fun setPremiumVisible(visible: Boolean) {
        premiumLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }

    override fun showCreditFailed() {
        // The dialog cannot be dismissed without pressing OK, which makes the presenter repeat the
        // orders.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.checkout_evo_credit_failed_title)
            .setMessage(R.string.checkout_evo_credit_failed_message)
            .setPositiveButton(R.string.common_ok) { _, _ -> presenter.repeatOrders() }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun openCreditBroker(brokerOrderId: Int, orderId: Int) {
        CreditBrokerFormActivity.start(this, brokerOrderId, orderId)
        }

    override fun openFeedback() {
        FeedbackActivity.start(this)
        }

    override fun openUrl(url: String) {
        openInBrowser(this, url)
        }

    override fun onRateSelected(rate: Int) {
        presenter.onRateSelected(rate)
    }

    override fun openOnlinePayment(orderId: Int, url: String, fields: HashMap<String, Any>?) {
        OnlinePaymentActivity.start(this, orderId, url, fields, "ThankYouPage")
    }

    override fun openNotificationSettings(requestCode: Int) = openSystemNotificationSettings(this)

    override fun requestGooglePay(amount: String, gateway: String, gatewayMerchantId: String) {
        // The payment sheet's result arrives later in onActivityResult under request code 129.
        paymentsClient?.let {
            val request = paymentsHelper.createPaymentDataRequest(amount, gateway, gatewayMerchantId)
            val task = it.loadPaymentData(request)
            AutoResolveHelper.resolveTask(task, this, 129)
            }
        }


    private fun checkGooglePayReady() {
        // A new client is created on every resume while Play services are available. The presenter
        // is told Google Pay is allowed only when the readiness task succeeds and returns true; a
        // failed task counts as not ready.
        if (isGooglePlayServicesAvailable(this)) {
            val request = paymentsHelper.createIsReadyToPayRequest()
            paymentsClient = paymentsHelper.createPaymentsClient(this)

            paymentsClient?.isReadyToPay(request)
                ?.addOnCompleteListener(this) {
                    val isReadyToPay = it.isSuccessful && it.result == true
                    presenter.setAllowGooglePay(isReadyToPay)
                    }
            }
        }

    }
