/*
 * Hosts the orders list screen, which hands loading and queue logic to a presenter and implements
 * the view callbacks that presenter drives. The presenter survives recreation through
 * StateManager: it is saved in onSaveInstanceState and restored in onCreate, and only a newly
 * built one logs the screen view and reads the pickpoint extra. Each onResume attaches this
 * activity and reloads, and onPause pauses the presenter. Adapter clicks and scrolling go to the
 * presenter or open other screens. A location request passes through permission, location-enabled
 * and location-client steps before the result reaches the presenter.
 */
package ua.com.eldera.shop.ui.ordersxl

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.StateManager
import ua.com.eldera.shop.model.dto.orders.OrderXl
import ua.com.eldera.shop.recycler.ScrollListener
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BottomNavFragment
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.dialog.PermissionDialog
import ua.com.eldera.shop.ui.guides.GuideActivity
import ua.com.eldera.shop.ui.orderxl.OrderActivity
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.utils.LocationClient
import ua.com.eldera.shop.utils.exts.checkPermission
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.showDialog

class OrdersActivity : BaseActivity(), OrdersView, OrdersDialog.Listener, PermissionDialog.PermissionListener {

    private lateinit var presenter: OrdersPresenter
    private lateinit var locationClient: LocationClient

    override val layoutRes: Int get() = R.layout.activity_orders
    override val screenName: String get() = SCREEN_ORDERS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.orders_title)
        setToolbarShadow(shadowVisible = false)
        setNavigationVisible(false)
        setMenuVisible(false)
        locationClient = LocationClient(this)
        // Only launches that carry the shortcut action are logged as shortcut use.
        if (intent.action == ACTION_SHORTCUT_ORDERS) {
            analyticsManager.trackShortcut("orders")
        }

        // If nothing was saved, or the restored object is not an OrdersPresenter, a new presenter
        // is built. It gets the pickpoint id from the intent, or -1 when the extra is absent.
        // Analytics run only in this branch, so recreation after rotation does not count a second
        // view.
        presenter = StateManager.restore(savedInstanceState) as? OrdersPresenter ?: run {
            analyticsManager.trackView(SCREEN_ORDERS, analyticsSource)
            screenTracker.track(SCREEN_ORDERS)
            val pickpointId = intent.getIntExtra(EXTRA_PICKPOINT_ID, -1)
            i.a.a.b("pickpointId %d", pickpointId)
            OrdersPresenter(pickpointId)
        }
        setupList()
    }

    /**
     * The cast works only after setupList has installed the OrdersAdapter.
     */
    private val ordersAdapter
        get() = (vList.adapter as OrdersAdapter)

    private val vList get() = findViewById<RecyclerView>(ViewIds.vList)

    private fun setupList() = with(vList) {
        layoutManager = LinearLayoutManager(context)
        adapter = OrdersAdapter(object : OrdersAdapter.OrdersListener {
            override fun onOrderClick(order: OrderXl) {
                OrderActivity.start(this@OrdersActivity, order)
            }

            override fun onQueueTicketClick(queueTicket: OrderXl.QueueTicket) {
                openQueueTicket(queueTicket)
            }

            override fun onPremiumBannerClick() {
                analyticsManager.trackScreen(SCREEN_ORDERS, SCREEN_ORDERS)
                MainActivity.show(
                    this@OrdersActivity,
                    tab = BottomNavFragment.BottomNavTab.MORE,
                    fragment = PremiumFragment.newInstance()
                )
            }

            override fun onQueueGetTicketClick(requestsLimit: Int) {
                presenter.onGetQueueNumberClick(requestsLimit)
            }

            override fun onQueueTicketsClick() {
                presenter.onShopQueueTicketChosen()
            }
        })
        // Every onScrolled callback asks the presenter for the next page; whether another page is
        // actually fetched is left to the presenter.
        addOnScrollListener(object : ScrollListener() {
            override fun onScrolled(dx: Int, dy: Int) = presenter.loadNextPage()
        })
    }

    override fun showOrders(items: List<ListItem>) {
        // Drops the fragment with the tag "BaseEmptyFragment" first, so an earlier empty state
        // does not stay over the filled list.
        removeFragment("BaseEmptyFragment")
        ordersAdapter.setItems(items)
    }

    override fun showEmptyState() {
        // Resets the adapter before the empty content is shown, so no stale rows remain behind it.
        ordersAdapter.reset()
        showContent(BaseEmptyFragment.createContent(SCREEN_ORDERS))
    }

    override fun showProgress(visible: Boolean) {
        vProgressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showQueueInfo() {
        OrdersDialog.show(supportFragmentManager)
    }

    override fun openQueueTicket(queueTicket: OrderXl.QueueTicket) {
        QueueTicketActivity.start(this, queueTicket)
    }

    override fun sendComment(comment: String) {
        presenter.onCarQueueTicketChosen(comment)
    }

    override fun showErrorRes(resId: Int) = showError(getString(resId))

    @SuppressLint("MissingPermission")
    override fun getCurrentLocation() {
        // Works in three stages: without permission it asks for it, with location turned off it
        // explains and offers the settings screen, and otherwise it queries the location client.
        if (checkPermission(PERMISSION_LOCATION)) {
            if (isLocationEnabled) {
                locationClient.getLocation({ location ->
                    showLoading(false)
                    presenter.onLocationReceived(location)
                }, { errorSource ->
                    analyticsManager.trackEvent(SCREEN_ORDERS, EVENT_NO_COORDINATES, errorSource.label)
                    // A NO_SERVICES source maps to the "unavailable" message; any other error
                    // source maps to "not defined".
                    val errorRes = if (errorSource == LocationClient.LocationSource.NO_SERVICES) {
                        R.string.queue_error_location_unavailable
                    } else {
                        R.string.queue_error_location_not_defined
                    }
                    // Both callbacks clear the loading indicator before handing off, whether the
                    // location arrives or the lookup fails.
                    showLoading(false)
                    showErrorMessage(errorRes)
                })
            } else {
                // When location is off, the negative button opens the system location settings and
                // the positive one only closes the dialog. Nothing retries automatically, so the
                // user must start the request again.
                analyticsManager.trackEvent(SCREEN_ORDERS, EVENT_LOCATION_TURN_OFF)
                MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.common_attention))
                    .setMessage(R.string.queue_location_turn_off_explanation)
                    .setNegativeButton(
                        R.string.permission_to_settings
                    ) { _, _ ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .setPositiveButton(R.string.common_ok, null)
                    .show()
            }
        } else {
            // If the user declined before, the app's PermissionDialog explains why the permission
            // is needed. Otherwise the system prompt appears directly, and its answer arrives in
            // onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, PERMISSION_LOCATION
                )
            ) {
                PermissionDialog.show(supportFragmentManager, listOf(PERMISSION_LOCATION))
            } else {
                ActivityCompat.requestPermissions(
                    this, arrayOf(PERMISSION_LOCATION), REQUEST_CODE_LOCATION_PERMISSION
                )
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result other than RESULT_OK from the queue-number screen closes this screen as
            // well.
            REQUEST_CODE_GET_QUEUE_NUMBER -> {
                if (resultCode != Activity.RESULT_OK) {
                    finish()
                }
            }
            REQUEST_CODE_ORDER_ACTIVITY -> {
                // The returned order replaces its entry through the presenter. A missing extra, or
                // an extra of another type, is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    (data?.getSerializableExtra(EXTRA_ORDER) as? OrderXl)?.let {
                        presenter.updateOrder(it)
                    }
                }
            }
        }
    }

    override fun openAuth() {
        AuthActivity.start(this)
    }

    override fun openGuide() {
        GuideActivity.start(this, GUIDE_QUEUE)
    }

    override fun refreshOrders() {
        presenter.load()
    }

    override fun showError(errorMessage: String) {
        showDialog(getString(R.string.common_attention), errorMessage)
    }

    override fun clearOrders() {
        ordersAdapter.clear()
    }

    override fun loadNextPage() {
        presenter.onLoadNextPage()
    }

    override fun showRequestsLimit(limit: String) {
        val error = getString(R.string.orders_queue_requests_limit, limit)
        showError(error)
    }

    override fun setLoadingMore(isLoadingMore: Boolean) {
        ordersAdapter.setLoadingMore(isLoadingMore)
    }

    /**
     * A denial only clears the loading indicator; the presenter is not notified.
     */
    override fun onLocationPermissionDenied(permission: String) {
        showLoading(false)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The reload flag comes from start(reload = true). It empties both the adapter and the
        // presenter's list, and the following onResume reloads the list.
        if (intent.getBooleanExtra(EXTRA_RELOAD, false)) {
            clearOrders()
            presenter.clearOrders()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, because the location request asks for a single
        // permission. On a grant, the whole location flow runs again from the permission check.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION && grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
            this.getCurrentLocation()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is attached and reloaded on every resume, so returning from another screen
        // refreshes the list.
        presenter.attach(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused before it is stored, the same state it is in after onPause.
        presenter.pause()
        StateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private val vProgressLayout get() = findViewById<FrameLayout>(ViewIds.vProgressLayout)

    companion object {
        private const val ACTION_SHORTCUT_ORDERS = "action_shortcut_orders"
        private const val REQUEST_CODE_GET_QUEUE_NUMBER = 101
        private const val REQUEST_CODE_ORDER_ACTIVITY = 112
        private const val REQUEST_CODE_LOCATION_PERMISSION = 252

        private const val EXTRA_ORDER = "result_extra_order"
        private const val EXTRA_PICKPOINT_ID = "pickpointId"
        private const val EXTRA_RELOAD = "reload"

        private const val SCREEN_ORDERS = "Orders"
        private const val EVENT_NO_COORDINATES = "no_coordinates"
        private const val EVENT_LOCATION_TURN_OFF = "location_turn_off"
        private const val GUIDE_QUEUE = "queue"
        private const val PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION

        // A pickpoint id of -1 is the same value onCreate uses when the extra is absent. CLEAR_TOP
        // with SINGLE_TOP brings an existing instance to the front, closing any activities above
        // it, and delivers the intent to onNewIntent instead of creating a new instance.
        fun createIntent(context: Context, pickpointId: Int = -1): Intent {
            return Intent(context, OrdersActivity::class.java).apply {
                putExtra(EXTRA_PICKPOINT_ID, pickpointId)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }

        // This method never passes a pickpoint, so the id is always -1 here; only the reload extra
        // varies.
        fun start(context: Context, reload: Boolean = false) {
            context.startActivity(createIntent(context).apply {
                putExtra(EXTRA_RELOAD, reload)
            })
        }
    }
}
