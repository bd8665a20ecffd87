/*
 * Runs the orders list screen. It draws the search panel, the filter drawer, the empty state and a
 * toolbar unread counter from two LiveData streams of OrdersViewModel, and sends every user action
 * back to that view model. Setup happens in a fixed order in onViewCreated: launchers are
 * registered, views are wired, state is observed, result listeners are attached, and Google Pay
 * readiness is checked. The view model asks for side effects by emitting events. onUnhandledEvent
 * turns them into navigation, dialogs, a location permission request or a Google Pay sheet.
 * Outcomes from dialogs, the permission launcher, the location client and MainActivity come back
 * to the view model as plain calls.
 */
package ua.com.eldera.shop.ui.orders

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOrdersBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.EvoCard
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.dialogs.order.ChooseCardDialog
import ua.com.eldera.shop.ui.dialogs.orders.ChooseShopDialog
import ua.com.eldera.shop.ui.guide.GuideFragment
import ua.com.eldera.shop.ui.market.chats.chat.MarketChatFragment
import ua.com.eldera.shop.ui.online_payment.OnlinePaymentFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.orders.by_phone.OrdersByPhoneFragment
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment
import ua.com.eldera.shop.ui.thankyou.ThankYouViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.helper.PaymentsHelper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setTintColor
import app.ui.listeners.LoadMoreScrollListener

/**
 * The layout, a screen id and the "my_orders" string are handed to OrdersFragmentBase. Calls below
 * such as navigate, toolbar, setTitle and onBackPressed are resolved outside this class.
 */
class OrdersFragment : OrdersFragmentBase(R.layout.fragment_orders, R.id.screen_orders, "my_orders") {

    /**
     * viewModels() scopes the view model to this fragment, so the same instance serves every
     * callback and render below.
     */
    override val viewModel: OrdersViewModel by viewModels()

    /**
     * Created only on first use, inside the permission callback, once the fragment is attached to
     * an activity. It is built without synchronization because nothing else reads it.
     */
    private val locationProvider: LocationClient by lazy(LazyThreadSafetyMode.NONE) {
        LocationClient(requireActivity())
    }
    private val binding by viewBinding { FragmentOrdersBinding.bind(it) }
    /**
     * Assigned in registerActivityResults. Both launchers are nullable, so the event handler and
     * the dialog listener use safe calls.
     */
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Stays null unless Play services are available, and launchGooglePayment then does nothing.
     */
    private var googlePayClient: PaymentsClient? = null

    @Inject
    lateinit var paymentsHelper: PaymentsHelper
    /**
     * Both are set only when a toolbar exists. renderState updates them through safe calls, so a
     * screen without a toolbar simply skips the counter.
     */
    private var menuItem: MenuItem? = null
    private var counterView: TextView? = null

    /**
     * Builds a payment data request for the amount and gateway, and AutoResolveHelper shows the
     * payment sheet on the activity. The result does not return here: it reaches the listener
     * registered on MainActivity in registerFragmentResults.
     */
    private fun launchGooglePayment(amount: String, gateway: String, gatewayMerchantId: String) {
        googlePayClient?.let {
            AutoResolveHelper.resolveTask(
                it.loadPaymentData(paymentsHelper.createPaymentDataRequest(amount, gateway, gatewayMerchantId)),
                requireActivity(),
                129
            )
        }
    }

    /**
     * When Play services are missing, the client is never created and setGooglePayAvailable is
     * never called. The readiness callback is tied to the activity, so it is not delivered after
     * the activity stops.
     */
    private fun setupGooglePay() {
        if (getRequiredContext().isGmsAvailable()) {
            val request = paymentsHelper.createIsReadyToPayRequest()
            googlePayClient = paymentsHelper.createPaymentsClient(requireActivity())
            googlePayClient?.isReadyToPay(request)?.addOnCompleteListener(requireActivity()) {
                onGooglePayReady(it)
            }
        }
    }

