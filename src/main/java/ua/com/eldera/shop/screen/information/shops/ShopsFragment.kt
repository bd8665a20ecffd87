/*
 * Shows pickup points as a searchable list or as a clustered map, switching between them from the
 * view model's shop state. The toolbar menu, the search field, the filter drawer and list taps
 * call the view model. Its state then drives view visibility, cluster items and camera fitting.
 * The map arrives asynchronously and is published through mapLiveData. Combined observers then
 * join it with the shop state, the user's location and explicit location requests. A saved camera
 * position suppresses automatic camera moves. It is saved when the view is destroyed and cleared
 * on city change, on search clearing and on a my-location tap.
 */
package ua.com.eldera.shop.screen.information.shops

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import kotlinx.coroutines.delay
import kotlin.LazyThreadSafetyMode
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.choosecity.ChooseCityActivity
import ua.com.eldera.shop.utils.MarkerClusterManager
import ua.com.eldera.shop.utils.exts.animateCamera
import ua.com.eldera.shop.utils.exts.combine
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.getMarkerIcon
import ua.com.eldera.shop.utils.exts.navigateSafe
import ua.com.eldera.shop.utils.exts.safeContext
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick
import ua.com.eldera.shop.utils.exts.view.textValue

/**
 * Fragment with pickups information.
 */
