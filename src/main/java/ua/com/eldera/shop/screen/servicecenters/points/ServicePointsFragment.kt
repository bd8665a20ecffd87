/*
 * Shows service points for a producer as a list or as a clustered Google map, following the view
 * model's UI state. The state drives visibility, the menu toggles and the list items. Once the map
 * has loaded, the state and the map together rebuild the map markers. The map reaches the code
 * through mapLiveData only after the cluster manager exists, so cluster work never runs before
 * that. The camera position is kept across view recreation and restored on the next map.
 */
package ua.com.eldera.shop.screen.servicecenters.points

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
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
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.ServiceCentre
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.MarkerClusterManager
import ua.com.eldera.shop.utils.exts.animateCamera
import ua.com.eldera.shop.utils.exts.bitmapDescriptor
import ua.com.eldera.shop.utils.exts.colorInt
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.navigateTo

class ServicePointsFragment : BaseViewModelFragment<ServicePointsViewModel>(
    R.layout.fragment_service_points,
    R.id.service_points,
    "ServicePoints"
) {

    companion object {
        /**
         * Builds the global navigation action; the bundle keys "producer", "section_id" and
         * "city_id" are the names the destination reads these arguments by.
         */
        fun actionGlobalServicePoints(producerName: String, sectionId: Int, cityId: Int): NavDirections {
            return NavigationDirectionsWrapper(R.id.action_global_service_points, bundleOf("producer" to producerName, "section_id" to sectionId, "city_id" to cityId))
        }
    }

    override val viewModel by viewModels<ServicePointsViewModel>()
    /**
     * These getters use requireView or the toolbar, so they are only valid while the view exists,
     * between onViewCreated and onDestroyView.
     */
    private val pointsAdapter get() = pointsList.adapter as ServicePointsAdapter
    private val pointsList get() = requireView().findViewById<RecyclerView>(ViewIds.servicePointsList)
    private val mapContainer get() = requireView().findViewById<FragmentContainerView>(ViewIds.servicePointsMap)
    private val listMenuItem get() = toolbar?.menu?.findItem(R.id.menu_item_list)
    private val mapMenuItem get() = toolbar?.menu?.findItem(R.id.menu_item_map)
    /**
     * Holds the loaded map of the current view only. It is set in onMapLoaded and cleared in
     * onDestroyView.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()
    /**
     * A fragment field, so it outlives the view. While it is non-null, updateClusters leaves the
     * camera where the user had it.
     */
    private var cameraPosition: CameraPosition? = null
    /**
     * Assigned in onMapLoaded before mapLiveData gets a value, so code that runs only once a map
     * is present can use it.
     */
    private lateinit var clusterManager: MarkerClusterManager<ServicePointClusterItem>

    private fun onClusterItemClick(map: GoogleMap, item: ServicePointClusterItem): Boolean {
        val update = CameraUpdateFactory.newLatLng(LatLng(item.point.lat, item.point.lng))
        // The same action is given for both callbacks, so the info dialog opens whether the
        // extension reports the animation as finished or as interrupted. Returning true marks the
        // click as handled.
        map.animateCamera(update, 300, { openServicePointInfo(item.point) }, { openServicePointInfo(item.point) })
        return true
    }

    private fun onClusterClick(map: GoogleMap, cluster: Cluster<ServicePointClusterItem>): Boolean {
        val builder = LatLngBounds.builder()
        cluster.items.forEach { clusterItem ->
            builder.include(clusterItem.position)
        }
        // Frames every item of the cluster with dp_24 padding, so tapping a cluster zooms in until
        // its points fit the screen.
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), resources.getDimensionPixelOffset(R.dimen.dp_24))
        map.animateCamera(update, 300)
        return true
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            renderState(uiState)
        }
        // Markers depend on both the state and the map, so they are rebuilt from the latest pair
        // rather than from the state alone.
        combineLatest(viewModel.uiState, mapLiveData).observe(viewLifecycleOwner) { (state, map) -> updateClusters(state, map) }
    }

    private fun updateClusters(state: ServicePointsViewModel.ServicePointsUiState, map: GoogleMap) {
        val currentPoints = clusterManager.getItems().map { it.point }
        // Points without coordinates can't be placed on the map
        val newPoints = state.items.asSequence().filter { it.lng != 0.0 && it.lat != 0.0 }.toList()
        // Skipping an unchanged list avoids rebuilding markers and moving the camera on every
        // state emission, such as a list/map toggle.
        if (newPoints == currentPoints) return
        clusterManager.setItems(newPoints.map { ServicePointClusterItem(it) })
        // The camera is only fitted when no position was saved from an earlier view. Otherwise
        // moveToSavedCamera decides it.
        if (cameraPosition == null) {
            when {
                newPoints.isEmpty() -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
                newPoints.size == 1 -> {
                    // A single point would make degenerate bounds, so the camera centres on it at
                    // a fixed zoom of 15 instead.
                    newPoints.first().run { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 15f)) }
                }
                else -> {
                    val boundsBuilder = LatLngBounds.builder()
                    newPoints.map { point -> LatLng(point.lat, point.lng) }.forEach(boundsBuilder::include)
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), resources.getDimensionPixelOffset(R.dimen.dp_24)))
                }
            }
        }
    }

    private fun renderState(state: ServicePointsViewModel.ServicePointsUiState) {
        // The map item shows while the list is visible and the list item while the map is visible.
        // Each is hidden when toggling isn't allowed or while loading or an error is shown.
        mapMenuItem?.isVisible = state.run {
            showList && showMapListToggle && loadingType == BaseViewModel.LoadingType.NONE && errorType == BaseViewModel.ErrorType.NONE
        }
        listMenuItem?.isVisible = state.run {
            showMap && showMapListToggle && loadingType == BaseViewModel.LoadingType.NONE && errorType == BaseViewModel.ErrorType.NONE
        }
        mapContainer.isVisible = state.showMap
        pointsList.isVisible = state.showList
        // The adapter is only refreshed while the list is visible, so a hidden list can hold stale
        // items until it is shown again.
        if (state.showList) pointsAdapter.setItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun initViews() {
        toolbar?.run {
            setToolbarTitleRes(R.string.service_points_title)
            inflateMenu(R.menu.service_points)
            setOnMenuItemClickListener(::onMenuItemClick)
        }
        pointsList.run {
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(context))
            layoutManager = LinearLayoutManager(fragmentContext())
            adapter = ServicePointsAdapter(object : ServicePointsAdapter.PointListener {
                override fun onItemClick(item: ServiceCentre) {
                    // When the screen can switch views, a tap moves to the map and centres on the
                    // point before opening its info. Otherwise the info opens straight away.
                    if (viewModel.uiState.value?.showMapListToggle == true) {
                        viewModel.showMap()
                        mapLiveData.value?.run {
                            val update = CameraUpdateFactory.newLatLng(LatLng(item.lat, item.lng))
                            animateCamera(update, 300, { openServicePointInfo(item) }, { openServicePointInfo(item) })
                        }
                    } else openServicePointInfo(item)
                }

                override fun onContactClick(email: String) {
                    fragmentContext().copyToClipboard("email", email)
                    showMessage(R.string.service_point_copy_toast)
                }
            })
        }

        // mapLiveData is cleared when the view is destroyed, so each new view fetches the map of
        // its own map view.
        if (mapLiveData.value == null) {
            // A SupportMapFragment kept by the child fragment manager is reused. Only when none
            // exists is a new one added, with the same fixed start camera used for an empty list.
            val mapFragment = if (childFragmentManager.findFragmentById(R.id.service_points_f_map) == null) {
                val option = GoogleMapOptions().apply {
                    camera(CameraPosition.fromLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
                }
                SupportMapFragment.newInstance(option).also { fragment ->
                    childFragmentManager.beginTransaction().run {
                        add(R.id.service_points_f_map, fragment)
                        commit()
                    }
                }
            } else {
                childFragmentManager.findFragmentById(R.id.service_points_f_map) as SupportMapFragment
            }
            mapFragment.getMapAsync(::onMapReady)
        }
    }

    private fun onMenuItemClick(menuItem: MenuItem) =
        when (menuItem.itemId) {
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

    private fun onMapReady(map: GoogleMap) {
        // Setup waits for the map to finish loading, not just for the GoogleMap object.
        map.setOnMapLoadedCallback { onMapLoaded(map) }
    }

    private fun onMapLoaded(map: GoogleMap) {
        // The cluster manager must exist before the map is published, because publishing triggers
        // updateClusters, which reads it.
        initClusterManager(map)
        map.uiSettings.run {
            isMyLocationButtonEnabled = false
            isMapToolbarEnabled = false
        }
        mapLiveData.value = map
    }

    private fun initClusterManager(map: GoogleMap) {
        clusterManager = MarkerClusterManager<ServicePointClusterItem>(fragmentContext(), map).apply {
            setRenderer(MoreItem(fragmentContext(), map, this))
            setOnClusterItemClickListener { item -> onClusterItemClick(map, item) }
            setOnClusterClickListener { cluster -> onClusterClick(map, cluster) }
        }
        // The cluster manager reclusters when the camera stops and routes marker taps to the item
        // and cluster listeners set above.
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
    }

    private fun observeMap() {
        // On a new view this observer receives the new map once it is loaded, and the saved camera
        // is reapplied.
        mapLiveData.observe(viewLifecycleOwner) { map ->
            moveToSavedCamera(map)
        }
    }

    private fun moveToSavedCamera(map: GoogleMap) {
        // Only target and zoom are restored. Bearing and tilt from the saved position are dropped.
        cameraPosition?.run { map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom)) }
    }

    private fun saveCameraPosition() {
        cameraPosition = mapLiveData.value?.cameraPosition
    }

    private fun openServicePointInfo(servicePoint: ServiceCentre) {
        findNavController().navigateTo(ServicePointInfoDialog.actionServicePointInfo(servicePoint))
    }

    override fun onDestroyView() {
        // The position must be read before the map is cleared on the next line, since it comes
        // from mapLiveData.value.
        saveCameraPosition()
        mapLiveData.value = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // initViews runs first because renderState needs the inflated menu and the adapter set
        // there.
        observeViewModel()
        observeMap()
    }

    /**
     * As a data class, its equality follows the wrapped point. The snippet is always null, so
     * markers carry only the title.
     */
    internal data class ServicePointClusterItem(val point: ServiceCentre) : ClusterItem {
        override fun getPosition() = LatLng(point.lat, point.lng)
        override fun getTitle() = point.title
        override fun getSnippet(): String? = null
    }

    /**
     * Draws clusters as a count label on a ring-shaped background and single points as a fixed pin
     * icon.
     */
    private class MoreItem(
        private val context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<ServicePointClusterItem>
    ) : DefaultClusterRenderer<ServicePointClusterItem>(context, map, clusterManager) {
        /**
         * IconGenerator uses the content view as its template, so each cluster icon has the same
         * padding and ring background.
         */
        private val iconGenerator = IconGenerator(context).apply {
            setContentView(textView(context))
            setBackground(ringBackground(context))
            i(R.style.ClusterItemTextAppearance)
        }
        /**
         * getColor returns this colour for every bucket, so cluster size never changes the colour.
         */
        private val clusterColor = context.colorInt(R.color.rozetka_green)
        private val pinIcon = context.bitmapDescriptor(R.drawable.ic_service_point)

        private fun ringBackground(context: Context): Drawable {
            val white = ShapeDrawable(OvalShape()).apply {
                paint.color = context.colorInt(android.R.color.white)
            }
            val color = ShapeDrawable(OvalShape()).apply {
                paint.color = context.colorInt(R.color.green_40)
            }
            // The coloured oval is the bottom layer. The white oval is layer 1, inset by 4 dp on
            // each side, so only a 4 dp coloured ring stays visible.
            val layers = arrayOf(color, white)
            val padding = 4.dpToPx()
            return LayerDrawable(layers).apply {
                setLayerInset(1, padding, padding, padding, padding)
            }
        }

        private fun textView(context: Context): TextView {
            return SquareTextView(context).apply {
                // IconGenerator writes the label into the view with the id amu_text, so the custom
                // view must keep that id.
                id = R.id.amu_text
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val dimension = resources.getDimensionPixelOffset(R.dimen.dp_12)
                setPadding(dimension, dimension, dimension, dimension)
            }
        }

        override fun getColor(bucket: Int): Int = clusterColor
        override fun onBeforeClusterRendered(cluster: Cluster<ServicePointClusterItem>, markerOptions: MarkerOptions) {
            // The label comes from the renderer's size bucket, not the exact count: a cluster of
            // 23 items falls in bucket 20 and reads "20+".
            val text = getClusterText(getBucket(cluster))
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(text)))
        }

        override fun onBeforeClusterItemRendered(pickup: ServicePointClusterItem, markerOptions: MarkerOptions) {
            markerOptions.icon(pinIcon)
        }
    }
}
