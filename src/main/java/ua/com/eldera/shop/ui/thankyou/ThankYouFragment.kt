/*
 * Shows the screen that follows checkout. It renders ThankYouViewModel's UI state and sends taps
 * from the order list and buttons either to the view model or to navigation. On each resume it
 * rechecks Google Pay readiness and whether notifications are enabled. For a Google Pay repayment,
 * the view model emits ShowGPayCardChooser, then requestPayment resolves loadPaymentData against
 * the activity. MainActivity then passes the result to onActivityResult, which hands the token,
 * the cancellation or the error back to the view model. The rate dialog's answer arrives through a
 * fragment result listener.
 */
package ua.com.eldera.shop.ui.thankyou

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.NavigationActions
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentThankYouBinding
import ua.com.eldera.shop.api.response.result.SaveOrdersResult
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.bonus.BonusFragment
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.online_payment.OnlinePaymentFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.orders.credit_broker.invite.CreditBrokerInviteFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.openCustomTab
import ua.com.eldera.shop.util.ext.openNotificationSettings
import ua.com.eldera.shop.util.ext.parseHtml

class ThankYouFragment : ThankYouFragmentBase(R.layout.fragment_thank_you, R.id.thanksFragment, TAG) {

    companion object Directions {
        private const val TAG = "thank_you_page"
        private const val ARG_ORDERS = "ARG_ORDERS"
        private const val ARG_CHECKOUT_BANNER_MESSAGE = "ARG_CHECKOUT_BANNER_MESSAGE"
        private const val ARG_CHECKOUT_MESSAGE = "ARG_CHECKOUT_MESSAGE"

        /**
         * Packs the orders and both messages into a bundle under the ARG_ keys for the global
         * thank-you action; null messages are stored as given.
         */
        fun createDirections(
            orders: List<SaveOrdersResult.Order>,
            checkoutBannerMessage: String?,
            checkoutMessage: String?
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_thankYouFragment,
            bundleOf(
                ARG_ORDERS to orders,
                ARG_CHECKOUT_BANNER_MESSAGE to checkoutBannerMessage,
                ARG_CHECKOUT_MESSAGE to checkoutMessage
            )
        )
    }

    @Inject
    lateinit var paymentsHelper: PaymentsHelper
    /**
     * Stays null until checkGooglePayReadiness runs on a device with GMS available; while it is
     * null, requestPayment does nothing.
     */
    private var paymentsClient: PaymentsClient? = null

    override val viewModel: ThankYouViewModel by viewModels()

    private val binding by viewBinding(FragmentThankYouBinding::bind)

    /**
     * Reads the adapter back from the list on every access, so it is valid only after setupViews
     * has installed it and while the view binding is alive.
     */
    private val ordersAdapter: ThankYouOrdersAdapter
        get() = binding.itemsList.adapter as ThankYouOrdersAdapter

    override fun isBottomBarShown(): Boolean = false

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a new client replaces the previous one each time and the
        // payments flag is re-sent to the view model.
        checkGooglePayReadiness()

