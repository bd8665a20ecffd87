/*
 * Shows the checkout's pickup points on a map with clustered price markers and in a searchable
 * suggestion list, and returns the chosen point's id to the previous screen. onViewCreated runs
 * initViews, then observeViewModel, then registerResultListener. The map arrives asynchronously:
 * once it has loaded, onMapLoaded publishes it through mapLiveData. That value drives onMapReady,
 * which builds the cluster manager, and it is combined with the view model's pickups and user
 * location to place markers and move the camera. Picking a point, from the list or from the info
 * dialog's result, goes through the view model, which answers with events handled in
 * onUnhandledEvent.
 */
package ua.com.eldera.shop.screen.checkout.delivery.pickups

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.checkout.delivery.RaiseToFloorDirections
import ua.com.eldera.shop.screen.dialogs.checkout.PickupInfoBottomSheetDialog
import ua.com.eldera.shop.ui.widget.IconTextView
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.navigateSafely
import ua.com.eldera.shop.utils.exts.navigateUpSafely
import ua.com.eldera.shop.utils.exts.pairWith
import ua.com.eldera.shop.utils.exts.tripleWith
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.hideView
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.utils.exts.view.setDebounceClickListener
import java.util.Locale

class PickupsFragment : BaseViewModelFragment<PickupsViewModel>(
    R.layout.fragment_pickups,
    R.id.PickupsFragment,
    ""
) {
    companion object {
        /**
         * The screen name defaults to "CheckoutDeliveryPickup"; onUnhandledEvent compares the
         * event's screen name with this same string to set the info dialog's third argument.
         */
        fun createDirections(screenName: String = "CheckoutDeliveryPickup"): NavDirections =
            RaiseToFloorDirections.toScreen(arrayOf(), screenName)
    }

    /**
     * Wraps a pickup as a cluster item; the position is built once from its latitude and
     * longitude, and the address serves as the marker title.
     */
    class PickupItem(val pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) : ClusterItem {
        private val position = LatLng(pickup.latitude, pickup.longitude)

        override fun getTitle() = pickup.address
        override fun getSnippet(): String? = null
        override fun getPosition() = position
    }

    /**
     * Draws each pickup marker as a bitmap made from one reused IconTextView, so the marker shows
     * the delivery price beside a service-specific icon.
     */
    class PickupRenderer(context: Context,
                         map: GoogleMap,
                         clusterManager: ClusterManager<PickupItem>) : DefaultClusterRenderer<PickupItem>(context, map, clusterManager) {

        private val iconView = IconTextView(context)
        /**
         * A null background leaves the generated bitmap with only the icon view's own content.
         */
        private val iconGenerator = IconGenerator(context).apply { setBackground(null) }
        private val textColor = context.getColorCompat(R.color.rozetka_green)
        private val freeLabel = context.getString(R.string.checkout_free).lowercase(Locale.ROOT)

        /**
         * Every cluster gets this same color, whatever its size.
         */
        override fun getColor(clusterSize: Int) = textColor

        /**
         * A null cost gives an empty label. A cost of 0 becomes the lowercase "free" string only
         * for the six listed service ids, so a 0 cost for service id 5 is still passed to
         * formatPrice. The shared iconView is rebound and turned into a bitmap right away for each
         * item, so reusing it does not mix labels between markers.
         */
        override fun onBeforeClusterItemRendered(item: PickupItem, markerOptions: MarkerOptions) {
            val price = item.pickup.deliveryCost?.costWithDiscount
            val serviceId = item.pickup.serviceId
            val priceText = when {
                price == null -> ""
                // a zero cost of these services is shown as the "free" label
                price == 0 &&
                        (serviceId == 1
                                || serviceId == 3819
                                || serviceId == 18412
                                || serviceId == 26335
                                || serviceId == 40630
                                || serviceId == 2328) -> freeLabel
                else -> price.formatPrice()
            }

            iconView.bind(priceText, iconRes(item.pickup.serviceId))
            iconGenerator.setContentView(iconView)
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
        }

        /**
         * Several service ids share a drawable, as 1, 2328 and 3819 do; any id not listed gets the
         * default marker.
         */
        private fun iconRes(serviceId: Int) = when (serviceId) {
            5 -> R.drawable.ic_marker_nova_poshta
            1,
            2328,
            3819 -> R.drawable.ic_marker_rozetka
            5282 -> R.drawable.ic_marker_justin
            18412 -> R.drawable.ic_marker_rozetka_justin
            4 -> R.drawable.ic_marker_meest
            40630 -> R.drawable.ic_marker_rozetka_meest
            2024 -> R.drawable.ic_marker_ukrposhta
            26335 -> R.drawable.ic_marker_rozetka_ukrposhta
            27007 -> R.drawable.ic_marker_wog
            else -> R.drawable.ic_marker_default
        }
    }

    override val viewModel by viewModels<PickupsViewModel>()
    override val isNavigationVisible = false
    override val isTrackingEnabled = false

    /**
     * Each of these getters looks the view up again through requireView, so they work only while
     * the fragment's view exists.
     */
    private val searchInput: TextInputEditText get() = requireView().findViewById(R.id.vSearch)
    private val appBar: AppBarLayout get() = requireView().findViewById(R.id.vAppBar)
    private val layoutSuggest: FrameLayout get() = requireView().findViewById(R.id.vLayoutSuggest)
    private val listSuggest: RecyclerView get() = requireView().findViewById(R.id.vListSuggest)
    private val myLocationButton: FloatingActionButton get() = requireView().findViewById(R.id.vMyLocation)
    private val suggestNotFound: TextView get() = requireView().findViewById(R.id.vSuggestNotFound)

    /**
     * The cast holds only after initViews has installed the adapter, which is why onViewCreated
     * calls initViews before observeViewModel.
     */
    private val suggestAdapter get() = listSuggest.adapter as PickupsSuggestAdapter
    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. When the permission is granted, the view model is told and a
     * location request starts, with a success callback that feeds updateUserLocation. When it is
     * refused and no rationale may be shown, the my-location button is hidden.
     */
    @SuppressLint("MissingPermission")
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            viewModel.onLocationGranted()
            locationClient.requestLocation(
                { viewModel.updateUserLocation(it) },
                { f.a.a.b("An error occurred while getting location with provider $it") }
            )
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            myLocationButton.hideView()
        }
    }

    /**
     * Gets its value in onMapLoaded and is the common source for every map-dependent observer.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()
    /**
     * Set to Unit on each my-location button click; it is one of the three inputs to
     * onUserLocation.
     */
    private val myLocationClicks = MutableLiveData<Unit>()

    private lateinit var locationClient: LocationClient
    private lateinit var menuItemList: MenuItem
    private lateinit var menuItemMap: MenuItem
    private lateinit var clusterManager: ClusterManager<PickupItem>

    /**
     * Set when the user taps a cluster item, or taps the map before onMapReady replaces that click
     * listener. Once set, onPickupsInArea stops auto-fitting the camera.
     */
    private var mapMoved = false

    /**
     * The plain map observer is registered before the combined ones, because onPickupsLoaded
     * relies on the clusterManager that onMapReady creates.
     */
    private fun observeViewModel() {
        viewModel.visiblePickups.observe(viewLifecycleOwner) { pickups ->
            suggestAdapter.submitList(pickups)
            suggestNotFound.visibility = if (pickups.isEmpty()) View.VISIBLE else View.GONE
        }
        mapLiveData.observe(viewLifecycleOwner) { googleMap -> onMapReady(googleMap) }
        viewModel.pickups.pairWith(mapLiveData).observe(viewLifecycleOwner, ::onPickupsLoaded)
        viewModel.pickups.tripleWith(viewModel.userLocation, mapLiveData).observe(viewLifecycleOwner, ::onPickupsInArea)
        viewModel.userLocation.tripleWith(mapLiveData, myLocationClicks).observe(viewLifecycleOwner, ::onUserLocation)
    }

    /**
     * Both clicks return true, so the cluster manager's own default handling is skipped. An item
     * click shows the pickup info in both onFinish and onCancel, so the info still opens if the
     * 300 ms animation is interrupted. A cluster click zooms to the bounds of the cluster's items
     * with dp_24 padding.
     */
    private fun onMapReady(map: GoogleMap) {
        clusterManager = ClusterManager<PickupItem>(context, map).apply {
            renderer = PickupRenderer(fragmentContext(), map, this)
            setOnClusterItemClickListener { item ->
                mapMoved = true
                map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(item.pickup.latitude, item.pickup.longitude)), 300, object : GoogleMap.CancelableCallback {
                    override fun onFinish() = viewModel.showPickupInfo(item.pickup)
                    override fun onCancel() = viewModel.showPickupInfo(item.pickup)
                })
                true
            }
            setOnClusterClickListener { cluster ->
                val bounds = LatLngBounds.builder().also { builder ->
                    cluster.items.forEach { item -> builder.include(item.position) }
                }
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), resources.getDimensionPixelOffset(R.dimen.dp_24)), 300, object : GoogleMap.CancelableCallback {
                    override fun onCancel() = Unit
                    override fun onFinish() = Unit
                })
                true
            }
        }

        // GoogleMap keeps one click listener, so this replaces the one set in onMapCreated.
        map.setOnMapClickListener(::onMapClicked)
        // The cluster manager must receive camera-idle events to re-cluster after zooming, and
        // marker clicks to route them to the listeners above.
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
    }

    private fun onMapClicked(position: LatLng) = setSearchActive(false)

    /**
     * The markers are rebuilt from scratch each time. With one pickup, the camera jumps to it at
     * zoom 15. With three, the camera animates to fit all of them with dp_24 padding. With none,
     * the markers are cleared and the camera stays where it is.
     */
    private fun onPickupsLoaded(pair: Pair<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>, GoogleMap>) = with(pair.second) {
        clusterManager.clearItems()
        val positions = mutableListOf<LatLng>()
        pair.first.forEach {
            positions.add(LatLng(it.latitude, it.longitude))
            clusterManager.addItem(PickupItem(it))
        }
        if (positions.size == 1) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(positions.first(), 15f))
        } else if (positions.size > 1) {
            animateCamera(CameraUpdateFactory.newLatLngBounds(positions.fold(LatLngBounds.Builder()) { builder, place ->
                builder.include(place)
            }.build(), resources.getDimensionPixelOffset(R.dimen.dp_24)))
        }

    }

    private fun onPickupsInArea(triple: Triple<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>,
            LatLng,
            GoogleMap>) {
        val (pickups, location, map) = triple
        // The my-location layer is turned on before the mapMoved check, so it is enabled even when
        // auto-fitting is skipped.
        map.enableMyLocation()
        if (mapMoved) return
        // pickups within 10 km of the user
        val positions = pickups.asSequence()
            .map { LatLng(it.latitude, it.longitude) }
            .filter { SphericalUtil.computeDistanceBetween(location, it) <= 10000.0 }
            .toList()
        if (positions.isEmpty()) return
        // The bounds also include the user's own location, so both the user and the nearby pickups
        // fit on screen.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(positions.fold(LatLngBounds.Builder().include(location)) {
            builder, place -> builder.include(place)
        }.build(), resources.getDimensionPixelOffset(R.dimen.dp_24)))
    }

    /**
     * The click element of the triple is ignored; it is there only so that a new button press
     * repeats the zoom-to-15 on the current location.
     */
    private fun onUserLocation(triple: Triple<LatLng, GoogleMap, Unit>) {
        val (lng, map) = triple
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 15f))
    }

    private fun registerResultListener() {
        // Navigates up first to close the info dialog, then selects the pickup if the bundle
        // carried one.
        setFragmentResultListener("PICKUPS_INFO_DIALOG") { _, bundle ->
            val pickup = bundle.getParcelable<CheckoutCalculateResult.Order.Delivery.Service.Pickup>("pickup")
            findNavController().navigateUpSafely()
            pickup?.let { selectPickup(it) }
        }
    }

    private fun initViews() {
        setToolbarTitleRes(R.string.delivery_pickups)
        val isTablet = fragmentContext().isTablet()

        // On a tablet the list item starts visible; on a phone setSearchActive later hides both
        // menu items.
        toolbar?.also { toolbar ->
            setupToolbarNavigation()

            toolbar.inflateMenu(R.menu.pickups)
            menuItemList = toolbar.menu.findItem(R.id.menu_item_pickups_list)
            menuItemMap = toolbar.menu.findItem(R.id.menu_item_pickups_map)
            menuItemList.isVisible = isTablet
            toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        }

        searchInput.apply {
            setOnFocusChangeListener { _, hasFocus -> onSearchFocusChanged(hasFocus) }
            // Consumes the keyboard's action and only hides the keyboard; the search itself
            // follows the text through doOnTextChanged.
            setOnEditorActionListener { v, _, _ ->
                v.hideKeyboard()
                true
            }
            doOnTextChanged { query, _, _, _ -> viewModel.onQueryTextChanged(query.toString()) }
        }

        // On phones the app bar, suggestion panel and list fill the screen, and the map fragment
        // is hidden below, so the list is the main view.
        if (isTablet.not()) {
            appBar.mutateLayoutParams { this.width = MATCH_PARENT; this.height = MATCH_PARENT }
            layoutSuggest.apply {
                visibility = View.VISIBLE
                mutateLayoutParams { this.width = MATCH_PARENT; this.height = MATCH_PARENT }
            }
            listSuggest.mutateLayoutParams { this.width = MATCH_PARENT; this.height = MATCH_PARENT }
        }

        listSuggest.layoutManager = LinearLayoutManager(fragmentContext())
        listSuggest.adapter = PickupsSuggestAdapter(
            object : PickupsSuggestAdapter.OnPickupClickListener {
                override fun onPickupClick(
                    pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup
                ) {
                    selectPickup(pickup)
                }
            })

        // Captured once after the first layout and later added to the map's top padding in onMapLoaded.
        val mapFragment = childFragmentManager.findFragmentById(R.id.pickups_f_map) as SupportMapFragment
        // Worked example: if the app bar is 300 px high and the suggestion panel 200 px, the
        // offset is 100 px, and the map's top padding becomes 100 px plus dp_16.
        appBar.doOnLayout { laidOutAppBar ->
            val mapOffset = laidOutAppBar.height - layoutSuggest.height
            mapFragment.getMapAsync { googleMap -> onMapCreated(mapOffset, googleMap) }
        }

        if (isTablet.not()) childFragmentManager.beginTransaction().hide(mapFragment).commit()

        myLocationButton.apply {
            // The my-location button is shown only on tablets, where the map is visible.
            visibility = if (isTablet) View.VISIBLE else View.GONE
            setDebounceClickListener {
                myLocationClicks.value = Unit
                requestLocationPermission()
            }
        }
    }

    /**
     * Returns true for the two pickups menu items so the toolbar treats them as handled.
     */
    private fun onMenuItemSelected(item: MenuItem) = when(item.itemId) {
        R.id.menu_item_pickups_list -> setSearchActive().let { true }
        R.id.menu_item_pickups_map -> setSearchActive(false).let { true }
        else -> false
    }

    private fun onSearchFocusChanged(hasFocus: Boolean) {
        viewModel.onSearchFocusChanged(hasFocus)
        setSearchActive(hasFocus)
    }

    /**
     * Waits for the map to finish loading before it is published, so the camera updates in the
     * observers run on a map that has been laid out.
     */
    private fun onMapCreated(mapOffset: Int, map: GoogleMap) {
        map.setOnMapLoadedCallback { onMapLoaded(map, mapOffset) }
        map.setOnMapClickListener { mapMoved = true }
    }

    /**
     * Setting mapLiveData here starts every map-dependent observer, and the location permission is
     * requested at the same time.
     */
    private fun onMapLoaded(map: GoogleMap, mapOffset: Int) {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
        map.setPadding(padding, mapOffset + padding, padding, 0)
        mapLiveData.value = map
        requestLocationPermission()
    }

    private fun selectPickup(pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) =
        viewModel.onPickupClicked(pickup)

    /**
     * Defaults to true. Clearing focus fires the focus listener, which calls this method again
     * with false; the nested clearFocus finds no focus, so the calls stop there. On tablets the
     * suggestion panel and the two menu items swap visibility; on phones both menu items stay
     * hidden.
     */
    private fun setSearchActive(isActive: Boolean = true) {
        viewModel.trackPickupViewMode(isActive)
        if (isActive) searchInput.requestFocus()
        else {
            searchInput.hideKeyboard()
            searchInput.clearFocus()
        }
        val isTablet = fragmentContext().isTablet()
        if (isTablet) {
            layoutSuggest.visibility = if (isActive) View.VISIBLE else View.GONE
            menuItemList.isVisible = isActive.not()
            menuItemMap.isVisible = isActive
        } else {
            menuItemList.isVisible = false
            menuItemMap.isVisible = false
        }
    }

    private fun requestLocationPermission() {
        // The view model's trackDeviceLocation call is made only when the permission is not yet
        // held, but the launcher runs either way. With the permission already granted, it reports
        // success without a dialog and the location is fetched again.
        if (ContextCompat.checkSelfPermission(fragmentContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            viewModel.trackDeviceLocation()
        }
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Reached only through onPickupsInArea, which needs a user location, and that location is
     * obtained only after the permission callback reports a grant.
     */
    @SuppressLint("MissingPermission")
    private fun GoogleMap.enableMyLocation() {
        isMyLocationEnabled = true
        // The built-in button is turned off because this screen supplies its own floating
        // my-location button.
        uiSettings.isMyLocationButtonEnabled = false
    }

    /**
     * The result is set before navigating up, so the previous screen can read "result_pickup_id"
     * when it returns. Any other event type is ignored here.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is PickupsViewModel.ShowPickupInfo -> findNavController().navigateSafely(
                PickupInfoBottomSheetDialog.toDirections(event.pickup,
                                                         event.distance,
                                                         event.screenName == "CheckoutDeliveryPickup")
            )
            is PickupsViewModel.ShowPickupSelected -> {
                setFragmentResult("pickups_fragment", bundleOf("result_pickup_id" to event.pickup.id))
                findNavController().navigateUpSafely()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model's trackSearchOpened runs on every resume, including returns from the info
        // dialog.
        viewModel.trackSearchOpened()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before initViews, because the permission callback uses it once the map has
        // loaded.
        locationClient = LocationClient(requireActivity())
        // Back first leaves an active search. Otherwise it navigates up, and if there is nothing
        // to navigate up to, it finishes the activity.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            if (searchInput.hasFocus()) setSearchActive(false)
            else if (findNavController().navigateUpSafely().not()) requireActivity().finish()
        }

        initViews()
        observeViewModel()
        registerResultListener()
    }
}
