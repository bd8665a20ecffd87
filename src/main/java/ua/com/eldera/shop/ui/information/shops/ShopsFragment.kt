/*
 * Shows pickup shops either as a searchable list or as clustered markers on a map, with a filter
 * drawer and a my-location button. The view model's uiStateLiveData drives which views are visible
 * and what the list shows. It is also paired with mapLiveData to replace the map's cluster items
 * and frame the camera. Device locations from the permission flow go into selectedLatLngLiveData,
 * which is paired with the map to frame nearby pickups. The map is published only after it has
 * loaded and the cluster manager exists. cameraPosition (saved when the view is destroyed) and
 * userMovedMap decide when automatic camera framing is skipped.
 */
package ua.com.eldera.shop.ui.information.shops

import android.Manifest
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.registerRequestPermission
import app.ui.ext.requiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.startUpdate
import app.ui.ext.textOrEmpty
import app.ui.views.MapItemsClusterManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentShopsBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.LocalityAddress
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.delivery.pickups.PickupsAdapter
import ua.com.eldera.shop.ui.choose_city.ChooseCityFragment
import ua.com.eldera.shop.ui.information.shops.details.ShopDetailsFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.utils.exts.combine
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.vectorToBitmapDescriptor
import viewbinding.viewBinding

class ShopsFragment : HiltShopsFragment(R.layout.fragment_shops, R.id.btnMenu, "rz_shops") {