class ShopsFragment : BaseViewModelFragment<ShopsViewModel>(R.layout.fragment_shops, R.id.shops, "Shops"),
    MainActivity.BackPressHandler {

    companion object

    /**
     * Set once the user taps the map, a cluster item or a list entry. While true, location updates
     * no longer refit the camera around nearby pickups.
     */
    private var mapMovedByUser: Boolean = false
    /**
     * Holds the camera saved in onDestroyView. While non-null, every automatic fit in
     * observeViewModel is skipped, and observeMap restores this position on the next map instead.
     */
    private var cameraPosition: CameraPosition? = null
    /**
     * A non-null result means a city was picked. Clearing the text fires the search watcher, which
     * pushes an empty query. Dropping the saved camera lets the new results refit the map.
     */
    private val cityLauncher = registerForActivityResult(ChooseCityActivity.ChooseCityContract()) {
        if (it != null) {
            cameraPosition = null
            searchView.setText("")
            searchView.hideKeyboard()
            viewModel.clearAllFilters()
        }
    }
    override val viewModel: ShopsViewModel by viewModels()
    private lateinit var menuItemList: MenuItem
    private lateinit var menuItemMap: MenuItem
    /**
     * Created on first use, from the permission callback, so requireActivity is only called once
     * the fragment is attached.
     */
    private val locationClient by lazy(LazyThreadSafetyMode.NONE) { LocationClient(requireActivity()) }
    /**
     * Set to the loaded map in initViews and to null in onDestroyView, so a null value means no
     * map for the current view.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()
    private val locationLiveData = MutableLiveData<LatLng>()
    /**
     * Receives a value only from the my-location button, which separates an explicit request from
     * the passive location fit.
     */
    private val locationRequests = MutableLiveData<Unit>()
    private lateinit var clusterManager: MarkerClusterManager<PickupClusterItem>

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    @SuppressLint("MissingPermission")
    private val locationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            // On success the blue location dot is enabled and the coordinates are published, which
            // feeds both location observers in observeViewModel.
            locationClient.requestLocation(
                onSuccess = { location ->
                    mapLiveData.value?.isMyLocationEnabled = true
                    locationLiveData.value = LatLng(location.latitude, location.longitude)
                },
                onError = { f.a.a.b("An error occurred while getting location with provider $it") }
            )
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // A denial with no rationale to show means the dialog will not appear again, so the
            // button is hidden rather than left doing nothing.
            myLocationButton.hideWithAnimation()
        }
    }

    /**
     * Each getter looks the view up again on every access. requireView throws when there is no
     * view, while drawer returns null instead.
     */
    private val appBar: AppBarLayout get() = requireView().findViewById(ViewIds.appBar)
    private val drawer: DrawerLayout? get() = view?.findViewById(ViewIds.drawer)
    private val filtersButton: ExtendedFloatingActionButton get() = requireView().findViewById(ViewIds.filtersButton)
    private val filtersView: FiltersView get() = requireView().findViewById(ViewIds.filtersView)
    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.shopsList)
    private val mapContainer: FragmentContainerView get() = requireView().findViewById(ViewIds.mapContainer)
    private val myLocationButton: FloatingActionButton get() = requireView().findViewById(ViewIds.myLocationButton)
    private val notFoundView: TextView get() = requireView().findViewById(ViewIds.notFound)
    private val searchView: EditText get() = requireView().findViewById(ViewIds.search)
    private val searchClearView: ImageView get() = requireView().findViewById(ViewIds.searchClear)
    private val searchLayout: LinearLayout get() = requireView().findViewById(ViewIds.searchLayout)
    private val searchDivider: View get() = requireView().findViewById(ViewIds.searchDivider)
    private val toolbarDivider: View get() = requireView().findViewById(ViewIds.toolbarDivider)

    private fun observeMap() {
        // The map may be null after onDestroyView clears it, hence the safe call. A saved position
        // is applied by an instant move, without animation.
        mapLiveData.observe(viewLifecycleOwner) { map ->
            cameraPosition?.let { map?.moveCamera(CameraUpdateFactory.newLatLngZoom(it.target, it.zoom)) }
        }
    }

    private fun requestLocationPermission() {
        locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun saveCameraPosition() {
        // Must run before mapLiveData is cleared, because it reads the current map's camera.
        cameraPosition = mapLiveData.value?.cameraPosition
    }

    private fun launchCityChooser() {
        cityLauncher.launch(ChooseCityActivity.ChooseCityContract.ContractInput())
    }

    private fun showPickupDialog(pickup: Pickup) {
        findNavController().navigateSafe(ShopInfoDialog.newInstance(pickup))
    }

    private fun initClusterManager(map: GoogleMap) {
        // Clicks on single items and on clusters are routed through this manager; both listeners
        // return true to consume the click.
        clusterManager = MarkerClusterManager<PickupClusterItem>(safeContext(), map).apply {
            setRenderer(PickupClusterRenderer(safeContext(), map, this))
            setOnClusterItemClickListener {
                // Marking the move as the user's stops the location observer from pulling the
                // camera away during the animation.
                mapMovedByUser = true
                val latLng = LatLng(it.pickup.latitude, it.pickup.longitude)
                // The dialog opens whether the 300 ms pan finishes or is interrupted, so a tap
                // always ends in the dialog.
                map.animateCamera(
                    cameraUpdate = CameraUpdateFactory.newLatLng(latLng),
                    duration = 300,
                    onFinish = { showPickupDialog(it.pickup) },
                    onCancel = { showPickupDialog(it.pickup) },
                )
                true
            }
            setOnClusterClickListener {
                // Fits every item of the tapped cluster on screen with dp_24 padding, which zooms
                // in far enough to split it.
                val builder = LatLngBounds.builder()
                it.items.forEach { item -> builder.include(item.position) }
                val update = CameraUpdateFactory.newLatLngBounds(builder.build(), resources.getDimensionPixelOffset(R.dimen.dp_24))
                map.animateCamera(update, 300)
                true
            }
        }
        // The manager reclusters when the camera comes to rest and receives marker taps, which
        // triggers the two click listeners above.
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
    }

    private fun observeViewModel() = with(viewModel) {
        // The error branch hides all content and both menu items. Otherwise showMap and showList
        // choose which half is shown, and the map branch wins if both are set. If neither is set,
        // only the shared search and filter views are touched.
        shopsState.observe(viewLifecycleOwner) { state ->
            (recyclerView.adapter as ShopsAdapter).submitList(state.pickups)
            if (state.errorType != BaseViewModel.ErrorType.NONE) {
                appBar.elevation = 0f
                toolbarDivider.visibility = View.GONE
                searchDivider.visibility = View.GONE
                searchLayout.visibility = View.GONE
                notFoundView.visibility = View.GONE
                recyclerView.visibility = View.GONE
                mapContainer.visibility = View.GONE
                menuItemList.isVisible = false
                menuItemMap.isVisible = false
                myLocationButton.visibility = View.GONE
                filtersButton.visibility = View.GONE
            } else {
                toolbarDivider.visibility = View.VISIBLE
                searchDivider.visibility = View.VISIBLE
                searchLayout.visibility = View.VISIBLE
                filtersButton.visibility = View.VISIBLE
                if (state.showMap) {
                    // The keyboard is dropped and focus cleared so the focus listener does not
                    // switch back to list mode.
                    searchView.hideKeyboard()
                    searchView.clearFocus()
                    appBar.elevation = safeContext().resources.getDimension(R.dimen.dp_8)
                    notFoundView.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    myLocationButton.visibility = View.VISIBLE
                    menuItemMap.isVisible = false
                    menuItemList.isVisible = true
                    mapContainer.visibility = View.VISIBLE
                } else if (state.showList) {
                    searchView.requestFocus()
                    appBar.elevation = 0f
                    myLocationButton.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // The not-found message appears only in list mode with zero pickups; map mode
                    // always hides it.
                    notFoundView.visibility = if (state.pickups.isEmpty()) View.VISIBLE else View.GONE
                    menuItemList.isVisible = false
                    // The map menu entry is offered only when the state says a map is available.
                    menuItemMap.isVisible = state.mapAvailable
                    mapContainer.visibility = View.GONE
                }
            }
            showLoading(state.loadingType)
            showError(state.errorType)
        }

        // Pickups at exactly 0.0 latitude or longitude are left off the map. If the remaining
        // pickups equal those already clustered, both the reclustering and the camera fit are
        // skipped.
        combine(shopsState, mapLiveData).observe(viewLifecycleOwner) { (state, map) ->
            val items = state.pickups
                .filter { it.latitude != 0.0 && it.longitude != 0.0 }
            if (items == clusterManager.clusterItems.map { it.pickup }) return@observe
            clusterManager.setItems(items.map { PickupClusterItem(it) })
            val pickupsLatLng = items.map { LatLng(it.latitude, it.longitude) }
            // Automatic fitting happens only without a saved camera. No pickups animates to a
            // fixed coordinate at zoom 4.75. One pickup jumps to it at zoom 15. Two or more are
            // fitted into bounds with dp_24 padding.
            if (cameraPosition == null) {
                when {
                    pickupsLatLng.isEmpty() -> {
                        val kyivCoord = LatLng(49.0272, 31.4827)
                        val zoom = 4.75f
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(kyivCoord, zoom))
                    }
                    pickupsLatLng.size == 1 -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupsLatLng.first(), 15f))
                    pickupsLatLng.size > 1 -> {
                        val builder = LatLngBounds.Builder()
                        pickupsLatLng.forEach { builder.include(it) }
                        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), resources.getDimensionPixelOffset(R.dimen.dp_24))
                        map.animateCamera(update)
                    }
                }
            }
        }

        // Uses spherical distance in meters, so 10000 keeps pickups within 10 km. Example: pickups
        // 3 km and 15 km away give bounds around the user and the 3 km one. With none nearby, the
        // camera stays put.
        combine(locationLiveData, mapLiveData).observe(viewLifecycleOwner) { (userCoordinates, map) ->
            val pickups = shopsState.value?.pickups ?: return@observe
            // Skips the fit once the user has moved the map, so new location fixes do not override
            // their choice.
            if (mapMovedByUser) return@observe

            val pickupsInUserArea = pickups
                .asSequence()
                .map { LatLng(it.latitude, it.longitude) }
                .filter { SphericalUtil.computeDistanceBetween(userCoordinates, it) <= 10000 }
                .toList()

            if (pickupsInUserArea.isNotEmpty()) {
                val builder = LatLngBounds.Builder()
                builder.include(userCoordinates)
                pickupsInUserArea.forEach { builder.include(it) }
                val bounds = builder.build()
                if (cameraPosition == null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelOffset(R.dimen.dp_24)))
                }
            }
        }

        // Centers on the user at zoom 15. The button that feeds locationRequests also clears
        // cameraPosition, which lets this move happen.
        combine(locationLiveData, mapLiveData, locationRequests).observe(viewLifecycleOwner) { (lng, map, _) ->
            if (cameraPosition == null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(lng, 15f))
            }
        }

        filterState.observe(viewLifecycleOwner) { state ->
            val filterIcon = if (state.showApply) R.drawable.ic_filter_picked else R.drawable.ic_filter
            filtersButton.setIconResource(filterIcon)
            filtersView.setLoading(state.isLoading)
            filtersView.showFilters(state.items, showParams = false, state.showApply, state.showEmpty)
        }
    }

    private fun initViews() {
        // The menu items are assigned only here, so initViews must run before observeViewModel,
        // whose state observer reads them.
        toolbar?.also {
            setToolbarTitleRes(R.string.common_addresses_and_time)
            it.inflateMenu(R.menu.shops)
            menuItemList = it.menu.findItem(R.id.menu_item_list)
            menuItemMap = it.menu.findItem(R.id.menu_item_map)
            it.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.menu_item_list -> {
                        viewModel.showList()
                        true
                    }
                    R.id.menu_item_map -> {
                        viewModel.showMap()
                        true
                    }
                    else -> false
                }
            }
        }
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit pushes the full query to the view model, including programmatic
                // setText calls from the clear button, the city picker and list taps.
                viewModel.setSearchQuery(searchView.textValue())
                with(searchView.text) { searchClearView.visibility = if (isNullOrEmpty()) View.GONE else View.VISIBLE }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // do nothing
            }
        })
        // Clearing also drops the saved camera, so the unfiltered results refit the map.
        searchClearView.setDebouncedClick {
            cameraPosition = null
            searchView.setText("")
            searchView.hideKeyboard()
        }
        // Focusing the search field switches to list mode and losing focus leaves it; showMap
        // clears focus for this reason.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            viewModel.setListMode(hasFocus)
        }
        searchView.setOnEditorActionListener { v, _, _ ->
            v.hideKeyboard()
            true
        }
        filtersView.setClickListener(object : FiltersView.ClickListener {

            override fun onFilterExpand(name: String) {
                viewModel.toggleFilterExpanded(name)
            }

            override fun onFilterToggle(name: String) {
                viewModel.removeFilter(name)
            }

            override fun onFilterValueSelected(name: String, value: String) {
                viewModel.addFilterValue(name, value)
            }

            override fun onResetFilters() {
                viewModel.clearParams()
            }

            override fun onClearAll() {
                // Clearing everything sends the user through city selection, whose result then
                // clears the search and all filters.
                launchCityChooser()
            }

            override fun onApplyFilters() {
                drawer?.closeDrawer(GravityCompat.END)
            }

            override fun onRetryClick() {
                viewModel.refresh()
            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = ShopsAdapter(object : ShopsAdapter.PickupClickListener {

            override fun onPickupClick(pickup: Pickup) {
                // With a map, the address goes into the search field and the map is shown. The
                // camera then pans to the pickup, and the dialog opens when the pan ends or is
                // cancelled. Without a map, the dialog opens at once.
                if (viewModel.shopsState.value?.mapAvailable == true) {
                    searchView.setText(pickup.address)
                    viewModel.showMap()
                    mapMovedByUser = true
                    val latLng = LatLng(pickup.latitude, pickup.longitude)
                    mapLiveData.value?.animateCamera(
                        cameraUpdate = CameraUpdateFactory.newLatLng(latLng),
                        duration = 300,
                        onFinish = { showPickupDialog(pickup) },
                        onCancel = { showPickupDialog(pickup) },
                    )
                } else {
                    showPickupDialog(pickup)
                }
            }
        })
        filtersButton.setDebouncedClick {
            drawer!!.openDrawer(GravityCompat.END)
        }
        val mapFragment: SupportMapFragment
        // The map is cleared when the view is destroyed, so a recreated view requests it again.
        // An existing child map fragment is reused rather than added again.
        if (mapLiveData.value == null) {
            if (childFragmentManager.findFragmentById(R.id.pickups_f_map) == null) {
                // The initial camera matches the fallback used when no pickups have coordinates,
                // so the map does not start at its default position.
                mapFragment = SupportMapFragment.newInstance(
                    GoogleMapOptions().camera(CameraPosition.fromLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
                )
                childFragmentManager.beginTransaction().apply {
                    add(R.id.pickups_f_map, mapFragment)
                }.commit()
            } else {
                mapFragment = childFragmentManager.findFragmentById(R.id.pickups_f_map) as SupportMapFragment
            }
            mapFragment.getMapAsync { map ->
                map.setOnMapLoadedCallback {
                    // The cluster manager is created before the map is published, because the
                    // combined state observer uses it once mapLiveData has a value.
                    initClusterManager(map)
                    map.uiSettings.apply {
                        isMyLocationButtonEnabled = false
                        isMapToolbarEnabled = false
                    }
                    mapLiveData.value = map
                    // Asking for permission only after the map has loaded ensures the location
                    // callback can enable the location dot on an existing map.
                    requestLocationPermission()
                }
                // Any tap on the map counts as a user move and turns off the nearby-pickup fit.
                map.setOnMapClickListener { mapMovedByUser = true }
            }
        }
        myLocationButton.setDebouncedClick {
            // Clearing the saved camera and emitting a request lets the next location fix center
            // the map on the user.
            cameraPosition = null
            locationRequests.value = Unit
            requestLocationPermission()
        }
    }

    /**
     * Back first closes the filter drawer on the end side and is consumed. Otherwise it is left to
     * the activity.
     */
    override fun canHandleBack(): Boolean = when {
        drawer!!.isDrawerOpen(GravityCompat.END) -> {
            drawer!!.closeDrawers()
            true
        }
        else -> false
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is BaseViewModel.Empty -> launchCityChooser()
            else -> launchCityChooser()
        }
    }

    override fun onDestroyView() {
        saveCameraPosition()
        // Clearing the map makes the next initViews request a new one, and observers stop seeing a
        // map tied to the destroyed view.
        mapLiveData.value = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentFragmentManager.setFragmentResultListener("ShopInfoDialog", viewLifecycleOwner) { _, bundle ->
            val pickup = bundle.getParcelable<Pickup>("ShopInfoDialog_PICKUP") ?: return@setFragmentResultListener
            if (bundle.getBoolean("ShopInfoDialog_DETAILS_CLICK", false)) {
                // Navigation waits until the view lifecycle is resumed and then 100 ms more before
                // opening the details screen.
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    delay(100)
                    findNavController().navigateSafe(ShopInfoDialogDirections.actionInfoShopsToInfoShopsDetails(pickup))
                }
            }
        }
        // Views and menu items must be set up before observeViewModel, and observeMap only applies
        // a saved camera once a map is published.
        initViews()
        observeViewModel()
        observeMap()
    }

    /**
     * As a data class, its equality follows the pickup. The position is built once per item from
     * the pickup's coordinates.
     */
    private data class PickupClusterItem(val pickup: Pickup) : ClusterItem {

        private val latLng = LatLng(pickup.latitude, pickup.longitude)

        override fun getPosition(): LatLng = latLng

        override fun getTitle(): String? = pickup.address

        override fun getSnippet(): String? = null
    }

    private class PickupClusterRenderer(
        context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<PickupClusterItem>
    ) : DefaultClusterRenderer<PickupClusterItem>(context, map, clusterManager) {

        /**
         * The custom content view carries the id amu_text, which IconGenerator looks up to place
         * the cluster count text.
         */
        private val iconGenerator = IconGenerator(context).apply {
            setContentView(createIconView(context))
            setBackground(createIconBackground(context))
            setTextAppearance(R.style.ClusterItemTextAppearance)
        }
        /**
         * Every cluster uses this one color regardless of size, as getColor below returns it for
         * all sizes.
         */
        private val iconColor = getColorCompat(context, R.color.rozetka_green)
        /**
         * Loaded once and shared by every single-pickup marker.
         */
        private val clusterIcon = getMarkerIcon(context, R.drawable.ic_marker_rozetka)

        private fun createIconBackground(context: Context): Drawable {
            val whiteOval = ShapeDrawable(OvalShape()).apply { paint.color = getColorCompat(context, android.R.color.white) }
            val greenOval = ShapeDrawable(OvalShape()).apply { paint.color = getColorCompat(context, R.color.green_40) }

            // The white oval is layer 1, drawn over the green one and inset by 4 dp on each side.
            // This leaves a 4 dp green ring around a white center.
            return LayerDrawable(arrayOf<Drawable>(greenOval, whiteOval)).apply {
                val backgroundLayerIndex = 1
                val inset = dpToPx(4)
                setLayerInset(backgroundLayerIndex, inset, inset, inset, inset)
            }
        }

        private fun createIconView(context: Context): View = SquareTextView(context).apply {
            id = R.id.amu_text
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Equal padding on all sides of the square text view sets the cluster badge size
            // around the digits.
            val digitTextPadding = resources.getDimensionPixelOffset(R.dimen.dp_12)
            setPadding(digitTextPadding, digitTextPadding, digitTextPadding, digitTextPadding)
        }

        override fun getColor(clusterSize: Int): Int = iconColor

        override fun onBeforeClusterRendered(cluster: Cluster<PickupClusterItem>, markerOptions: MarkerOptions) {
            // The size is rounded down to a bucket before formatting. With the default renderer, a
            // cluster of 7 shows "7" and one of 27 shows "20+".
            val clusterSizeText = getClusterText(getBucket(cluster))
            iconGenerator.makeIcon(clusterSizeText).also {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
            }
        }

        override fun onBeforeClusterItemRendered(item: PickupClusterItem, markerOptions: MarkerOptions) {
            // Single pickups never show a count; they all get the shared marker icon.
            markerOptions.icon(clusterIcon)
        }
    }
}
