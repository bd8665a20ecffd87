/*
 * Shows the confirmation screen after orders are saved, hands the saved orders to a
 * ThankYouPresenter, and draws whatever the presenter pushes back through the ThankYouActivityView
 * callbacks: the order list, the title, the premium card and the rate button. The presenter is
 * restored from saved state when there is one, and otherwise built from the intent extra. It is
 * attached in onResume and detached in onPause and before state is saved. For Google Pay, onResume
 * reports readiness to the presenter, and the presenter calls requestGooglePayment. That call
 * opens the payment sheet with request code 129, and the result comes back in onActivityResult,
 * where it becomes a token for the presenter or an analytics event. The buttons leave for the main
 * screen tabs, bonuses, order details or notification settings.
 */
package ua.com.eldera.shop.ui.thankyouxl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.card.MaterialCardView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.helper.PaymentsHelper
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.orders.OrdersFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.bonus.BonusActivity
import ua.com.eldera.shop.ui.dialog.RateDialog
import ua.com.eldera.shop.ui.dialog.RateDialog.RateDialogListener
import ua.com.eldera.shop.ui.feedback.FeedbackActivity
import ua.com.eldera.shop.ui.onlinepayment.OnlinePaymentActivity
import ua.com.eldera.shop.ui.orderxl.OrderActivity
import ua.com.eldera.shop.utils.exts.isGooglePlayServicesAvailable
import ua.com.eldera.shop.util.ext.openAppInStore
import ua.com.eldera.shop.util.ext.openNotificationSettings
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.view.setSafeOnClickListener

class ThankYouActivity : BaseThankYouActivity(), ThankYouActivityView, RateDialogListener {
    companion object {
        /**
         * The orders travel as a serializable ArrayList under the "orders" key, which onCreate
         * reads back. CLEAR_TOP together with SINGLE_TOP removes activities stacked above an
         * existing instance of this screen, so no second copy is created.
         */
        fun start(context: Context, orders: List<SaveOrdersResult.Order>) {
            Intent(context, ThankYouActivity::class.java)
                .apply {
                    putExtra("orders", orders.toArrayList())
                    addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                }.run {
                    context.startActivity(this)
                }
        }
    }

