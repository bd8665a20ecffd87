/*
 * Shows the user's orders list with its queue-ticket, credit-broker and premium actions, and links
 * the list, the OrdersViewModel and the location client. Taps in OrdersItemsAdapter go to view
 * model methods, and the view model answers in two ways: LiveData states, which rerender the list
 * and loader, and one-shot events in handleEvent, which become navigation, dialogs or activity
 * launches. onViewCreated sets things up in a fixed order: the location client, then the adapter,
 * then the observers, then the dialog result listeners. The observers need the adapter to exist,
 * because itemsAdapter casts whatever adapter the RecyclerView holds. Answers from other screens
 * come back three ways: string-keyed fragment results, an activity result with request code 112,
 * and the permission callback with request code 252.
 */
package ua.com.eldera.shop.screen.orders

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.orders.by.phone.OrdersByPhoneFragment
import ua.com.eldera.shop.screen.orders.credit_broker.invite.CreditBrokerInviteFragment
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.dialog.PermissionDialog
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.utils.exts.isGranted
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.utils.exts.parseAsHtml
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.showAlertDialog

/**
 * Displays list of orders.
 */
class OrdersFragment : BaseScreenFragment(R.layout.fragment_orders, R.id.ordersFragment, "Orders") {

    /**
     * Assigned only in onViewCreated, so requestCurrentLocation must not run before the view is
     * created.
     */
    private lateinit var locationClient: LocationClient

    override val viewModel: OrdersViewModel by viewModels()

    /**
     * Read from the RecyclerView on every access, so it works only after setupList has installed
     * an OrdersItemsAdapter.
     */
    private val itemsAdapter get() = recyclerView.adapter as OrdersItemsAdapter
    /**
     * Looked up from the current view on every access, so it may only be read while the fragment
     * has a view.
     */
    private val recyclerView: RecyclerView get() = view!!.findViewById(ViewIds.list)
    /**
     * Nullable, so the safe calls on it do nothing once the view is gone.
     */
    private val errorView: OrdersErrorView? get() = view?.findViewById(ViewIds.errorOrders)

    /**
     * @param requestCode код запроса, результат которого пытаемся обработать
     * @param resultCode код результата выполнения
     * @param data данные ответа от активити
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled. For request code 112, the Order under
        // "result_extra_order" goes to the view model, and an absent extra is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                112 -> if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getParcelableExtra<Order>("result_extra_order")?.let {
                        viewModel.onOrderResult(it)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested with code 252, so index 0 is its answer. An empty
        // grantResults, as when the request is cancelled, does nothing.
        if (requestCode == 252 &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            requestCurrentLocation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationClient = LocationClient(requireActivity())

        // The adapter must be installed before observeViewModel, because the first observed state
        // is rendered straight into itemsAdapter.
        setupList()
        observeViewModel()
        registerResultListeners()
    }

    override fun showBadConnection() {
        // The retry action hides the error view before asking the view model to start again.
        errorView?.showNoConnection {
            errorView?.visibility = View.GONE
            viewModel.reset()
        }
    }

    override fun showBadRequest() {
        errorView?.showBadRequest {
            errorView?.visibility = View.GONE
            viewModel.reset()
        }
    }

    override fun showListLoading(show: Boolean) {
        itemsAdapter.setLoaderVisible(show)
    }

    /**
     * Maps each one-shot view model event to a UI action. An event type not listed here does
     * nothing.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is OrdersViewModel.ShowQueueGuide -> {
                GuideActivity.start(safeContext(), "queue")
            }
            is OrdersViewModel.PickupsLoaded -> {
                findNavController().safeNavigate(
                    OrdersByPhoneFragment.getDirections(event.pickups)
                )
            }
            is OrdersViewModel.RequestsLimit -> {
                val message = getString(R.string.orders_queue_requests_limit, event.limit)
                safeContext().showAlertDialog(
                    getString(R.string.common_attention),
                    message
                )
            }
            is OrdersViewModel.ShowOutsideQueue -> {
                findNavController().safeNavigate(OrdersFragmentDirections.actionOrdersFragmentToOutsideQueueTicketFragment())
            }
            is OrdersViewModel.QueueTicketReady -> {
                QueueTicketActivity.launch(safeContext(), event.queueTicket)
            }
            is OrdersViewModel.ShopError -> {
                safeContext().showAlertDialog(
                    getString(R.string.common_attention),
                    event.error
                )
            }
            is OrdersViewModel.DeliveryTooFar -> {
                // A non-empty address A becomes " A", with a leading space for the format string.
                // An empty address puts nothing in the message.
                val address = if (event.address.isEmpty()) "" else " ${event.address}"
                safeContext().showAlertDialog(
                    getString(R.string.common_attention),
                    getString(R.string.orders_get_queue_distance_error, address).parseAsHtml()
                )
            }
            is OrdersViewModel.ShopsChoice -> {
                findNavController().safeNavigate(ChooseShopDialog.getDirections(event.deliveries))
            }
            is OrdersViewModel.CreditBrokerForm -> {
                findNavController().safeNavigate(CreditBrokerInviteFragment.getDirections(
                    event.orderId,
                    event.creditId
                ))
            }
        }
    }

    /**
     * Call intent to open location settings screen.
     */
    private fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Runs three checks in order: permission, then the device location setting, then a fix from
     * LocationClient. Each failure is reported to the view model through onQueueError. The lint
     * suppression relies on the manual isGranted check below.
     */
    @SuppressLint("MissingPermission")
    fun requestCurrentLocation() {
        if (!safeContext().isGranted(permission.ACCESS_FINE_LOCATION)) {
            // When the system says to show a rationale, the app shows PermissionDialog instead of
            // asking again. Otherwise it asks with code 252, and the answer arrives in
            // onRequestPermissionsResult.
            if (shouldShowRequestPermissionRationale(permission.ACCESS_FINE_LOCATION)) {
                viewModel.onQueueError("location_permission_turn_off")
                PermissionDialog.show(parentFragmentManager, listOf(permission.ACCESS_FINE_LOCATION))
            } else {
                viewModel.onQueueError("location_need_permission")
                requestPermissions(arrayOf(permission.ACCESS_FINE_LOCATION), 252)
            }
            return
        }

        // Permission is granted but location is switched off. The negative button opens the system
        // location settings, and OK only closes the dialog.
        if (!safeContext().isLocationEnabled) {
            viewModel.onQueueError("location_turn_off")
            analyticsManager.trackQueueError("Orders", "location_turn_off")
            MaterialAlertDialogBuilder(safeContext())
                .setTitle(getString(R.string.common_attention))
                .setMessage(R.string.queue_location_turn_off_explanation)
                .setNegativeButton(R.string.permission_to_settings) { _, _ ->
                    openLocationSettings()
                }
                .setPositiveButton(R.string.common_ok, null)
                .show()
            return
        }

        // On failure, NO_SERVICES selects the "unavailable" message and any other source selects
        // "not defined". Both are reported as "no_coordinates".
        locationClient.requestLocation(
            { location ->
                viewModel.onLocationReceived(location)
            },
            { noService ->
                    val messageRes = if (noService == LocationClient.LocationSource.NO_SERVICES)
                        R.string.queue_error_location_unavailable else
                        R.string.queue_error_location_not_defined
                    viewModel.onQueueError("no_coordinates", getString(messageRes))
            }
        )
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, which
        // matches the view-bound getters above.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { renderItems(it) }
        viewModel.queueStateLiveData.observe(viewLifecycleOwner) { renderLoading(it) }
    }