    companion object {

        /**
         * Builds navigation to this screen with the three arguments stored under fixed bundle
         * keys; null arguments are stored as null entries rather than left out.
         */
        fun directions(cityTitle: String? = null, highlightedPickupId: String? = null, openedFromUtmTags: UtmTags? = null): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_shopsFragment,
                bundleOf(
                    "ARG_CITY_NAME" to cityTitle,
                    "ARG_PICKUP_ID" to highlightedPickupId,
                    "ARG_UTM_TAGS" to openedFromUtmTags,
                ),
            )
    }

    private val binding: FragmentShopsBinding by viewBinding(FragmentShopsBinding::bind)

    override val viewModel: ShopsViewModel by viewModels()

    /**
     * Valid only between setupViews, which installs a PickupsAdapter, and the view's destruction;
     * the cast fails if another adapter is set.
     */
    private val pickupsAdapter: PickupsAdapter get() = binding.rvPickups.adapter as PickupsAdapter

    /**
     * Set again on each onViewCreated and cleared in onDestroyView, so requestLocationPermission
     * does nothing while no view exists.
     */
    private var locationPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Created on first use and never again for this fragment; requireActivity makes that first use
     * fail if the fragment is detached.
     */
    private val locationProvider by lazy(LazyThreadSafetyMode.NONE) { LocationClient(requireActivity()) }

    /**
     * Holds the loaded map for the current view, or null before loading and after onDestroyView;
     * every camera observer waits on it.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()
    /**
     * Last device position delivered by the location client after permission is granted.
     */
    private val selectedLatLngLiveData = MutableLiveData<LatLng>()
    /**
     * Pulsed by the my-location button so the combined observer re-centres on the known position.
     */
    private val myLocationEvent = MutableLiveData<Unit>()

    /**
     * Assigned in setupViews only when a toolbar exists, and read by the ui state observer when
     * switching modes.
     */
    private lateinit var vMenuItemList: MenuItem
    private lateinit var vMenuItemMap: MenuItem

    // map
    private lateinit var clusterManager: MapItemsClusterManager<PickupClusterItem>
    /**
     * A saved camera; while non-null, every automatic framing is skipped and observeMap restores
     * it instead. City change, search clear and the my-location button reset it to null so the
     * next update reframes.
     */
    private var cameraPosition: CameraPosition? = null
    /**
     * Once true, the nearby-pickups framing is skipped; this class only ever sets it to true, and
     * it stays on the fragment across view recreation.
     */
    private var userMovedMap = false

    val showToolbar = false

    /**
     * The camera must be saved before mapLiveData is cleared, because saveCameraPosition reads the
     * map from mapLiveData.
     */
    override fun onDestroyView() {
        locationPermissionLauncher = null
        saveCameraPosition()
        // The recreated view has a new map, so it is requested again.
        mapLiveData.value = null
        super.onDestroyView()
    }

    /**
     * The launcher is registered before setupViews because the map-load callback there requests
     * the permission. observeViewModel runs after setupViews because it uses the adapter and menu
     * items that setupViews creates.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        registerLocationPermission()
        setupViews()
        observeViewModel()
        registerFragmentResultListeners()
        observeMap()
    }

    private fun registerFragmentResultListeners() {
        // Result of the city chooser. The parcelable is read with the typed API from Android 13
        // and with a cast before that; a missing or wrong-typed value leaves the screen unchanged.
        setFragmentResultListener("CHOOSE_CITY_FRAGMENT") { _, bundle ->
            val localityAddress = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("RESULT_LOCALITY_ADDRESS", LocalityAddress::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("RESULT_LOCALITY_ADDRESS") as? LocalityAddress
            }
            if (localityAddress != null) {
                // Dropping the saved camera lets the new city's pickups be framed. Clearing the
                // text also runs the TextWatcher, so an empty search is sent before the locality.
                cameraPosition = null
                binding.etSearch.run {
                    setText("")
                    hideKeyboard()
                }
                viewModel.setLocality(localityAddress)
            }
        }
        // Result of the shop info dialog; details open only when the dialog asked for them and
        // supplied a pickup id.
        setFragmentResultListener("SHOP_INFO_DIALOG") { _, bundle ->
            val pickupId = bundle.getString("RESULT_PICKUP_ID")
            val showDetails = bundle.getBoolean("RESULT_SHOW_DETAILS", false)

            if (showDetails && pickupId != null) {
                viewModel.showPickupDetails(pickupId)
            }
        }
    }

    /**
     * Routes view model events to navigation or map focus; events not listed here go to the base
     * class.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.ShowChooseCity -> openChooseCity(event.saveAsUserCity)
            is ShopsViewModel.ShowShopInfoDialog -> openShopInfo(event.pickup)
            is ShopsViewModel.ShowShopDetailsFragment -> openShopDetails(event)
            is ShopsViewModel.FocusPickupOnMap -> onSearchSuggestionSelected(event)
            else -> {
                super.onUnhandledEvent(event)
            }
        }
    }

    /**
     * Back closes the filter drawer first, and only navigates back when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (binding.drawer.isDrawerOpen(Gravity.END)) {
            binding.drawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    private fun openChooseCity(saveAsUserCity: Boolean) {
        navigate(ChooseCityFragment.buildDirections(saveAsUserCity))
    }

    private fun openShopInfo(pickup: ShopPickup) {
        navigate(ShopInfoDialog.createNavigation(pickup))
    }

    private fun openShopDetails(event: ShopsViewModel.ShowShopDetailsFragment) {
        navigate(ShopDetailsFragment.createDirections(event.pickupId, event.pickup, event.cityTitle, event.utmTags))
    }

    private fun registerLocationPermission() {
        // On grant, the location is requested: success turns on the map's location layer (if the
        // map is ready) and publishes the position; failures report whether services are missing
        // or GPS is off. On denial where no rationale should be shown, the button is hidden.
        locationPermissionLauncher = registerRequestPermission { granted ->
            if (granted) {
                locationProvider.requestLocation(onLocationReceived = { location ->
                    mapLiveData.value?.isMyLocationEnabled = true
                    selectedLatLngLiveData.value = LatLng(location.latitude, location.longitude)
                }, onError = { source ->
                    viewModel.selectTab(
                        if (source == LocationClient.LocationSource.NO_SERVICES) R.string.no_google_play_services
                        else R.string.gps_disabled,
                    )
                })
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                binding.fabMyLocation.hideInvisible()
            }
        }
    }

    /**
     * Setting the text also runs the search through the TextWatcher. Marking userMovedMap keeps a
     * later location fix from pulling the camera away. Both callbacks given to the 300 ms
     * startUpdate open the same pickup info.
     */
    private fun onSearchSuggestionSelected(event: ShopsViewModel.FocusPickupOnMap) {
        binding.etSearch.setText(event.pickupAddress)
        userMovedMap = true
        mapLiveData.value?.also { map ->
            map.startUpdate(
                CameraUpdateFactory.newLatLng(event.latLng), 300,
                { viewModel.showPickupInfo(event.pickupId) },
                { viewModel.showPickupInfo(event.pickupId) }
            )
        }
    }

    /**
     * Wires the toolbar, search, filters, list and map once per view; the toolbar part is skipped
     * when there is no toolbar.
     */
    private fun setupViews() {
        getToolbar()?.also { toolbar ->
            setTitle(R.string.shops)

            toolbar.inflateMenu(R.menu.list_map)

            vMenuItemList = toolbar.menu.findItem(R.id.listMode)
            vMenuItemMap = toolbar.menu.findItem(R.id.mapMode)

            // Returning true marks the two mode items as handled; any other item falls through.
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.listMode -> {
                        viewModel.showListMode()
                        true
                    }
                    R.id.mapMode -> {
                        viewModel.showMapMode()
                        true
                    }
                    else -> false
                }
            }
        }

        // Runs on every change, including setText calls made by this class, so each of those also
        // starts a search; the clear icon shows only while text is present.
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.search(binding.etSearch.textOrEmpty)
                binding.ivSearchClear.isVisible = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }
        })

        // Besides emptying the search, forgets the saved camera so the unfiltered pickups are
        // framed again.
        binding.ivSearchClear.setOnDebouncedClickListener {
            cameraPosition = null
            binding.etSearch.setText("")
            binding.etSearch.hideKeyboard()
        }

        // The list is shown while the search field has focus.
        binding.etSearch.setOnFocusChangeListener { _, hasFocus -> viewModel.setListVisible(hasFocus) }
        // Returning true consumes every editor action, so the field only hides the keyboard.
        binding.etSearch.setOnEditorActionListener { v, _, _ ->
            v.hideKeyboard()
            true
        }

        binding.filtersView.run {
            setClickListener(object : FiltersView.FiltersListener {

                override fun onFilterValueRemoved(name: String, value: String) {
                    viewModel.removeFilterValue(name, value)
                }

                override fun onFilterValueSelected(name: String, value: String) {
                    viewModel.addFilterValue(name, value)
                }

                override fun onSortSelected(sortId: String) {}

                override fun onFilterGroupCleared(name: String) {
                    viewModel.toggleFilter(name)
                }

                override fun onReset() {
                    viewModel.clearFilters()
                }

                override fun onApply() {
                    binding.drawer.closeDrawer(Gravity.END)
                }

                override fun onFilterPanelClosed() {
                    viewModel.showCitySelection()
                }

                override fun onRetry() {
                    viewModel.refresh()
                }
            })
        }

        // Nested scrolling is off and the list gets a fixed size; adapter actions are passed
        // unchanged to the view model.
        binding.rvPickups.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false

            layoutManager = LinearLayoutManager(context)

            adapter = PickupsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
        }

        binding.fabFilters.setOnDebouncedClickListener {
            binding.drawer.openDrawer(Gravity.END)
        }

        // Map
        if (mapLiveData.value == null) {
            // Get map or create new
            val mapFragment = if (childFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
                SupportMapFragment.newInstance(GoogleMapOptions().apply {
                    camera(CameraPosition.fromLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
                }).also {
                    childFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, it)
                        .commit()
                }
            } else {
                childFragmentManager.findFragmentById(R.id.fragmentContainer) as SupportMapFragment
            }

            // Cluster setup and UI settings finish before the map is published, so observers of
            // mapLiveData can rely on clusterManager. The permission request waits until the map
            // exists so the location layer can be enabled.
            mapFragment.getMapAsync { map: GoogleMap ->
                map.setOnMapLoadedCallback {
                    setupClusterManager(map)
                    map.uiSettings.apply {
                        isMyLocationButtonEnabled = false
                        isMapToolbarEnabled = false
                    }
                    mapLiveData.value = map

                    requestLocationPermission()
                }
                // The move reason is ignored, so camera moves started by code also set the flag.
                map.setOnCameraMoveStartedListener {
                    userMovedMap = true
                }
            }
        }

        // Forgets the saved camera, pulses the re-centre event and asks for permission again,
        // which fetches a fresh location when granted.
        binding.fabMyLocation.setOnDebouncedClickListener {
            cameraPosition = null
            myLocationEvent.value = Unit
            requestLocationPermission()
        }
    }

    /**
     * Restores the saved camera without animation as soon as a map is published; the null
     * published in onDestroyView is skipped by the safe call.
     */
    private fun observeMap() {
        mapLiveData.observe(viewLifecycleOwner) { map ->
            cameraPosition?.also {
                map?.moveCamera(CameraUpdateFactory.newLatLngZoom(it.target, it.zoom))
            }
        }
    }

    /**
     * Creates a fresh manager and renderer for the map and routes camera idle and marker clicks to
     * it. A cluster click zooms over 300 ms to the bounds of its items with map padding, and
     * returning true consumes the click.
     */
    private fun setupClusterManager(map: GoogleMap) {
        // The map outlives the view (SupportMapFragment ties its map to the fragment, not to the
        // view), so a recreated view finds the previous view's cluster manager's markers still on
        // it. They are cleared, or this manager would draw its items over them.
        map.clear()
        // Initialize the manager with the context and its map object.
        clusterManager = MapItemsClusterManager<PickupClusterItem>(requiredContext, map)
        clusterManager.setRenderer(PickupClusterRenderer(requiredContext, map, clusterManager))

        clusterManager.setOnClusterItemClickListener { item -> onClusterItemClick(map, item) }
        clusterManager.setOnClusterClickListener { cluster ->
            map.startUpdate(
                CameraUpdateFactory.newLatLngBounds(
                    LatLngBounds.builder().also { latLngBounds ->
                        cluster.items.forEach { item -> latLngBounds.include(item.position) }
                    }.build(), resources.getDimensionPixelOffset(R.dimen.map_padding)
                ), 300
            )
            true
        }

        // Route the map's listeners to the cluster manager
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
    }

    /**
     * Centres the camera on the pickup over 300 ms, then opens its info; returning true consumes
     * the click.
     */
    private fun onClusterItemClick(map: GoogleMap, item: PickupClusterItem): Boolean {
        userMovedMap = true
        map.startUpdate(
            CameraUpdateFactory.newLatLng(LatLng(item.pickup.latitude, item.pickup.longitude)), 300,
            { viewModel.showPickupInfo(item.pickup.id) },
            { viewModel.showPickupInfo(item.pickup.id) }
        )
        return true
    }

    /**
     * Does nothing when no launcher is registered.
     */
    private fun requestLocationPermission() = locationPermissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun observeViewModel() {
        // When buttons are hidden every control goes away. Otherwise search and filters show, and
        // the map or list branch picks the rest. In list mode the map item shows only if the map
        // is available. If neither flag is set, only the shared controls change.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state ->
            pickupsAdapter.submitList(state.pickupItems)

            if (state.showButtons) {
                binding.vToolbarDivider.isVisible = true
                binding.vSearchDivider.isVisible = true
                binding.llSearch.isVisible = true
                binding.fabFilters.isVisible = true
                when {
                    state.showMap -> {
                        binding.etSearch.hideKeyboard()
                        binding.etSearch.clearFocus()
                        binding.appBar.elevation = requiredContext.resources.getDimension(R.dimen.default_elevation)
                        binding.tvPickupsNotFound.isVisible = false
                        binding.rvPickups.isVisible = false
                        binding.fabMyLocation.isVisible = true
                        vMenuItemMap.isVisible = false
                        vMenuItemList.isVisible = true
                        binding.fcvMap.isVisible = true
                    }
                    state.showList -> {
                        binding.etSearch.requestFocus()
                        binding.appBar.elevation = 0f
                        binding.fabMyLocation.isVisible = false
                        binding.rvPickups.isVisible = true
                        binding.tvPickupsNotFound.isVisible = state.showPickupsNotFound
                        vMenuItemList.isVisible = false
                        vMenuItemMap.isVisible = state.isMapAvailable
                        binding.fcvMap.isVisible = false
                    }
                }
            } else {
                binding.appBar.elevation = 0f
                binding.vToolbarDivider.isVisible = false
                binding.vSearchDivider.isVisible = false
                binding.llSearch.isVisible = false
                binding.tvPickupsNotFound.isVisible = false
                binding.rvPickups.isVisible = false
                binding.fcvMap.isVisible = false
                vMenuItemList.isVisible = false
                vMenuItemMap.isVisible = false
                binding.fabMyLocation.isVisible = false
                binding.fabFilters.isVisible = false
            }
        }

        // Pickups with a latitude or longitude of exactly 0.0 are dropped. If the rest equal the
        // manager's current pickups, nothing happens, which avoids redrawing on unrelated state
        // changes.
        viewModel.uiStateLiveData.combineLatest(mapLiveData).observe(viewLifecycleOwner) { (state, map) ->
            // Clear all shop points and place them on the map
            val newPickups = state.pickupsOnMap
                .filter { it.latitude != 0.0 && it.longitude != 0.0 }

            // do not update if the pickups on the map have not changed
            if (newPickups == clusterManager.items.map { it.pickup }) return@observe

            // Replaces every cluster item with the filtered pickups.
            clusterManager.items = newPickups.map { PickupClusterItem(it) }

            // Show the shops on the map and zoom the camera above them
            val shops = newPickups.map { LatLng(it.latitude, it.longitude) }
            // Framing runs only without a saved camera. Example: no shops animates to the fixed
            // default view; one shop jumps to it at zoom 15; three shops animate to their bounds
            // with map padding.
            if (cameraPosition == null) {
                when {
                    shops.isEmpty() -> {
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(49.0272, 31.4827), 4.75f
                            )
                        )
                    }
                    shops.size == 1 -> {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(shops.first(), 15f))
                    }
                    else -> {
                        val mapInitBoundsBuilder = LatLngBounds.builder().also { builder ->
                            shops.forEach { builder.include(it) }
                        }
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                mapInitBoundsBuilder.build(), resources.getDimensionPixelOffset(R.dimen.map_padding)
                            )
                        )
                    }
                }
            }
        }

        // Frames the user's position together with nearby pickups, unless there is no ui state yet
        // or the map has already moved.
        selectedLatLngLiveData.combineLatest(mapLiveData).observe(viewLifecycleOwner) { (selectedLatLng, map) ->
            val currentState = viewModel.uiStateLiveData.value ?: return@observe
            // if user already selected position manually then do not focus
            if (userMovedMap) return@observe

            // SphericalUtil returns metres, so only pickups within 10 km count. Example: pickups 3
            // km and 12 km away leave just the first in the bounds.
            val pickupsAroundCurrentPos = currentState.pickupsOnMap
                .asSequence()
                .map { LatLng(it.latitude, it.longitude) }
                .filter { SphericalUtil.computeDistanceBetween(selectedLatLng, it) <= 10000 }
                .toList()

            if (pickupsAroundCurrentPos.isNotEmpty()) {
                val mapInitBoundsBuilder = LatLngBounds.builder().apply {
                    include(selectedLatLng)
                    pickupsAroundCurrentPos.forEach { include(it) }
                }
                // A saved camera still wins over the location framing.
                if (cameraPosition == null) {
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            mapInitBoundsBuilder.build(),
                            resources.getDimensionPixelOffset(R.dimen.map_padding)
                        )
                    )
                }
            }
        }

        // The my-location pulse joins the location and map sources; the observer uses only the
        // location and map and, without a saved camera, centres on the location at zoom 15.
        selectedLatLngLiveData.combine(mapLiveData, myLocationEvent)
            .observe(viewLifecycleOwner) { (selectedLatLng, map) ->
                if (cameraPosition == null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15f))
                }
            }

        // The filter button turns into a check mark while there are changes to apply, and the
        // drawer shows loading and the current filter items.
        viewModel.filterStateLiveData.observe(viewLifecycleOwner) { state ->
            // update apply button state
            binding.fabFilters.setIconResource(if (state.showApply) R.drawable.ic_checked else R.drawable.ic_filter)
            binding.filtersView.setLoading(state.isLoading)
            // update filters
            binding.filtersView.run {
                showFilters(state.items, false, state.showApply, state.showEmpty)
            }
        }
    }

    /**
     * Saves null when no map is held, so the next pickups update reframes.
     */
    private fun saveCameraPosition() {
        cameraPosition = mapLiveData.value?.cameraPosition
    }

    /**
     * A data class, so two items holding equal pickups are equal. The position is computed once
     * from the pickup's coordinates, and the address is the marker title.
     */
    private data class PickupClusterItem(val pickup: ShopPickup) : ClusterItem {

        private val latLng = LatLng(pickup.latitude, pickup.longitude)

        fun getZIndex(): Float = 0f

        override fun getSnippet(): String? = null

        override fun getPosition(): LatLng = latLng

        override fun getTitle(): String? = pickup.address
    }

    /**
     * Draws single pickups with one of two cached marker icons and clusters as a count label on a
     * round badge.
     */
    private class PickupClusterRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<PickupClusterItem>) : DefaultClusterRenderer<PickupClusterItem>(context, map, clusterManager) {

        /**
         * A white oval with a mint oval inset 4 dp on each side, which gives a white rim around
         * the mint badge.
         */
        private fun createClusterBackground(context: Context) = LayerDrawable(
            arrayOf(
                ShapeDrawable(OvalShape()).apply {
                    paint.color = context.getColorCompat(R.color.white)
                },
                ShapeDrawable(OvalShape()).apply {
                    paint.color = context.getColorCompat(R.color.mint)
                }
            )
        ).apply {
            val padding = 4.dpToPx()
            setLayerInset(1, padding, padding, padding, padding)
        }

        /**
         * The text view that IconGenerator draws the cluster text into; the dimension padding
         * controls the badge size around the text.
         */
        private fun createClusterIconView(context: Context) = SquareTextView(context).apply {
            id = R.id.cluster_icon_text
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = resources.getDimensionPixelOffset(R.dimen.map_cluster_padding)
            setPadding(padding, padding, padding, padding)
        }

        /**
         * Built once per renderer and reused for every cluster icon.
         */
        private val clusterIconGenerator = IconGenerator(context).apply {
            setContentView(createClusterIconView(context))
            setBackground(createClusterBackground(context))
            setTextAppearance(R.style.ClusterTextAppearance)
        }

        /**
         * Both icons are converted once per renderer rather than for each marker.
         */
        private val defaultMarkerIcon = context.vectorToBitmapDescriptor(R.drawable.ic_marker)
        private val autonomousMarkerIcon = context.vectorToBitmapDescriptor(R.drawable.ic_marker_autonomous)

        override fun onBeforeClusterItemRendered(item: PickupClusterItem, markerOptions: MarkerOptions) {
            // Autonomous pickups get their own marker icon; all other pickups get the default one.
            markerOptions.icon(if (item.pickup.autonomous) autonomousMarkerIcon else defaultMarkerIcon)
        }

        override fun onBeforeClusterRendered(cluster: Cluster<PickupClusterItem>, markerOptions: MarkerOptions) {
            // The library's bucketing turns the cluster size into a rounded label, so large
            // clusters show a bucketed value rather than an exact count.
            val bucket = getBucket(cluster)
            val text = getClusterText(bucket)
            val bitmap = clusterIconGenerator.makeIcon(text)
            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            markerOptions.icon(descriptor)
        }
    }
}