    private val btnShowBonuses: Button by lazy { findViewById<Button>(ViewIds.btnShowBonuses) }
    private val btnMain: Button by lazy { findViewById<Button>(ViewIds.btnMain) }
    private val vLayoutPremium: MaterialCardView by lazy { findViewById<MaterialCardView>(ViewIds.vLayoutPremium) }
    private val vList: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.vList) }
    /**
     * This cast is valid only after initViews has set the RecyclerView's adapter, so it must not
     * be read before that.
     */
    private val adapter: ThankYouOrdersAdapter
        get() = vList.adapter as ThankYouOrdersAdapter
    private val btnViewOrders: Button by lazy { findViewById<Button>(ViewIds.btnViewOrders) }
    private val vRate: Button by lazy { findViewById<Button>(ViewIds.vRate) }
    private val vRemindPush: MaterialCardView by lazy { findViewById<MaterialCardView>(ViewIds.vRemindPush) }
    private val btnActivateNotifications: Button by lazy { findViewById<Button>(ViewIds.btnActivateNotifications) }
    private val vTitle: TextView by lazy { findViewById<TextView>(ViewIds.vTitle) }

    /**
     * Set in requestGooglePayReadiness and null until then. While it is null, requestGooglePayment
     * does nothing.
     */
    private var googlePaymentsClient: PaymentsClient? = null

    private lateinit var presenter: ThankYouPresenter

    override fun getLayoutId() = R.layout.activity_thank_you
    override fun getScreenName() = "ThankYouPage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A presenter stored by onSaveInstanceState is reused, so its loaded state survives
        // recreation. Only when none is found is a new one built from the intent.
        val restoredPresenter = PresenterStateManager.restore(savedInstanceState) as? ThankYouPresenter
        if (restoredPresenter == null) {
            val newOrders = intent.getSerializableExtra("orders") as? ArrayList<SaveOrdersResult.Order>
            // A missing or empty order list closes the screen without building a presenter.
            if (newOrders.isNullOrEmpty()) {
                closeScreen()
            } else {
                presenter = ThankYouPresenter(newOrders)
            }
        } else {
            presenter = restoredPresenter
        }

        initViews()
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before onViewReady so that the presenter's first pushes reach a
        // live activity.
        presenter.attachView(this)
        presenter.onViewReady()

        // Google Pay readiness is checked again on every resume, not just once.
        requestGooglePayReadiness()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached before it is stored, so the saved instance keeps no link to
        // this activity.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        openOrders()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        i.a.a.b(">> >> requestCode $requestCode, resultCode $resultCode")
        when (requestCode) {
            // Google Pay payment data request
            129 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        data?.let { intent ->
                            val paymentData = PaymentData.getFromIntent(intent)
                            // The token taken from the returned payment data goes to the
                            // presenter, which continues the payment.
                            presenter.setToken(PaymentsHelper.getPaymentToken(paymentData))
                        }
                    }
                    RESULT_CANCELED -> {
                        // The user cancelled without selecting a payment method.
                        analyticsManager.trackGooglePayCancel(getScreenName())
                    }
                    AutoResolveHelper.RESULT_ERROR -> {
                        // The status may be null, so the tracked code and message fall back to
                        // placeholder text.
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        analyticsManager.trackGooglePayError(getScreenName(), "${status?.statusCode ?: "no code"}", "${status?.statusMessage ?: "no message"}")
                    }
                    else -> {
                        analyticsManager.trackGooglePayError(getScreenName(), "$resultCode", "no message")
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun initViews() {
        // Tapping an order opens its details directly. Google Pay and repay taps are left to the
        // presenter, which decides between requestGooglePayment and openOnlinePayment.
        val ordersAdapter = ThankYouOrdersAdapter(object : ThankYouOrdersAdapter.OrderActionListener {
            override fun onOrderClicked(order: OrderXl) {
                OrderActivity.start(this@ThankYouActivity, order.id)
            }

            override fun onGpayClicked(order: OrderXl) {
                presenter.onGpayClicked(order)
            }

            override fun onRepayClicked(order: OrderXl) {
                presenter.onRepayClicked(order)
            }
        })
        vList.run {
            layoutManager = LinearLayoutManager(this@ThankYouActivity)
            isNestedScrollingEnabled = false
            adapter = ordersAdapter
        }

        btnShowBonuses.setOnClickListener { BonusActivity.start(this) }

        vLayoutPremium.setSafeOnClickListener {
            analyticsManager.trackPremiumClick("ThankYouPage", "ThankYouPage")
            MainActivity.start(this@ThankYouActivity, Tab.MORE, fragment = PremiumFragment.newInstance())
        }

        btnViewOrders.setOnClickListener { openOrders() }
        btnMain.setOnClickListener {
            MainActivity.start(this, Tab.HOME)
            closeScreen()
        }
        vRate.setOnClickListener { RateDialog.show(supportFragmentManager, "ThankYouPage", false) }
        // This is computed once, in onCreate. The reminder card shows only while notifications are
        // disabled, and turning them on in settings does not hide it until the activity is created
        // again.
        vRemindPush.visibility =
            if (NotificationManagerCompat.from(this).areNotificationsEnabled())
                View.GONE else View.VISIBLE
        btnActivateNotifications.setOnClickListener { openNotificationSettings(this) }
    }

    private fun openOrders() {
        MainActivity.start(this, Tab.MORE, fragment = OrdersFragment.newInstance())
        closeScreen()
    }

    override fun setPremiumVisible(visible: Boolean) {
        vLayoutPremium.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun requestGooglePayReadiness() {
        // Without Play Services no client is made, the presenter is never told, and
        // requestGooglePayment stays a no-op.
        if (isGooglePlayServicesAvailable(this)) {
            val readyToPayRequest = PaymentsHelper.getIsReadyToPayRequest()
            val client = PaymentsHelper.createPaymentsClient(this)
            googlePaymentsClient = client

            if (client != null)
                // The listener is bound to this activity. Only a task that succeeded with a result
                // of exactly true allows Google Pay; a failure or a null result reports false.
                client.isReadyToPay(readyToPayRequest)?.addOnCompleteListener(this) {
                    presenter.setAllowGooglePay(it.isSuccessful && it.result == true)
                }
        }
    }

    /**
     * The payment data request is built from the amount and gateway details. resolveTask shows the
     * Google Pay sheet and sends the outcome to onActivityResult under 129.
     */
    override fun requestGooglePayment(amount: String, gateway: String, gatewayMerchantId: String) {
        googlePaymentsClient?.run {
            val request = PaymentsHelper.getPaymentDataRequest(amount, gateway, gatewayMerchantId)

            AutoResolveHelper.resolveTask(
                loadPaymentData(request),
                this@ThankYouActivity,
                129
            )
        }
    }

    override fun openOnlinePayment(orderId: Int, url: String, data: HashMap<String, Any>?) {
        OnlinePaymentActivity.start(this, orderId, url, data, getScreenName())
    }

    override fun showOrders(orders: List<OrderXl>) {
        adapter.updateOrders(orders)
        // Exactly one order picks the singular title; any other count, zero included, picks the
        // plural one.
        vTitle.text = getString(
            if (orders.size == 1)
                R.string.thank_you_order else R.string.thank_you_orders
        )
    }

    override fun setRateButtonVisible(visible: Boolean) {
        vRate.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openStore(orderId: Int) {
        openAppInStore(this)
    }

    override fun openFeedback() {
        FeedbackActivity.launch(this@ThankYouActivity)
    }

    override fun onRatingSelected(selectedRating: Int) {
        presenter.onRatingSelected(selectedRating)
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
    }

    override fun onRetry() {
        // A retry repeats the same loading the presenter does on resume.
        presenter.onViewReady()
    }
}
