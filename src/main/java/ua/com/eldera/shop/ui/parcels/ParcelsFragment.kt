/*
 * Shows the user's parcels in a paged grid, turns view-model events into navigation or dialogs,
 * and runs the location-permission flow. onViewCreated registers the activity-result launchers and
 * the fragment-result listener, then builds the toolbar and RecyclerView and starts observing
 * uiState. The adapter reports item actions to the view model, and scrolling near the end asks it
 * for the next page. A location request goes through the permission launcher, then a check that
 * location is turned on, then LocationClient, whose fix or error goes back to the view model. A
 * denial either reports a rationale error or opens NeedPermissionsDialog, whose result may launch
 * the app settings screen.
 */
package ua.com.eldera.shop.ui.parcels

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.registerRequestPermission
import app.ui.ext.registerStartActivityResult
import kotlin.LazyThreadSafetyMode
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentParcelsBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.infopage.InfoPageFragment
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.orders.OrdersViewModel
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment
import ua.com.eldera.shop.ui.parcel.ParcelFragment
import ua.com.eldera.shop.ui.parcel_search.ParcelSearchFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.getGridColumnCount
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding

@AndroidEntryPoint
class ParcelsFragment : ParcelsHiltFragment(
    R.layout.parcels_fragment,
    R.id.parcelsFragment,
    "my_parcels"
) {
    override val viewModel: ParcelsViewModel by viewModels()
    private val binding by viewBinding(FragmentParcelsBinding::bind)
    /**
     * Read from the binding on every access, so it only works while the view exists and after
     * setupViews has installed a ParcelsAdapter; before that the cast fails.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as ParcelsAdapter
    /**
     * Built without synchronization on first use, which only happens in the permission-granted
     * path; it needs the fragment to be attached because it calls requireActivity.
     */
    private val locationProvider by lazy(LazyThreadSafetyMode.NONE) { createLocationProvider() }

    private var rootScreen = false
    /**
     * Stays null until registerLaunchers runs, and the safe call in onUnhandledEvent then drops a
     * permission request instead of throwing.
     */
    private var locationPermissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Reading this before registerLaunchers runs throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>

    fun isRootScreen(): Boolean = rootScreen

    /**
     * setupViews must run before observeItems, because the observer reads itemsAdapter, which only
     * exists once setupViews has set the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerLaunchers()
        registerResultListeners()
        setupViews()
        observeItems()
    }

    private fun observeItems() = with(viewModel) {
        // Each emission replaces the whole list, and the empty-state view follows showEmpty rather
        // than the list's size.
        uiState.observe(viewLifecycleOwner) {
            itemsAdapter.submitList(it.items)
            binding.vEmptyNew.isVisible = it.showEmpty
        }
    }

    private fun setupViews() {
        getToolbar()?.apply {
            setTitle(R.string.my_parcels_title)
            inflateMenu(R.menu.menu_parcels)
            menu.findItem(R.id.action_search).isVisible = true
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)

            // The same column count goes to the span lookup, so full-width rows fill the row
            // exactly: with 2 columns, a title row takes 2 spans and a parcel card takes 1.
            val columns = getRequiredContext().getGridColumnCount()
            val layoutManager = GridLayoutManager(context, columns)
            layoutManager.spanSizeLookup = ParcelsSpanSizeLookup(this, columns)
            this.layoutManager = layoutManager
            adapter = ParcelsAdapter(::onItemAction)

            // The page and count arguments are ignored; the view model decides which page comes
            // next.
            addOnScrollListener(object : LoadMoreScrollListener() {
                override fun onLoadMore(currentPage: Int, itemTotalCount: Int) {
                    viewModel.loadNextPage()
                }
            })
        }
        // Tapping the empty-state view opens search directly, without going through the view
        // model's onSearchClick.
        binding.vEmptyNew.setOnClick { openSearch() }
    }

    /**
     * Receives events the base class did not handle; because this when is a statement, any other
     * event type is silently ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is ParcelsViewModel.OpenSearchEvent -> openSearch()
            is ParcelsViewModel.OpenParcelEvent -> navigateHome(
                ParcelFragment.toParcelDirections(event.parcel.id, event.parcel)
            )
            is BaseViewModel.ShowInfoPageByName -> navigateHome(
                InfoPageFragment.actionInfoPage(event.pageName)
            )
            is OrderViewModel.RequestLocationPermission -> locationPermissionLauncher?.launch(
                android.Manifest.permission.ACCESS_FINE_LOCATION
            )
            is OrdersViewModel.ShowPickupAddress -> {
                // Adds a leading space only when there is an address: "Kyiv" becomes " Kyiv" in
                // the formatted message, and an empty address leaves no stray space.
                val addressStr = if (event.address.isEmpty()) "" else " ${event.address}"
                showDialog(
                    getRequiredContext(), getString(R.string.dialog_location_title),
                    getString(R.string.dialog_location_message, addressStr).parseHtml()
                )
            }
            is OrderViewModel.ShowQueueTicketFragment ->
                navigateHome(QueueTicketFragment.getDirections(event.ticket))
            is ParcelsViewModel.ShowErrorEvent -> showDialog(
                getRequiredContext(), getRequiredContext().getString(R.string.no_internet), event.message
            )
        }
    }

    private fun registerLaunchers() {
        locationPermissionLauncher = registerRequestPermission(this) {
            locationPermissionRequestResult(it)
        }
        applicationDetailsLauncher = registerStartActivityResult(this) {
            onSettingsResult(it)
        }
    }

    /**
     * Granted leads to either a location request or a dialog offering the system location
     * settings. Denied is split by whether Android still allows a rationale.
     */
    private fun locationPermissionRequestResult(locationPermissionGranted: Boolean) {
        if (locationPermissionGranted) {
            val locationEnabled = getRequiredContext().isLocationEnabled()
            if (locationEnabled) {
                locationProvider.requestLocation(this::onLocationReceived, this::onLocationError)
            } else {
                viewModel.reportError("location_turn_off")
                MaterialAlertDialogBuilder(getRequiredContext())
                    .setTitle(R.string.dialog_location_title)
                    .setMessage(R.string.need_location_enabled)
                    .setNegativeButton(R.string.to_settings) { _, _ ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .show()
            }
        } else {
            // This returns false after a permanent denial, so that branch sends the user to
            // NeedPermissionsDialog, since the system prompt would no longer appear.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                viewModel.reportError(
                    "location_need_permission",
                    getString(R.string.location_permission)
                )
            } else {
                viewModel.reportError("location_permission_turn_off")
                navigate(
                    NeedPermissionsDialog.directionsFor(
                        listOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    )
                )
            }
        }
    }

    private fun onLocationReceived(location: Location) {
        viewModel.onLocationReceived(location)
    }

    private fun onLocationError(locationSource: LocationClient.LocationSource) {
        // Only NO_SERVICES shows the permission text; every other source shows the no-coordinates
        // text, and both are reported under the same key.
        val errorMessage = if (locationSource == LocationClient.LocationSource.NO_SERVICES) {
            getString(R.string.location_permission)
        } else {
            getString(R.string.no_coordinates)
        }
        viewModel.reportError("no_coordinates", errorMessage)
    }

    private fun onSettingsResult(result: ActivityResult) = Unit

    private fun registerResultListeners() {
        // Only results posted under this exact request key reach the fragment.
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG") { _, bundle ->
            onPermissionDialogResult(bundle)
        }
    }

    private fun onPermissionDialogResult(bundle: Bundle) {
        // A missing flag reads as false, so closing the dialog any other way does nothing.
        if (bundle.getBoolean("to_settings_clicked", false)) {
            applicationDetailsLauncher.launch(getRequiredContext().appSettingsIntent())
        }
    }

    private fun onItemAction(action: ItemsListAdapter.ListEvent?) {
        // Null actions from the adapter are dropped before they reach the view model.
        action?.let { viewModel.onAdapterAction(it) }
    }

    private fun createLocationProvider(): LocationClient {
        return LocationClient(requireActivity())
    }

    private fun openSearch() {
        navigateHome(ParcelSearchFragment.toParcelSearch())
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the search item is consumed; returning false for any other item leaves it to other
        // handlers.
        return if (item.itemId == R.id.action_search) {
            viewModel.onSearchClick()
            true
        } else false
    }

    companion object {
        /**
         * The tags are put in the bundle under ARG_UTM_TAGS even when they are null.
         */
        fun parcelsDirections(tags: UtmTags? = null): NavDirections =
            NavigationDirectionsWrapper(R.id.action_parcels, bundleOf("ARG_UTM_TAGS" to tags))
    }

    /**
     * Layout ids serve as view types here. If the adapter is missing, getItemViewType is never
     * called and every position gets one span.
     */
    private class ParcelsSpanSizeLookup(
        private val recyclerView: RecyclerView,
        private val spanCount: Int
    ) : GridLayoutManager.SpanSizeLookup() {
        // These item types span the whole row.
        override fun getSpanSize(position: Int) = when (recyclerView.adapter?.getItemViewType(position)) {
            R.layout.item_last_orders_title, R.layout.item_order_parcel, R.layout.item_more_button -> spanCount
            else -> 1
        }
    }
}