    private fun onGooglePayReady(task: Task<Boolean>) {
        // isSuccessful is checked before result is read, so a failed readiness task reports false
        // instead of throwing.
        viewModel.setGooglePayAvailable(task.isSuccessful && task.result == true)
    }

    /**
     * The cast is repeated on every access. It is valid only after setupViews has installed the
     * OrderListAdapter.
     */
    private val ordersAdapter: OrderListAdapter
        get() =
            binding.ordersList.adapter as OrderListAdapter

    private fun observeViewModel() {
        viewModel.getUiLiveData().observe(viewLifecycleOwner, ::renderState)
        viewModel.getFilterLiveData().observe(viewLifecycleOwner, ::renderFilters)
    }

    /**
     * Runs for every UI state. It hides the keyboard each time and replaces the list contents.
     */
    private fun renderState(state: OrdersViewModel.UiState) {
        binding.clSearch.isVisible = state.showSearchPanel
        hideKeyboard(binding.clSearch)
        ordersAdapter.submitList(state.items)
        // An empty search result offers only the sign-in action. An empty list outside a search
        // also offers pickup.
        if (state.emptySearch) {
            binding.emptyView.showWithAuth(
                show = state.showEmpty,
                showAuth = state.emptyShowAuth
            )
        } else {
            binding.emptyView.showWithAuthAndPickUp(
                show = state.showEmpty,
                showAuth = state.emptyShowAuth,
                showPickUp = state.emptyShowPickUp
            )
        }
        // For example, 3 unread messages give the text "3" with the badge visible. A count of 0
        // still sets the text "0" but hides the badge.
        counterView?.text = state.unreadTrackingCount.toString()
        counterView?.isVisible = state.unreadTrackingCount > 0
        menuItem?.isVisible = state.showTracking
    }