        // Recomputed on each resume, so coming back from the notification settings opened by
        // tvEnablePush hides the card once notifications are on.
        val notificationManagerCompat = NotificationManagerCompat.from(getRequiredContext())
        binding.cvEnablePush.visibility =
            if (notificationManagerCompat.areNotificationsEnabled()) View.GONE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
        setupResultListeners()
    }

    private fun checkGooglePayReadiness() {
        if (getRequiredContext().isGmsAvailable()) {
            val request = paymentsHelper.createIsReadyToPayRequest()
            paymentsClient = paymentsHelper.createPaymentsClient(requireActivity())
            paymentsClient
                ?.isReadyToPay(request)
                ?.addOnCompleteListener(requireActivity()) { onReadyToPayResult(it) }
        }
    }

    private fun onReadyToPayResult(task: Task<Boolean>) {
        // A failed task is treated the same as a false answer; task.result is read only when
        // isSuccessful is true.
        val isAvailable = task.isSuccessful && task.result == true
        viewModel.setPaymentsEnabled(isAvailable)
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { bindState(it) }
    }

    /**
     * The activity-level listener is needed because AutoResolveHelper delivers the Google Pay
     * result to the activity, not to this fragment.
     */
    private fun setupResultListeners() {
        (requireActivity() as? MainActivity)?.setActivityResultListener { resultCode, data ->
            onActivityResult(resultCode, data)
        }

        setFragmentResultListener("rate_dialog") { _, bundle ->
            if (bundle.getBoolean("result_never", false)) {
                viewModel.onRatingDismissed()
            } else {
                val rating = bundle.getInt("result_rating")
                viewModel.onRated(rating)
            }
        }
    }

    private fun onActivityResult(resultCode: Int, data: Intent?) {
        // These defaults reach the view model whenever the error intent carries no status, or
        // carries a status without code or message.
        var message = "no message"
        var code = "no code"

        when (resultCode) {
            Activity.RESULT_OK -> {
                // RESULT_OK with a null intent is ignored: no token is set and the pending action
                // is not cleared.
                data?.let {
                    val paymentData = PaymentData.getFromIntent(it)
                    viewModel.setRepayToken(paymentsHelper.extractToken(paymentData))
                }
            }

            Activity.RESULT_CANCELED -> {
                viewModel.clearPendingAction()
            }

            AutoResolveHelper.RESULT_ERROR -> {
                val status = AutoResolveHelper.getStatusFromIntent(data)
                // For example, a status with code 10 and no message produces onPaymentError("10",
                // "no message").
                code = status?.statusCode?.toString() ?: code
                message = status?.statusMessage ?: message
                viewModel.onPaymentError(code, message)
            }

            else -> {
                // Any other result code is reported as its number together with the default "no
                // message".
                viewModel.onPaymentError(resultCode.toString(), message)
            }
        }
    }

    private fun bindState(state: ThankYouViewModel.UiState) {
        binding.discountText.text = state.typTitle
        // Each message view is hidden when its text is empty; the text is parsed as HTML before
        // display.
        binding.tvMessage.isVisible = state.typMessage.isNotEmpty()
        binding.tvMessage.text = state.typMessage.parseHtml()
        ordersAdapter.setOrders(state.orders)
        binding.tvCheckoutBannerMessage.text = state.checkoutBannerMessage.parseHtml()
        binding.tvCheckoutBannerMessage.isVisible = state.checkoutBannerMessage.isNotEmpty()
        binding.tvCheckoutMessage.text = state.checkoutMessage.parseHtml()
        binding.tvCheckoutMessage.isVisible = state.checkoutMessage.isNotEmpty()
        binding.bMarketChats.isVisible = state.showChatsButton
        binding.bRate.isVisible = state.showRateButton
    }

    private fun setupViews() = with(binding) {
        itemsList.layoutManager = LinearLayoutManager(getRequiredContext())
        // Keeps the list from taking nested scroll gestures itself.
        itemsList.isNestedScrollingEnabled = false
        // Pay calls repayOrder, the Google Pay button calls onPayOrder, a tap on an order opens it
        // by id, and the credit form is requested through the view model.
        itemsList.adapter = ThankYouOrdersAdapter(object : ThankYouOrdersAdapter.OrderActionListener {
            override fun onPayClick(order: Order) {
                viewModel.repayOrder(order)
            }

            override fun onGooglePayClick(order: Order) {
                viewModel.onPayOrder(order)
            }

            override fun onOrderClick(order: Order) {
                navigate(OrderFragment.actionById(order.id))
            }

            override fun onCreditFormClick(order: Order) {
                viewModel.showCreditBrokerForm(order)
            }
        })

        bBonusActivation.setOnDebouncedClickListener {
            navigate(BonusFragment.actionWithUtmTags())
        }
        bOrders.setOnDebouncedClickListener {
            // Goes home with the orders screen as the target, while bHome goes home with no
            // target.
            navigateHome(OrdersFragment.toDirections())
        }
        bHome.setOnDebouncedClickListener { navigateHome() }
        bMarketChats.setOnDebouncedClickListener {
            navigate(MarketChatsFragment.toDirections())
        }
        bRate.setOnDebouncedClickListener {
            // Opens the rate screen with this screen's TAG and false.
            navigate(NavigationActions.rateDirections(TAG, false))
        }
        tvEnablePush.setOnDebouncedClickListener { openNotificationSettings(getRequiredContext()) }
    }

    private fun requestPayment(amount: String, gateway: String, gatewayMerchantId: String) {
        paymentsClient?.let {
            // The request is built from the amount, gateway and merchant id carried by the
            // ShowGPayCardChooser event.
            val task = it.loadPaymentData(
                paymentsHelper.createPaymentDataRequest(amount, gateway, gatewayMerchantId)
            )
            // the result comes back through MainActivity under request code 129
            AutoResolveHelper.resolveTask(task, requireActivity(), 129)
        }
    }

    /**
     * Handles the events the base class leaves unhandled; any other event type matches no branch
     * and is dropped without effect.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is ThankYouViewModel.ShowCreditBrokerForm -> {
                navigate(CreditBrokerInviteFragment.directions(event.orderId, event.formId))
            }

            is ThankYouViewModel.ShowOnlinePaymentFragment -> {
                // The title shows the order id formatted by formatInteger inside the
                // thank_you_payment_form_title string.
                val title = getString(R.string.thank_you_payment_form_title, event.orderId.formatInteger())
                navigate(
                    OnlinePaymentFragment.toPaymentDirections(title, event.orderId, event.url, event.formData)
                )
            }

            is BaseViewModel.ShowGPayCardChooser -> {
                requestPayment(event.amount, event.gateway, event.gatewayMerchantId)
            }

            is ThankYouViewModel.OpenUrlInCustomTabs -> {
                // requireContext throws if the fragment is no longer attached when the event
                // arrives.
                val context = requireContext()
                context.openCustomTab(event.url)
            }
        }
    }

    /**
     * Retrying from an error state leaves this screen and goes home.
     */
    override fun onRetry() = navigateHome()
}
