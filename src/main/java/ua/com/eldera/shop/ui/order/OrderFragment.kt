/*
 * Shows one order and carries out what OrderViewModel asks for. onViewCreated first sets the list
 * adapter, whose item events go to the view model. It then feeds the observed UI state into that
 * adapter, subscribes to the dialogs' fragment results and to MainActivity's activity results, and
 * starts the Google Pay readiness check. Outward steps run through handleEvent: navigation,
 * dialogs, clipboard, maps, the location permission and the Google Pay sheet. Their answers
 * (dialog results, permission, location, payment token) go back into the view model. The companion
 * builds the directions that open this screen, either by order id or with an order already in
 * hand.
 */
package ua.com.eldera.shop.ui.order

import android.Manifest
import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.CheckoutFragment
import ua.com.eldera.shop.ui.dialogs.order.ChooseCardDialog
import ua.com.eldera.shop.ui.dialogs.order.ChooseOrderComplaintTypeDialog
import ua.com.eldera.shop.ui.dialogs.order.OrderCancelSuccessDialog
import ua.com.eldera.shop.ui.market.chats.MarketChatsFragment
import ua.com.eldera.shop.ui.offer.seller.SellerFragment
import ua.com.eldera.shop.ui.offer.tabcomments.new_comment.NewCommentFragment
import ua.com.eldera.shop.ui.online_payment.OnlinePaymentFragment
import ua.com.eldera.shop.ui.order.change_recipient.OrderChangeRecipientFragment
import ua.com.eldera.shop.ui.order.warranty_cards.WarrantyCardsFragment
import ua.com.eldera.shop.ui.orders.OrdersFragment
import ua.com.eldera.shop.ui.orders.OrdersViewModel
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment
import ua.com.eldera.shop.ui.shop_review.ShopReviewFragment
import ua.com.eldera.shop.ui.thankyou.ThankYouViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.ui.warranty.create.WarrantyCreateProductsFragment
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dialPhone
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog

/**
 * One order: its details and status history from OrderViewModel as a list, and the screens and
 * dialogs that the view model's events ask for (cancel, repay, queue ticket, warranty cards).
 */
class OrderFragment : HiltOrderFragment(R.layout.fragment_order_details, R.id.screen_order, "order") {

    /**
     * Scoped to this fragment, so the view model outlives view rebuilds and configuration changes,
     * and the observers below simply reattach to it.
     */
    override val viewModel: OrderViewModel by viewModels()

    /**
     * Used for every Google Pay step here: creating the client, building the readiness and payment
     * requests, and pulling the token out of PaymentData.
     */
    @Inject
    lateinit var paymentsHelper: PaymentsHelper

    /**
     * Created on first use, which happens only after the permission is granted and location is on.
     * NONE skips locking because access comes only from main-thread callbacks.
     */
    private val locationProvider: LocationClient by lazy(LazyThreadSafetyMode.NONE) {
        LocationClient(requireActivity())
    }
    /**
     * Registered anew with each view and null before that, so a location request event arriving
     * earlier launches nothing.
     */
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Set only where Google Play services exist; while it is null, the Google Pay chooser event
     * does nothing.
     */
    private var googlePayClient: PaymentsClient? = null