    private fun renderFilters(state: OrdersViewModel.FilterUiState) {
        val isFiltered = state.showFiltered
        // The icon and its tint change together. The unfiltered state uses the common colour tint.
        binding.ivFilter.setImageResource(if (isFiltered) R.drawable.ic_filter_on else R.drawable.ic_filter_off)
        if (isFiltered) {
            binding.ivFilter.setTintColor(0)
        } else {
            binding.ivFilter.setTintColor(R.color.color_common)
        }
        binding.filtersView.apply {
            setLoading(state.isLoading)
            showFilters(state.items, false, state.showApply)
        }
        binding.ivFilterDivider.isVisible = state.showFilter
        binding.ivFilter.isVisible = state.showFilter
        // When filters are not offered, the drawer is locked closed so a swipe cannot open an
        // empty panel.
        binding.drawer.setDrawerLockMode(if (state.showFilter) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Must run during view creation, because activity result launchers cannot be registered once
     * the fragment is started.
     */
    private fun registerActivityResults() {
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) {
                    // Permission alone is not enough. With location services switched off, the
                    // error is reported and a dialog offers the system location settings.
                    if (getRequiredContext().isLocationEnabled()) {
                        locationProvider.requestLocation(::onLocationReceived, ::onLocationError)
                    } else {
                        viewModel.showOrdersError("location_turn_off")
                        MaterialAlertDialogBuilder(getRequiredContext())
                            .setTitle(getString(R.string.dialog_title_important_message))
                            .setMessage(R.string.dialog_message_need_location)
                            .setNegativeButton(
                                R.string.dialog_button_settings,
                                ::openLocationSettings
                            )
                            .setPositiveButton(R.string.dialog_button_ok, null)
                            .show()
                    }
                } else {
                    // After a denial, one case only reports an error message. The other reports a
                    // different error and opens NeedPermissionsDialog, whose result is handled in
                    // registerFragmentResults.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        viewModel.showOrdersError(
                            "location_need_permission",
                            getString(R.string.error_order_map_need_permission)
                        )
                    } else {
                        viewModel.showOrdersError("location_permission_turn_off")
                        navigate(NeedPermissionsDialog.directionsFor(listOf(Manifest.permission.ACCESS_FINE_LOCATION)))
                    }
                }
            }
        // The result is ignored. The launcher exists only to open the app settings screen.
        settingsLauncher = registerStartActivityResult(this) { _: ActivityResult ->
        }
    }

    private fun onLocationReceived(location: Location) {
        viewModel.onLocationReceived(location)
    }

    private fun onLocationError(source: LocationClient.LocationSource) {
        // NO_SERVICES reuses the permission message. Every other source gets the "can't define
        // coordinates" message under the same "no_coordinates" key.
        val msgId = if (source == LocationClient.LocationSource.NO_SERVICES) {
            R.string.error_order_map_need_permission
        } else {
            R.string.error_order_map_cant_define_coordinates
        }
        viewModel.showOrdersError("no_coordinates", getString(msgId))
    }

    /**
     * Neither parameter is used. The signature only matches DialogInterface.OnClickListener, so
     * the method can be passed by reference to the dialog builder.
     */
    private fun openLocationSettings(d: DialogInterface, p: Int) {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Each request key and bundle key here must match what the matching dialog sets. A mismatch
     * means the listener never fires or reads a default.
     */
    private fun registerFragmentResults() {
        setFragmentResultListener("CHOOSE_TICKET_TYPE_DIALOG") { _, bundle ->
            val outside = bundle.getBoolean("RESULT_OUTSIDE", false)
            // A missing comment becomes null. A missing outside flag becomes false.
            val comment = bundle.getString("RESULT_COMMENT", null)
            viewModel.requestQueueTicketForSelected(outside, comment)
        }
        setFragmentResultListener("choose_shop_dialog") { _, bundle ->
            val placeId = bundle.getInt("result_place_id")
            viewModel.onDeliverySelected(placeId)
        }
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG") { _, bundle ->
            val goToSettings = bundle.getBoolean("to_settings_clicked", false)
            // Only a press on the settings button does anything. It opens this app's settings
            // page, where the user can grant the permission.
            if (goToSettings) {
                settingsLauncher?.launch(appSettingsIntent(getRequiredContext()))
            }
        }
        (requireActivity() as? MainActivity)?.setActivityResultListener { requestCode, intent ->
            when (requestCode) {
                // The listener's first argument is matched against activity result codes. On
                // success the payment token is extracted and passed on, but only when an intent is
                // present; a null intent is ignored.
                Activity.RESULT_OK -> {
                    if (intent != null) {
                        val paymentData = PaymentData.getFromIntent(intent)
                        val token = paymentsHelper.extractToken(paymentData)
                        viewModel.onGoogleToken(token)
                    }
                }
                Activity.RESULT_CANCELED -> {
                    viewModel.onNoOp()
                }
                // Null status fields fall back to text, so the view model always receives two
                // strings.
                AutoResolveHelper.RESULT_ERROR -> {
                    val status: Status? = AutoResolveHelper.getStatusFromIntent(intent)
                    val errorCode = status?.statusCode?.toString() ?: "no code"
                    val message = status?.statusMessage ?: "no message"
                    viewModel.onPaymentError(errorCode, message)
                }
                else -> {
                    // Any other value is reported as a payment error with its number as the code.
                    // For example, 5 becomes "5" with "no message".
                    val code = requestCode.toString()
                    val msg = "no message"
                    viewModel.onPaymentError(code, msg)
                }
            }
        }
        // Android 13 and later use the typed getParcelable. Older versions use the untyped call
        // with a safe cast, so a missing or foreign parcelable yields null and nothing is
        // selected.
        setFragmentResultListener("ChooseCardDialog") { _, bundle ->
            val card: EvoCard? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) bundle.getParcelable(
                    "result_evo_card", EvoCard::class.java
                ) else bundle.getParcelable<Parcelable>("result_evo_card") as? EvoCard
            card?.let { viewModel.onEvoCardSelected(it) }
        }
    }

    /**
     * Sets up the toolbar, search, list, empty view and filter drawer. renderState relies on these
     * views and the adapter, so this must run before observeViewModel.
     */
    private fun setupViews() {
        setTitle(R.string.title_orders)
        val toolbar = toolbar
        if (toolbar != null) {
            setupToolbarNavigation()
            toolbar.inflateMenu(R.menu.menu_orders)

            // The menu_search item's action view opens the tracking chat, and its unread_count
            // child is the counter that renderState updates.
            val searchMenuItem = toolbar.menu.findItem(R.id.menu_search)
            searchMenuItem?.actionView?.setOnDebouncedClickListener { onTrackingChatClicked(it) }
            this.menuItem = searchMenuItem
            this.counterView =
                toolbar.menu.findItem(R.id.menu_search).actionView?.findViewById(R.id.unread_count)
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is visible only while the field holds at least one character.
                binding.ivClearSearch.visibility = if (!s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The listener returns true for every editor action, so the keyboard action is always
        // consumed. Only the search action runs a query, trimmed first, so "  42 " becomes "42".
        binding.etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query = v.text.toString().trim()
                viewModel.search(query)
            }
            return@setOnEditorActionListener true
        }
        binding.ivClearSearch.setOnDebouncedClickListener { onClearSearch(it) }

        binding.ordersList.apply {
            layoutManager = LinearLayoutManager(context)
            // Every list event is forwarded unchanged, so the view model decides what each item
            // action does.
            adapter = OrderListAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
            // Each scroll that reaches the load-more threshold calls loadMore. Paging and
            // duplicate protection are the view model's job.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(dx: Int, dy: Int) {
                    viewModel.loadMore()
                }
            })
        }

        binding.emptyView.setListeners(
            { onAuthClicked() },
            { onPickUpClicked() }
        )

        binding.ivFilter.setOnDebouncedClickListener { onFilterClicked(it) }
        // Filter changes go to the view model as soon as they are made, so Apply only closes the
        // drawer. Sort selection is ignored on this screen.
        binding.filtersView.setClickListener(object : FiltersView.FiltersListener {

            // Retry re-runs the view model's activation, which reloads the filters.
            override fun onRetry() {
                viewModel.onActivated()
            }

            override fun onSortSelected(sortId: String) {}

            // Reset clears every filter and closes the drawer in one step.
            override fun onReset() {
                viewModel.clearFilters()
                binding.drawer.closeDrawer(GravityCompat.END)
            }

            override fun onFilterValueRemoved(name: String, value: String) {
                viewModel.onFilterValueSelected(name, value)
            }

            override fun onFilterGroupCleared(name: String) {
                viewModel.onFilterToggle(name)
            }

            override fun onApply() {
                binding.drawer.closeDrawer(GravityCompat.END)
            }
        })
    }

    /**
     * Setting the text to null leaves the field empty, so the trimmed query is "" and the search
     * is rerun with no text.
     */
    private fun onClearSearch(view: View) {
        binding.etSearch.text = null
        val query = binding.etSearch.text.toString().trim()
        viewModel.search(query)
    }

    private fun onAuthClicked() {
        viewModel.openAuth()
    }

    private fun onPickUpClicked() {
        viewModel.onByPhoneClick()
    }

    private fun onFilterClicked(view: View?) {
        binding.drawer.openDrawer(GravityCompat.END)
    }

    private fun onTrackingChatClicked(view: View) {
        viewModel.openTrackingChatFromHeader()
    }

    /**
     * Launchers are registered first so events can use them. Views come before observers because
     * renderState reads the adapter and the counter. Google Pay is set up last, after the activity
     * result listener is in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerActivityResults()
        setupViews()
        observeViewModel()
        registerFragmentResults()
        setupGooglePay()
    }

    override fun onBackPressed() {
        // An open filter drawer takes the first back press. Only a second press reaches the base
        // handling.
        if (binding.drawer.isDrawerOpen(GravityCompat.END)) {
            binding.drawer.closeDrawers()
        } else super.onBackPressed()
    }

    /**
     * Events not handled elsewhere arrive here. Each known type maps to a single navigation,
     * dialog or launcher call, and unknown events are dropped by the else branch.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OrdersViewModel.ShowQueueGuide -> {
                navigate(GuideFragment.toDirections("queue"))
            }
            is OrdersViewModel.ShowPickups -> {
                navigate(OrdersByPhoneFragment.createDirections(event.pickups))
            }
            is OrdersViewModel.ShowLimitError -> {
                // The limit from the event is formatted into the message text.
                val msgResOrg = getString(R.string.msg_try_later_limit, event.limit)
                showDialog(
                    context = getRequiredContext(),
                    title = getString(R.string.dialog_title_important_message),
                    message = msgResOrg
                )
            }
            is OrdersViewModel.ShowOutsideQueue -> {
                navigate(NavigationDirectionsWrapper(R.id.actionOrderToChooseTicketTypeDialog))
            }
            is OrderViewModel.ShowQueueTicketFragment -> {
                navigate(QueueTicketFragment.getDirections(event.ticket))
            }
            is OrdersViewModel.ShowErrorMessage -> {
                showDialog(
                    context = getRequiredContext(),
                    title = getString(R.string.dialog_title_important_message),
                    message = event.error
                )
            }
            is OrdersViewModel.ShowPickupAddress -> {
                // A leading space is added only when the address is present. "Main St" becomes "
                // Main St", and an empty address stays "".
                val address = if (event.address.isEmpty()) "" else " ${event.address}"
                showDialog(
                    context = getRequiredContext(),
                    title = getString(R.string.dialog_title_important_message),
                    message = parseHtml(getString(R.string.msg_close_by_decide, address))
                )
            }
            is OrdersViewModel.ShowDeliveries -> {
                navigate(ChooseShopDialog.toDirections(event.deliveries))
            }
            is BaseViewModel.ShowGPayCardChooser -> {
                // Opens the payment sheet only if setupGooglePay created a client.
                launchGooglePayment(event.amount, event.gateway, event.gatewayMerchantId)
            }
            is ThankYouViewModel.ShowOnlinePaymentFragment -> {
                // The order id is formatted with formatInteger for the confirmation title. The raw
                // id, URL and form data go to the payment screen unchanged.
                val confirmText =
                    getString(R.string.msg_order_pay_confirmation, event.orderId.formatInteger())
                navigate(
                    OnlinePaymentFragment.toPaymentDirections(
                        title = confirmText,
                        orderId = event.orderId,
                        paymentUrl = event.url,
                        formData = event.formData,
                    )
                )
            }
            is OrderViewModel.ShowChooseCardDialog -> {
                navigate(ChooseCardDialog.createDirections(event.cards))
            }
            is OrderViewModel.RequestLocationPermission -> {
                // Starts the flow handled in registerActivityResults. The launcher is null only if
                // that registration has not run yet.
                requestPermissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            is OrdersViewModel.ShowTrackingChatFragment -> {
                val directions = MarketChatFragment.buildDirections(isTrackingChat = true)
                navigate(directions)
            }
            is OrdersViewModel.ShowOrderFragment -> {
                navigate(OrderFragment.actionByOrder(event.order))
            }
            is OrdersViewModel.ShowQueueTicketFragment -> {
                navigate(QueueTicketFragment.getDirections(event.queueTicket))
            }
            is OrdersViewModel.ShowQueueInfoDialog -> {
                showDialog(
                    getRequiredContext(),
                    getRequiredContext().getString(R.string.dialog_title_queue),
                    event.message
                )
            }
            else -> Unit
        }
    }

    companion object NavArgs {
        /**
         * Builds navigation to the orders screen with the check-in flag and optional UTM tags
         * under fixed argument keys. The defaults are false and null.
         */
        fun toDirections(checkIn: Boolean = false, tags: UtmTags? = null): NavDirections {
            val bundle = bundleOf("ARG_CHECK_IN" to checkIn, "ARG_UTM_TAGS" to tags)
            return NavigationDirectionsWrapper(R.id.action_orders, bundle)
        }
    }
}
