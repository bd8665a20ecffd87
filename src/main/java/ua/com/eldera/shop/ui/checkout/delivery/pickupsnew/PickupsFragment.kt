/*
 * Runs the checkout screen for choosing a pickup point, with a Google map and a searchable
 * suggestion list. The view model is shared with the activity and supplies pickups (shown as map
 * markers), pickupItems (shown as suggestions) and userLocation. The fragment combines these with
 * mapLiveData, which gets a value only in onMapLoaded, after the map padding is set, so every map
 * step waits for the loaded map. Tapping a marker asks the view model for info, which returns as a
 * ShowPickupInfo event that opens the dialog. A pickup chosen in that dialog or in the list goes
 * to viewModel.selectPickup. On small screens the map is hidden and the search list fills the
 * screen.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.MutableLiveData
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
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.widget.PickupMarkerView
import ua.com.eldera.shop.utils.LocationClient
import ua.com.eldera.shop.utils.exts.combine
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.formatAsMoney
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.hasDestinationInTopStack
import ua.com.eldera.shop.utils.exts.isScreenSizeLarge
import ua.com.eldera.shop.utils.exts.safeNavigate
import ua.com.eldera.shop.utils.exts.view.gone
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams
import ua.com.eldera.shop.utils.exts.view.setOnClickScaleListener

class PickupsFragment : BaseViewModelFragment<PickupsViewModel>(R.layout.fragment_pickups, R.id.pickupsMapFragment, "CheckoutDeliveryPickup") {
    /**
     * Scoped to the activity, so the query, location and pickup streams outlive this fragment's
     * view and are shared with other fragments of the same activity.
     */
    private val viewModelDelegate: PickupsViewModel by activityViewModels()
    override val viewModel: PickupsViewModel get() = viewModelDelegate

    /**
     * Only valid after initViews has set the adapter.
     */
    private val suggestAdapter get() = suggestList.adapter as PickupsSuggestAdapter
    /**
     * Only ever set to true, by map taps and marker taps; once true, onPickupsAndLocationChanged
     * stops framing the camera around the user.
     */
    private var cameraMoved: Boolean = false

    /**
     * These getters look the view up on every access and need the fragment's view to exist, so
     * they must not run after onDestroyView.
     */
    private val appBar get() = view!!.findViewById<AppBarLayout>(ViewIds.vAppBar)
    private lateinit var clusterManager: c.c.b.a.g.c<PickupClusterItem>
    private lateinit var locationClient: LocationClient
    /**
     * Receives the map once it has loaded; every map-dependent observer in observeLiveData is
     * keyed on it.
     */
    private val mapLiveData: MutableLiveData<GoogleMap> = MutableLiveData<GoogleMap>()
    /**
     * Each tap of the my-location button posts Unit here, so the camera can be centred on the user
     * again even when the location has not changed.
     */
    private val locationRequests: MutableLiveData<Unit> = MutableLiveData<Unit>()
    private lateinit var menuItemList: MenuItem
    private lateinit var menuItemMap: MenuItem
    private val myLocationButton: FloatingActionButton get() = view!!.findViewById(ViewIds.vMyLocation)
    private val searchInput: TextInputEditText get() = view!!.findViewById(ViewIds.vSearch)
    private val suggestLayout get() = view!!.findViewById<FrameLayout>(ViewIds.vLayoutSuggest)
    private val suggestList: RecyclerView get() = view!!.findViewById(ViewIds.vListSuggest)
    private val suggestNotFoundView get() = view!!.findViewById<TextView>(ViewIds.vSuggestNotFound)

    /**
     * Registered as a field because registerForActivityResult must be called before the fragment
     * is created; results go to onLocationPermissionResult.
     */
    @SuppressLint("MissingPermission")
    private val locationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> onLocationPermissionResult(granted) }

    /**
     * Only ShowPickupInfo is handled; it opens the info dialog with the pickup and its distance.
     */
    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is PickupsViewModel.ShowPickupInfo -> {
                findNavController().safeNavigate(PickupInfoDialog.directionsFor(event.pickup, event.distance))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationClient = LocationClient(requireActivity())
        // Back is handled in order: leave search mode if the search field is focused, finish the
        // activity if the nav controller has no destination in its top stack, otherwise pop. The
        // callback is tied to the view lifecycle, so it is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            when {
                searchInput.hasFocus() -> updateSearchMode(false)
                !findNavController().hasDestinationInTopStack() -> requireActivity().finish()
                else -> findNavController().popBackStack()
            }
        }
        // initViews must run before observeLiveData, because applySuggestions reads the adapter
        // that initViews sets.
        initViews()
        observeLiveData()
        initResultListeners()
    }

    private fun observeLiveData() = with(viewModel) {
        pickupItems.observe(viewLifecycleOwner) { applySuggestions(it) }
        // Registered before the combined observers; onPickupsChanged reads the lateinit
        // clusterManager, which onMapReady creates for the same map.
        mapLiveData.observe(viewLifecycleOwner) { onMapReady(it) }
        pickups.combine(mapLiveData).observe(viewLifecycleOwner) { onPickupsChanged(it) }
        pickups.combine(userLocation, mapLiveData).observe(viewLifecycleOwner) { onPickupsAndLocationChanged(it) }
        // Fires when the location, the map or a button request changes, so each tap re-centres on
        // the user.
        userLocation.combine(mapLiveData, locationRequests).observe(viewLifecycleOwner) { moveCameraToSelected(it) }
    }

    /**
     * An empty list shows the not-found text in place of rows.
     */
    private fun applySuggestions(list: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>) = with(suggestAdapter) {
        submitList(list)
        suggestNotFoundView.isVisible = list.isEmpty()
    }

    /**
     * Builds the cluster manager with the custom renderer and routes marker and cluster taps to
     * the handlers below. The new map click listener replaces the one from setupMap and also
     * leaves search mode.
     */
    private fun onMapReady(map: GoogleMap) {
        clusterManager = c.c.b.a.g.c<PickupClusterItem>(context, map).also {
            it.l(PickupClusterRenderer(ctx, map, it))
            it.k { item -> onPickupClusterClick(map, item) }
            it.j { cluster -> onClusterClick(map, cluster) }
        }
        map.apply {
            setOnMapClickListener { lng -> onMapTouched(lng); onMapClick(lng) }
            setOnCameraIdleListener(clusterManager)
            setOnMarkerClickListener(clusterManager)
        }
    }

    /**
     * Marks the camera as user-moved, then animates for 300 ms to the pickup. Info is shown on
     * both finish and cancel, so it still opens if the user interrupts the animation. Returning
     * true consumes the tap.
     */
    private fun onPickupClusterClick(map: GoogleMap, item: PickupClusterItem): Boolean {
        cameraMoved = true

        map.animateCamera(
            CameraUpdateFactory.newLatLng(LatLng(item.pickup.latitude, item.pickup.longitude)),
            300,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() = viewModel.showPickupInfo(item.pickup)
                override fun onCancel() = viewModel.showPickupInfo(item.pickup)
            }
        )
        return true
    }

    /**
     * Fits the camera to every item position in the tapped cluster, with 24dp padding, over 300
     * ms. Unlike a single marker tap, this leaves cameraMoved unchanged.
     */
    private fun onClusterClick(map: GoogleMap, cluster: c.c.b.a.g.a<PickupClusterItem>): Boolean {
        val builder: LatLngBounds.Builder = LatLngBounds.builder()
        for (item: PickupClusterItem in cluster.c()) {
            builder.include(item.getPosition())
        }
        map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                resources.getDimensionPixelOffset(R.dimen.dp_24)
            ),
            300,
            object : GoogleMap.CancelableCallback {
                override fun onCancel() {}
                override fun onFinish() {}
            }
        )
        return true
    }

    private fun onMapClick(lng: LatLng) = updateSearchMode(false)

    /**
     * Markers are rebuilt from the full list on every change. For the camera, one pickup is
     * centred at DEFAULT_ZOOM, two or more are fitted inside one bounds box with 24dp padding, and
     * an empty list leaves the camera where it is. Example: pickups at three corners of a city
     * give bounds that cover all three.
     */
    private fun onPickupsChanged(pair: Pair<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>, GoogleMap>) {
        val (list, map) = pair

        clusterManager.d()

        val locationList: MutableList<LatLng> = mutableListOf<LatLng>()
        list.forEach { item ->
            locationList.add(LatLng(item.latitude, item.longitude))
            clusterManager.c(PickupClusterItem(item))
        }
        when {
            locationList.size == 1 -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationList.first(), DEFAULT_ZOOM))
            locationList.size > 1 -> {
                val builder: LatLngBounds.Builder = LatLngBounds.Builder()
                locationList.forEach { builder.include(it) }
                map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        resources.getDimensionPixelOffset(R.dimen.dp_24)
                    )
                )
            }
        }
    }

    /**
     * Runs on every change to pickups, location or map. The my-location layer is enabled each
     * time, even after the user has moved the camera.
     */
    private fun onPickupsAndLocationChanged(triple: Triple<List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>, LatLng, GoogleMap>) {
        val (list: List<CheckoutCalculateResult.Order.Delivery.Service.Pickup>, myLoc: LatLng, map: GoogleMap) = triple

        // enable the my-location layer now that the map is ready
        enableMyLocation(map)

        // do not change user camera position
        if (cameraMoved) return

        // Example: with pickups 3 km and 12 km away, only the 3 km one is kept. The bounds then
        // span the user and that pickup. If none are kept, the camera does not move.
        val nearestLocations: List<LatLng> = list.asSequence()
            .map { LatLng(it.latitude, it.longitude) }
            //show only places that closer than 10 km
            .filter { c.c.b.a.f.b(myLoc, it) <= 10_000 }
            .toList()

        if (nearestLocations.isNotEmpty()) map.apply {
            val builder: LatLngBounds.Builder = LatLngBounds.Builder().also { it.include(myLoc) }
            nearestLocations.forEach { builder.include(it) }
            map.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    resources.getDimensionPixelOffset(R.dimen.dp_24)
                )
            )
        }
    }

    /**
     * Centres on the user location (first) with the map (second) at DEFAULT_ZOOM. The Unit value
     * only acts as a trigger.
     */
    private fun moveCameraToSelected(triple: Triple<LatLng, GoogleMap, Unit>) {
        triple.apply {
            first.apply { second.animateCamera(CameraUpdateFactory.newLatLngZoom(this, DEFAULT_ZOOM)) }
        }
    }

    /**
     * A result bundle with no parcelable under "pickup" is ignored. Otherwise the pickup is
     * selected just as a tap in the list would select it.
     */
    private fun initResultListeners() {
        setFragmentResultListener("PICKUPS_INFO_DIALOG") { _, bundle ->
            bundle.getParcelable<CheckoutCalculateResult.Order.Delivery.Service.Pickup>("pickup")?.let(viewModel::selectPickup)
        }
    }

    private fun initViews() {
        setTitle(R.string.delivery_pickups)

        val isLargeScreen: Boolean = ctx.isScreenSizeLarge

        // menuItemList and menuItemMap are only assigned here, and updateSearchMode reads them, so
        // that method relies on a toolbar being present.
        toolbar?.let {
            setupToolbar()
            it.inflateMenu(R.menu.pickups)
            menuItemList = it.menu.findItem(R.id.menu_item_pickups_list)
            menuItemMap = it.menu.findItem(R.id.menu_item_pickups_map)
            menuItemList.isVisible = isLargeScreen
            it.setOnMenuItemClickListener { menuItem -> onMenuItemSelected(menuItem) }
        }

        searchInput.setOnFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
        searchInput.setOnEditorActionListener { view, i, keyEvent -> onSearchEditorAction(view, i, keyEvent) }
        searchInput.addTextChangedListener(
            object : TextWatcher {
                // Each keystroke sends the whole current text to the view model, which drives the
                // suggestions.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                    viewModel.setSearchQuery(s.toString())

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(s: Editable?) = Unit
            }
        )

        // Small screens: the app bar and the suggestion list fill the screen. The map fragment is
        // hidden and the my-location button is gone below. Large screens keep the map with the
        // suggestions as an overlay shown only in search mode.
        if (!isLargeScreen) {
            appBar.mutateLayoutParams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
            suggestLayout.isVisible = true
            suggestLayout.mutateLayoutParams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
            suggestList.mutateLayoutParams { width = ViewGroup.LayoutParams.MATCH_PARENT; height = ViewGroup.LayoutParams.MATCH_PARENT }
        }

        suggestList.layoutManager = LinearLayoutManager(ctx)
        suggestList.adapter = PickupsSuggestAdapter(object : PickupsSuggestAdapter.ListListener {
            override fun onClick(pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) {
                viewModel.selectPickup(pickup)
            }
        })

        // Measured here before layout and passed on to setupMap; onMapLoaded measures again once laid out.
        // Example: app bar 200px and suggestions 120px give 80px extra top padding.
        val freeSpaceOnTopOfMap: Int = appBar.height - suggestLayout.height
        // The layout must contain a SupportMapFragment with this id. The loaded map is passed
        // through setupMap and onMapLoaded.
        val mapFragment: SupportMapFragment = childFragmentManager.findFragmentById(R.id.pickups_f_map) as SupportMapFragment
        mapFragment.getMapAsync { map -> setupMap(freeSpaceOnTopOfMap, map) }
        if (!isLargeScreen) {
            // The map fragment is hidden, not removed, so it and its pending getMapAsync callback
            // stay in place.
            childFragmentManager.beginTransaction().hide(mapFragment).commit()
        }

        myLocationButton.isGone = !isLargeScreen
        // Posts a re-centre request, then asks for permission again; when it is granted, a fresh
        // location is fetched.
        myLocationButton.setOnClickScaleListener {
            locationRequests.value = Unit
            triggerLocationRequest()
        }
    }

    /**
     * The list item enters search mode and the map item leaves it. Other ids return false so they
     * are not consumed.
     */
    private fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.menu_item_pickups_list -> {
                updateSearchMode()
                true
            }
            R.id.menu_item_pickups_map -> {
                updateSearchMode(false)
                true
            }
            else -> false
        }
    }

    /**
     * updateSearchMode changes focus itself, so this can be re-entered; the repeated call sets the
     * same state.
     */
    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) = updateSearchMode(hasFocus)

    /**
     * Every editor action only hides the keyboard and is consumed; the query was already sent by
     * the text watcher.
     */
    private fun onSearchEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
        view.hideKeyboard()
        return true
    }

    /**
     * Until onMapReady replaces it, a map tap only marks the camera as user-moved.
     */
    private fun setupMap(freeSpaceOnTopOfMap: Int, map: GoogleMap) {
        map.apply {
            setOnMapLoadedCallback { onMapLoaded(map, freeSpaceOnTopOfMap) }
            setOnMapClickListener { latLng -> onMapTouched(latLng) }
        }
    }

    /**
     * mapLiveData is published only after the padding is applied, so every later camera move
     * respects the padding. The permission request then starts the location flow. Example: 48px
     * for dp_16 and 80px of free space give padding of 48, 128, 48 and 0.
     */
    private fun onMapLoaded(map: GoogleMap, freeSpaceOnTopOfMap: Int) {
        // 16dp on left, top and right, none at the bottom; the top also gets the free space
        // measured here, after layout, so the map content clears the app bar.
        val populateLogo: Int = resources.getDimensionPixelSize(R.dimen.dp_16)
        val measuredFreeSpace: Int = appBar.height - suggestLayout.height
        map.apply {
            setPadding(populateLogo, populateLogo + measuredFreeSpace, populateLogo, 0)
        }

        mapLiveData.value = map

        triggerLocationRequest()
    }

    private fun onMapTouched(latLng: LatLng) {
        cameraMoved = true
    }

    /**
     * Granted: the location is requested and passed to viewModel.updateLocation. Denied with no
     * rationale to show, as after a permanent denial, the button is hidden because tapping it
     * could not prompt again.
     */
    private fun onLocationPermissionResult(granted: Boolean) {
        if (granted) {
            locationClient.requestLocation({ location -> viewModel.updateLocation(location) }) {
                f.a.a.b("An error occurred while getting location with provider $it")
            }
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            myLocationButton.gone()
        }
    }

    /**
     * Defaults to entering search mode. On large screens the suggestions show only in search mode,
     * and only the menu item for the other mode is visible. Example: isEnabled=true shows the
     * suggestions and the map item and hides the list item. On small screens both items are always
     * hidden.
     */
    private fun updateSearchMode(isEnabled: Boolean = true) {
        with(searchInput) {
            if (isEnabled) {
                requestFocus()
            } else {
                hideKeyboard()
                clearFocus()
            }
        }
        val isLargeScreen: Boolean = ctx.isScreenSizeLarge
        if (isLargeScreen) {
            suggestLayout.isVisible = isEnabled
            menuItemList.isVisible = !isEnabled
            menuItemMap.isVisible = isEnabled
        } else {
            menuItemList.isVisible = false
            menuItemMap.isVisible = false
        }
    }

    /**
     * Each call launches the request; if the permission is already granted, the result comes back
     * as granted without a dialog.
     */
    private fun triggerLocationRequest() = locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Shows the user-location layer but turns off the map's own button, since the floating button
     * above handles re-centring.
     */
    @SuppressLint("MissingPermission")
    private fun enableMyLocation(map: GoogleMap) = map.apply {
        isMyLocationEnabled = true
        uiSettings.isMyLocationButtonEnabled = false
    }

    companion object {
        /**
         * Used both for a single pickup and for centring on the user.
         */
        private const val DEFAULT_ZOOM: Float = 15f
    }

    /**
     * Position is computed once from the pickup, and the title is its address.
     */
    class PickupClusterItem(val pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup) : c.c.b.a.g.b {
        private val position: LatLng = LatLng(pickup.latitude, pickup.longitude)
        override fun getPosition(): LatLng = position
        override fun getTitle(): String? = pickup.address
        override fun a(): String? = null
    }

    /**
     * One PickupMarkerView and one icon generator are reused for every marker, each rendered into
     * its own bitmap. G returns the same green for every argument.
     */
    class PickupClusterRenderer(context: Context, map: GoogleMap, clusterManager: c.c.b.a.g.c<PickupClusterItem>) :
        c.c.b.a.g.e.b<PickupClusterItem>(context, map, clusterManager) {
        private val priceView: PickupMarkerView = PickupMarkerView(context)
        private val iconGenerator: com.google.maps.android.ui.b = com.google.maps.android.ui.b(context).also { it.e(null) }
        private val greenColor: Int = context.getColorCompat(R.color.rozetka_green)
        /**
         * Lower-cased for use as a marker label.
         */
        private val freeLabel: String = context.getString(R.string.checkout_free).lowercase()

        override fun G(i: Int): Int = greenColor

        override fun K(pickupClusterItem: PickupClusterItem, markerOptions: MarkerOptions) {
            val deliveryPrice: Int? = pickupClusterItem.pickup.deliveryCost?.costWithDiscount
            val serviceId: Int = pickupClusterItem.pickup.serviceId
            // Example: a null cost gives an empty label. A zero cost for service 1 gives the free
            // label, while a zero cost for service 5 is formatted as money.
            val price: String = when (deliveryPrice) {
                null -> ""
                // a zero cost is labelled as free only for these services
                0 -> when (serviceId) {
                    1,
                    3819,
                    18412,
                    26335,
                    2328 -> freeLabel
                    else -> deliveryPrice.formatAsMoney()
                }
                else -> deliveryPrice.formatAsMoney()
            }
            // The shared view is rebound for each marker and turned into a new bitmap before the
            // next bind, so markers don't overwrite each other's images.
            priceView.bind(price, getMarkerIcon(pickupClusterItem.pickup.serviceId))
            iconGenerator.g(priceView)
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.c()))
        }

        // marker icon for a delivery service id
        private fun getMarkerIcon(serviceId: Int): Int = when (serviceId) {
            // Ids 1, 2328 and 3819 share one icon, and any id not listed gets ic_marker_default.
            1,
            2328,
            3819 -> R.drawable.ic_marker_rozetka
            2024 -> R.drawable.ic_marker_ukrposhta
            5282 -> R.drawable.ic_marker_justin
            18412 -> R.drawable.ic_marker_rozetka_justin
            26335 -> R.drawable.ic_marker_rozetka_ukrposhta
            27007 -> R.drawable.ic_marker_wog
            4 -> R.drawable.ic_marker_meest
            5 -> R.drawable.ic_marker_nova_poshta
            else -> R.drawable.ic_marker_default
        }
    }
}