    /**
     * Items are always pushed to the adapter first, then the error type chooses the overlay. EMPTY
     * shows the empty state with a login action and a queue reset, NONE hides the error view, and
     * any other type goes to showError.
     */
    private fun renderItems(uiState: OrdersViewModel.UiState) {
        itemsAdapter.setItems(uiState.items)
        when (uiState.errorType) {
            BaseViewModel.ErrorType.EMPTY -> {
                errorView!!.showEmpty(uiState.isShowAuth, {
                    AuthActivity.startFromFragment(this@OrdersFragment, forceSmsForm = false)
                }, {
                    viewModel.resetQueueSelection()
                })
            }
            BaseViewModel.ErrorType.NONE -> {
                errorView!!.visibility = View.GONE
            }
            else -> showError(uiState.errorType)
        }
    }

    private fun renderLoading(state: OrdersViewModel.QueueUiState) {
        // Because LiveData hands its latest value to each new observer, a kept state with
        // isRequestLocation set starts the location flow again whenever the view is recreated.
        showLoading(if (state.isShowLoading) BaseViewModel.LoadingType.BLOCKING else BaseViewModel.LoadingType.NONE)
        if (state.isRequestLocation) requestCurrentLocation()
    }

    /**
     * Установка обработчика на результаты диалоговых окон.
     */
    private fun registerResultListeners() {
        // The keys here must match those used by the dialogs that send these results. commentId
        // may be null, and isForOutside is false when absent.
        setFragmentResultListener("ChooseTicketTypeDialog") { _, bundle ->
            val isForOutside = bundle.getBoolean("result_outside", false)
            val commentId = bundle.getString("result_comment", null)
            viewModel.onQueueOptionSelected(isForOutside, commentId)
        }
        setFragmentResultListener("choose_shop_dialog") { _, bundle ->
            val placeId = bundle.getInt("result_place_id")
            viewModel.onGetTicketsShopChosen(placeId)
        }
    }

    private fun setupList() {
        setToolbarTitleRes(R.string.orders_title)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Each row action either navigates or launches an activity directly, or hands the choice
        // to the view model, which answers through handleEvent.
        recyclerView.adapter = OrdersItemsAdapter(object : OrdersItemsAdapter.OrderActionListener {
            override fun onOrderClick(order: Order) {
                findNavController().safeNavigate(OrderFragment.getDirections(order))
            }

            override fun onGetTicketsClick() {
                viewModel.onGetTicketsClick()
            }

            override fun onCreditFormClick(item: OrderListItem.CreditBrokerItem) {
                viewModel.onCreditFormClick(item)
            }

            override fun onResetQueueClick() {
                viewModel.resetQueueSelection()
            }

            override fun onQueueTicketClick(queueTicket: Order.QueueTicket) {
                QueueTicketActivity.launch(safeContext(), queueTicket)
            }

            override fun onGetTicketClick(placeId: Int) {
                viewModel.onGetTicketClick(placeId)
            }

            override fun onPremiumClick() {
                analyticsManager.trackPremiumBannerClick("Orders")
                findNavController().safeNavigate(PremiumFragment.getDirections())
            }
        })
        // Each onLoadMore callback asks the view model to load more orders. The scroll positions
        // it receives are not used.
        recyclerView.addOnScrollListener(object : ScrollListener() {
            override fun onLoadMore(firstVisibleItem: Int, visibleItemCount: Int) {
                viewModel.loadMoreOrders()
            }
        })
    }

    companion object {
        /**
         * Creates navigation directions with the given flags.
         */
        fun getDirections(showPremiumSuccess: Boolean = false, launchCreditBrokerInvite: Boolean = false): NavDirections =
            OrdersFragmentDirections.actionGlobalOrdersFragment(showPremiumSuccess, launchCreditBrokerInvite)
    }
}