    /**
     * Looked up on every access, so it always reads the current view. It works only after
     * onViewCreated has set the adapter and before the view is destroyed; otherwise requireView or
     * the cast throws.
     */
    private val orderAdapter: OrderDetailsAdapter
        get() = requireView().findViewById<RecyclerView>(R.id.rv_order).adapter as OrderDetailsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be registered before the view model can ask for location; the answer goes to
        // onPermissionResult.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)
        view.findViewById<RecyclerView>(R.id.rv_order).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = OrderDetailsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(event)
                }
            })
        }
        // Observed only after the adapter is set, since orderAdapter casts whatever adapter the
        // list holds. Being bound to the view lifecycle, a rebuilt view receives the latest state
        // again.
        viewModel.uiLiveData.observe(viewLifecycleOwner) { orderAdapter.submitList(it.items) }
        registerFragmentResults()
        // The readiness check answers later; until then gPayEnabled keeps whatever value the view
        // model already holds.
        setupGooglePay()
    }

    /**
     * The result keys and bundle keys here must match the ones the dialogs send. A new listener
     * for a key replaces the earlier one, so running this on each view creation leaves one
     * listener per key.
     */
    private fun registerFragmentResults() {
        // Missing entries fall back to not outside the queue and no comment.
        setFragmentResultListener("CHOOSE_TICKET_TYPE_DIALOG") { _, bundle ->
            viewModel.onQueueTicketRequested(
                bundle.getBoolean("RESULT_OUTSIDE", false),
                bundle.getString("RESULT_COMMENT", null)
            )
        }
        // A missing complaint type reads as 0.
        setFragmentResultListener("order_complaint_type_dialog") { _, bundle ->
            viewModel.onComplaintTypeChosen(bundle.getInt("result_complaint_type"))
        }
        // When the bundle has no card, nothing is passed on.
        setFragmentResultListener("ChooseCardDialog") { _, bundle ->
            @Suppress("DEPRECATION")
            bundle.getParcelable<ua.com.eldera.shop.model.dto.EvoCard>("result_evo_card")?.let { viewModel.onCardSelected(it) }
        }
        (requireActivity() as? MainActivity)?.setActivityResultListener { resultCode, intent ->
            // Only a Google Pay result with payment data carries a token; other results leave the
            // order as it is.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The Google Pay sheet opened for ShowGPayCardChooser answers through the
                // activity, so the token arrives here rather than in the fragment itself.
                viewModel.onGoogleTokenReceived(paymentsHelper.extractToken(PaymentData.getFromIntent(intent)))
            }
        }
    }

    /**
     * Skipped where Google Play services are missing; the client then stays null and gPayEnabled
     * is never set from here.
     */
    private fun setupGooglePay() {
        if (getRequiredContext().isGmsAvailable()) {
            googlePayClient = paymentsHelper.createPaymentsClient(requireActivity())
            // The check is asynchronous, and the listener is tied to the activity, so it is
            // dropped if the activity stops before the answer comes.
            googlePayClient?.isReadyToPay(paymentsHelper.createIsReadyToPayRequest())
                ?.addOnCompleteListener(requireActivity(), ::onGooglePayReady)
        }
    }

    private fun onGooglePayReady(task: Task<Boolean>) {
        // isSuccessful is tested first because reading the result of a failed task throws;
        // comparing with true also treats a null result as not ready.
        viewModel.gPayEnabled = task.isSuccessful && task.result == true
    }

    private fun onPermissionResult(granted: Boolean) {
        // Checks run in order: permission refused, then location services off, each reported to
        // the view model under its own key. A location is requested only when both pass.
        when {
            !granted -> viewModel.showError(
                "location_need_permission",
                getString(R.string.error_order_map_need_permission)
            )
            !getRequiredContext().isLocationEnabled() -> viewModel.showError(
                "location_turn_off",
                getString(R.string.dialog_message_need_location)
            )
            else -> locationProvider.requestLocation(::onLocationReceived, ::onLocationError)
        }
    }

    private fun onLocationReceived(location: Location) {
        viewModel.onLocationReceived(location)
    }

    private fun onLocationError(source: LocationClient.LocationSource) {
        // NO_SERVICES reuses the permission message and every other source gets the
        // can't-define-coordinates one; both are reported under the key no_coordinates.
        val msgId = if (source == LocationClient.LocationSource.NO_SERVICES) {
            R.string.error_order_map_need_permission
        } else {
            R.string.error_order_map_cant_define_coordinates
        }
        viewModel.showError("no_coordinates", getString(msgId))
    }

    /**
     * Every important-message dialog on this screen shares this title.
     */
    private fun showMessageDialog(text: CharSequence) =
        showDialog(getRequiredContext(), getString(R.string.dialog_title_important_message), text)

    override fun handleEvent(event: BaseViewModel.Event) {
        // Events from OrdersViewModel, ThankYouViewModel and BaseViewModel are matched here too;
        // anything unmatched goes to the base class.
        when (event) {
            is OrderViewModel.ShowReceipts -> MaterialAlertDialogBuilder(getRequiredContext())
                .setItems(event.receipts.toTypedArray()) { _, which -> openUrl(getRequiredContext(), event.receipts[which]) }
                .show()
            is OrderViewModel.CopyTtn -> copyToClipboard(getRequiredContext(), "ttn", event.ttn)
            is OrderViewModel.CopyOrderId -> copyToClipboard(getRequiredContext(), "order", event.orderId.toString())
            is OrderViewModel.CancelOrderFailed -> navigate(NavigationDirectionsWrapper(R.id.actionOrderToOrderCancelFailDialog))
            is OrderViewModel.ShowCancelOrderConfirmation -> MaterialAlertDialogBuilder(getRequiredContext())
                .setTitle(R.string.order_cancel_confirmation_title)
                .setMessage(R.string.order_cancel_confirmation_message)
                .setPositiveButton(R.string.order_button_cancel) { _, _ -> viewModel.onCancelOrderConfirmClick() }
                .setNegativeButton(R.string.no, null)
                .show()
            is OrderViewModel.OrderCancelled -> navigate(OrderCancelSuccessDialog.createDirections(event.orderId))
            is OrderViewModel.ShowMarketChatsFragment -> navigate(MarketChatsFragment.toDirections(event.orderId))
            is OrderViewModel.ShowMarketChats -> navigate(MarketChatsFragment.toDirections())
            is OrderViewModel.ShowCheckout -> navigate(
                CheckoutFragment.createDirections(
                    purchases = event.purchases,
                    checkoutType = "edit",
                    fingerprint = viewModel.fingerprint,
                    order = event.order
                )
            )
            is OrderViewModel.ShowChooseCardDialog -> navigate(ChooseCardDialog.createDirections(event.cards))
            is OrderViewModel.ShowContactSellerDialog -> {
                // The message joins the parsed schedule and the phone with a blank line and leaves
                // out whichever is null, so it shows the schedule only, the phone only, or both.
                val builder = MaterialAlertDialogBuilder(getRequiredContext())
                    .setTitle(R.string.button_contact_seller)
                    .setMessage(listOfNotNull(event.schedule?.parseHtml(), event.phone).joinToString("\n\n"))
                    .setNegativeButton(R.string.dialog_button_ok, null)
                // The call button is added only when there is a phone to dial.
                event.phone?.let { phone ->
                    builder.setPositiveButton(R.string.call) { _, _ -> dialPhone(getRequiredContext(), phone) }
                }
                builder.show()
            }
            is OrderViewModel.ShowNewCommentFragment -> navigate(NewCommentFragment.createDirections(event.offerId, "comment"))
            is OrderViewModel.ShowSellerFragment -> navigate(SellerFragment.buildDirections(seller = event.seller))
            is OrderViewModel.ShowDeliveryAddressNavigation -> openMap(getRequiredContext(), event.latitude, event.longitude)
            is OrderViewModel.ShowOrderChangeRecipientFragment -> navigate(OrderChangeRecipientFragment.createDirections(event.orderId))
            is OrderViewModel.ShowChooseComplaintTypeDialog -> navigate(ChooseOrderComplaintTypeDialog.createDirections())
            is OrderViewModel.ShowOrderComplaint -> navigate(NavigationDirectionsWrapper(R.id.action_global_order_complaint, bundleOf("ARG_ORDER_ID" to event.orderId)))
            is OrderViewModel.ShowContact -> viewModel.onContactSellerClick()
            is OrderViewModel.ShowQueueInfoDialog -> showDialog(getRequiredContext(), getString(R.string.dialog_title_queue), event.message)
            is OrderViewModel.ShowQueueTicketFragment -> navigate(QueueTicketFragment.getDirections(event.ticket))
            is OrderViewModel.ShowMessageDialog -> showMessageDialog(event.message)
            is OrderViewModel.ShowOutsideQueue -> navigate(NavigationDirectionsWrapper(R.id.actionOrderToChooseTicketTypeDialog))
            is OrderViewModel.ShowRequestsLimitDialog -> showMessageDialog(getString(R.string.msg_try_later_limit, event.limit))
            is OrderViewModel.ShowShopReviewFragment -> navigate(ShopReviewFragment.buildDirections(event.order.id))
            is OrderViewModel.RequestLocationPermission -> requestPermissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            is OrderViewModel.ShowWarrantyProductsFragment -> navigate(
                WarrantyCreateProductsFragment.toDirections(event.orderId, event.orderCreatedTime, event.typeReturn)
            )
            is OrderViewModel.ShowWarrantyCards -> navigate(WarrantyCardsFragment.toWarrantyCards(event.orderId, event.offers))
            is OrdersViewModel.ShowPickupAddress -> showMessageDialog(
                parseHtml(getString(R.string.msg_close_by_decide, if (event.address.isEmpty()) "" else " ${event.address}"))
            )
            is ThankYouViewModel.OpenUrlInCustomTabs -> openUrl(getRequiredContext(), event.url)
            is ThankYouViewModel.ShowOnlinePaymentFragment -> navigate(
                OnlinePaymentFragment.toPaymentDirections(
                    title = getString(R.string.msg_order_pay_confirmation, event.orderId.formatInteger()),
                    orderId = event.orderId,
                    paymentUrl = event.url,
                    formData = event.formData
                )
            )
            is BaseViewModel.ShowGPayCardChooser -> googlePayClient?.let {
                // Opens the Google Pay sheet for the given amount and gateway. The user's choice
                // returns as an activity result, which the MainActivity listener in
                // registerFragmentResults picks up.
                AutoResolveHelper.resolveTask(
                    it.loadPaymentData(paymentsHelper.createPaymentDataRequest(event.amount, event.gateway, event.gatewayMerchantId)),
                    requireActivity(),
                    129
                )
            }
            is BaseViewModel.ShowOrders -> navigate(OrdersFragment.toDirections())
            else -> super.handleEvent(event)
        }
    }

    /**
     * Every builder here goes through the same navigation action and puts the order id under
     * ARG_ORDER_ID.
     */
    companion object {
        /**
         * The keys are the ones OrderViewModel reads from its saved state.
         */
        fun actionById(orderNumber: Int, openWarranty: Boolean = false, repeatOrder: Boolean = false): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_order,
                bundleOf("ARG_ORDER_ID" to orderNumber, "ARG_OPEN_WARRANTY" to openWarranty, "ARG_REPEAT_ORDER" to repeatOrder)
            )

        /**
         * The order is passed along so the screen draws it at once, before it is loaded again.
         */
        fun actionByOrder(order: Order): NavDirections =
            NavigationDirectionsWrapper(R.id.action_global_order, bundleOf("ARG_ORDER_ID" to order.id, "ARG_ORDER" to order))

        /**
         * Same as actionById with both the warranty and repeat flags off.
         */
        fun createDirections(orderId: Int): NavDirections = actionById(orderId)
    }
}
