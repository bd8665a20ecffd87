/*
 * Shows service centres from a view model either as a list or as clustered markers on a Google
 * map, switching between the two with toolbar menu items. The UI state LiveData sets visibility
 * and list content. A second stream, combining that state with mapLiveData, feeds the cluster
 * manager. setupViews creates or reuses a SupportMapFragment, and only in the map's load callback
 * sets up the cluster manager and then publishes the map, so clusterManager is assigned before any
 * map observer sees a map. On view destruction the camera is saved and mapLiveData cleared, so the
 * next view restores the camera instead of refitting it to the points.
 */
package ua.com.eldera.shop.ui.servicecenters.points

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.google.maps.android.ui.SquareTextView
import app.ui.ext.getRequiredContext
import app.ui.ext.startUpdate
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentServicePointsBinding
import ua.com.eldera.shop.model.dto.ServiceCentre
import ua.com.eldera.shop.ui.dialogs.service_centers.ServicePointInfoDialog
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.vectorToBitmapDescriptor
import viewbinding.viewBinding
import app.ui.views.HorizontalDividerDecoration
import app.ui.views.MapItemsClusterManager

class ServicePointsFragment : ServicePointsFragmentBase(
    R.layout.fragment_service_points,
    R.id.screen_service_points,
    "service_points"
) {

    private val binding: FragmentServicePointsBinding by viewBinding(FragmentServicePointsBinding::bind)

    override val viewModel by viewModels<ServicePointsViewModel>()

    /**
     * The cast is valid only after setupViews has assigned a ServiceCentreAdapter to rvList.
     */
    private val pointsAdapter: ServiceCentreAdapter
        get() = binding.rvList.adapter as ServiceCentreAdapter

    /**
     * Looked up on each access, and null when there is no toolbar or the menu is not yet inflated.
     */
    private val listMenuItem: MenuItem?
        get() = getToolbar()?.menu?.findItem(R.id.menu_list)

    private val mapMenuItem: MenuItem?
        get() = getToolbar()?.menu?.findItem(R.id.menu_map)


    /**
     * Kept across view recreation. It is null until the first onDestroyView that had a loaded map,
     * and while null updateClusterItems fits the camera to the points.
     */
    private var cameraPosition: CameraPosition? = null

    /**
     * Holds the loaded map of the current view only: null before the load callback and again after
     * onDestroyView.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()
    /**
     * Assigned in setupClusterManager for each newly loaded map, just before that map is published
     * in mapLiveData.
     */
    private lateinit var clusterManager: MapItemsClusterManager<ServicePointClusterItem>

    /**
     * Marker click: pans for 300 ms, then opens the info dialog whether the animation ends or is
     * cancelled, so a gesture that interrupts the pan still opens it. Returning true consumes the
     * click, so the map's default marker handling does not run.
     */
    private fun animateToPoint(googleMap: GoogleMap, clusterPoint: ServicePointClusterItem): Boolean {
        val cameraUpdate = CameraUpdateFactory.newLatLng(LatLng(clusterPoint.point.lat, clusterPoint.point.lng))
        googleMap.startUpdate(
            cameraUpdate,
            300,
            { onPointAnimationEnd(clusterPoint) },
            { onPointAnimationCancel(clusterPoint) }
        )
        return true
    }

    private fun onPointAnimationEnd(clusterPoint: ServicePointClusterItem) {
        navigateToPointInfo(clusterPoint.point)
    }

    private fun onPointAnimationCancel(clusterPoint: ServicePointClusterItem) {
        navigateToPointInfo(clusterPoint.point)
    }

    /**
     * Cluster click: fits the camera to the bounds of every item in the cluster, with spacing_180
     * padding, and consumes the click.
     */
    private fun zoomToClusters(googleMap: GoogleMap, cluster: Cluster<ServicePointClusterItem>): Boolean {
        val latLngBounds = LatLngBounds.builder()
        cluster.items.forEach { latLngBounds.include(it.position) }
        googleMap.startUpdate(
            CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), resources.getDimensionPixelOffset(R.dimen.spacing_180)),
            300
        )
        return true
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { state -> applyViewState(state) }
        // Runs with both the state and the loaded map, so cluster items are only touched once a
        // map exists.
        viewModel.uiStateLiveData.combineLatest(mapLiveData).observe(viewLifecycleOwner) { (state, googleMap) ->
            updateClusterItems(state, googleMap)
        }
    }

    private fun updateClusterItems(state: ServicePointsViewModel.ServicePointsUiState, googleMap: GoogleMap) {
        // Compares the underlying ServiceCentre lists, so equality follows ServiceCentre.equals
        // and item order.
        val oldItems = clusterManager.items.map { it.point }
        // Points without coordinates cannot be shown on the map
        val newItems = state.items.filter { it.lng != 0.0 && it.lat != 0.0 }
        // Unchanged points skip re-clustering and camera moves, for example when only the list/map
        // mode changes in a new state.
        if (newItems == oldItems) return
        clusterManager.items = newItems.map { ServicePointClusterItem(it) }
        // The camera is positioned only when none was saved. After recreation, observeMap restores
        // the saved position instead. With zero points it animates to the fixed default, with one
        // it jumps to zoom 15, and with several it fits their bounds.
        if (cameraPosition == null) {
            if (newItems.isEmpty()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
            } else if (newItems.size == 1) {
                val point = newItems[0]
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(point.lat, point.lng), 15f))
            } else {
                val latLngBounds = LatLngBounds.Builder().apply {
                    newItems.map { LatLng(it.lat, it.lng) }.forEach { include(it) }
                }
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), resources.getDimensionPixelOffset(R.dimen.spacing_180))
                )
            }
        }
    }

    /**
     * In list mode only the map item shows, and in map mode only the list item; both are hidden
     * when showMapListToggle is false. The adapter is refilled only while the list is visible.
     */
    private fun applyViewState(state: ServicePointsViewModel.ServicePointsUiState) {
        mapMenuItem?.isVisible = state.showList && state.showMapListToggle
        listMenuItem?.isVisible = state.showMap && state.showMapListToggle
        binding.fMap.isVisible = state.showMap
        binding.rvList.isVisible = state.showList
        if (state.showList) {
            pointsAdapter.setItems(state.items)
        }
    }

    private fun setupViews() {
        getToolbar()?.let {
            setTitle(R.string.map_locations)
            it.inflateMenu(R.menu.menu_switch)
            // Unknown items return false so that other handlers can take them.
            it.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_list -> viewModel.showList()
                    R.id.menu_map -> viewModel.showMap()
                    else -> return@setOnMenuItemClickListener false
                }
                return@setOnMenuItemClickListener true
            }
        }

        binding.rvList.apply {
            setHasFixedSize(true)
            addItemDecoration(HorizontalDividerDecoration(context))
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = ServiceCentreAdapter(object : ServiceCentreAdapter.ServiceCentreListener {
                override fun onPointSelected(point: ServiceCentre) {
                    val state = viewModel.uiStateLiveData.value
                    // With no toggle, or no state yet, a row opens the dialog directly. Otherwise
                    // it switches to the map and pans there, opening the dialog when the pan ends
                    // or is cancelled. If the map has not loaded, only the switch to the map
                    // happens.
                    if (state == null || !state.showMapListToggle) {
                        navigateToPointInfo(point)
                    } else {
                        viewModel.showMap()
                        mapLiveData.value?.let { googleMap ->
                            googleMap.startUpdate(
                                CameraUpdateFactory.newLatLng(LatLng(point.lat, point.lng)),
                                300,
                                { onAnimateToPointEnd(point) },
                                { onAnimateToPointCancel(point) }
                            )
                        }
                    }
                }

                override fun onEmailSelected(email: String) {
                    // Copies under the label "email"; the confirmation is shown from the callback.
                    getRequiredContext().copyToClipboard("email", email) {
                        showMessage(R.string.message_saved_to_clipboard)
                    }
                }

                private fun onAnimateToPointEnd(point: ServiceCentre) {
                    navigateToPointInfo(point)
                }

                private fun onAnimateToPointCancel(point: ServiceCentre) {
                    navigateToPointInfo(point)
                }
            })
        }
        // mapLiveData is cleared when the view is destroyed, so each new view fetches the map of
        // its own map view.
        if (mapLiveData.value == null) {
            // Reuses a SupportMapFragment already held by the child fragment manager instead of
            // adding a second one. A new map starts at the same default camera used for an empty
            // point list.
            val mapFragment = if (childFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
                GoogleMapOptions()
                    .camera(CameraPosition.fromLatLngZoom(LatLng(49.0272, 31.4827), 4.75f))
                    .let { SupportMapFragment.newInstance(it) }
                    .also { childFragmentManager.beginTransaction().add(R.id.fragmentContainer, it).commit() }
            } else {
                childFragmentManager.findFragmentById(R.id.fragmentContainer) as SupportMapFragment
            }

            // Setup waits for the load callback, so the cluster manager and mapLiveData are set
            // only after the map has finished loading.
            mapFragment.getMapAsync { googleMap ->
                googleMap.setOnMapLoadedCallback {
                    setupClusterManager(googleMap)
                    googleMap.uiSettings.apply {
                        isMapToolbarEnabled = false
                        isCompassEnabled = false
                    }
                    mapLiveData.value = googleMap
                }
            }
        }
    }

    /**
     * The renderer is set before any items are added. The manager listens for camera idle so it
     * re-clusters after each camera move, and for marker clicks so it can dispatch them to the
     * item and cluster listeners.
     */
    private fun setupClusterManager(googleMap: GoogleMap) {
        clusterManager = MapItemsClusterManager(getRequiredContext(), googleMap)
        clusterManager.setRenderer(ServicePointClusterRenderer(getRequiredContext(), googleMap, clusterManager))
        clusterManager.setOnClusterItemClickListener { item -> animateToPoint(googleMap, item) }
        clusterManager.setOnClusterClickListener { cluster -> zoomToClusters(googleMap, cluster) }

        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)
    }

    private fun observeMap() {
        // On a new view this observer receives the new map once it is loaded and moves it back to
        // the saved camera position.
        mapLiveData.observe(viewLifecycleOwner) { googleMap ->
            cameraPosition?.let {
                // Only target and zoom are restored; bearing and tilt are dropped.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it.target, it.zoom))
            }
        }
    }

    private fun saveCameraPosition() {
        // Becomes null if the map never loaded, so the next view refits the camera to its points.
        cameraPosition = mapLiveData.value?.cameraPosition
    }

    private fun navigateToPointInfo(point: ServiceCentre) {
        findNavController().navigateIfAvailable(ServicePointInfoDialog.createDirections(point))
    }

    override fun onDestroyView() {
        // Must run before mapLiveData is cleared, because it reads the map from mapLiveData.
        saveCameraPosition()
        mapLiveData.value = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the observers, because applyViewState uses the adapter and menu items that
        // setupViews creates.
        setupViews()
        observeViewModel()
        observeMap()
    }

    companion object {
        /**
         * Packs the three values into the destination's arguments under the keys "producer",
         * "section_id" and "mdm_city_id".
         */
        fun createDirections(producerName: String, sectionId: Int, mdmCityId: String): NavDirections =
            NavigationDirectionsWrapper(
                R.id.servicePointsFragment,
                bundleOf("producer" to producerName, "section_id" to sectionId, "mdm_city_id" to mdmCityId)
            )
    }

    /**
     * Single points get a vector icon. Clusters get an IconGenerator bitmap: a text label over a
     * two-colour oval background.
     */
    private class ServicePointClusterRenderer(
        private val context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<ServicePointClusterItem>
    ) : DefaultClusterRenderer<ServicePointClusterItem>(context, map, clusterManager) {

        private val iconGenerator = IconGenerator(context).apply {
            setContentView(createClusterIconView(context))
            setBackground(createClusterIcon(context))
            setTextAppearance(R.style.ClustersViewStyle)
        }
        private val clusterTextColor: Int = context.getColorCompat(R.color.white)
        private val pickupMarkerIcon = context.vectorToBitmapDescriptor(R.drawable.vector_ico_point)

        /**
         * Outer oval in colorPrimary, inner oval in colorAccent inset by 4 dp on every side,
         * giving a 4 dp primary ring around an accent fill.
         */
        private fun createClusterIcon(context: Context): Drawable = LayerDrawable(
            arrayOf(
                ShapeDrawable(OvalShape()).apply { paint.color = context.getColorCompat(R.color.colorPrimary) },
                ShapeDrawable(OvalShape()).apply { paint.color = context.getColorCompat(R.color.colorAccent) }
            )
        ).apply {
            val spacing = dpToPx(4)
            setLayerInset(1, spacing, spacing, spacing, spacing)
        }

        /**
         * Square label view padded by spacing_11 on every side.
         */
        private fun createClusterIconView(context: Context) = SquareTextView(context).apply {
            id = R.id.text
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = resources.getDimensionPixelOffset(R.dimen.spacing_11)
            setPadding(padding, padding, padding, padding)
        }


        /**
         * Returns the same white colour for every bucket, whatever the cluster size.
         */
        override fun getColor(i: Int) = clusterTextColor

        override fun onBeforeClusterItemRendered(item: ServicePointClusterItem, markerOptions: MarkerOptions) {
            configurePickupMarker(item, markerOptions)
        }

        override fun onBeforeClusterRendered(cluster: Cluster<ServicePointClusterItem>, markerOptions: MarkerOptions) {
            // getBucket rounds the cluster size down to a bucket, and getClusterText labels it.
            // For example, 23 items fall in bucket 20 and show "20+", while small clusters show
            // their exact count.
            val bucket = getBucket(cluster)
            val clusterIcon = iconGenerator.makeIcon(getClusterText(bucket))
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIcon))
        }

        @Suppress("UNUSED_PARAMETER")
        protected fun configurePickupMarker(pickup: ServicePointClusterItem, markerOptions: MarkerOptions) {
            markerOptions.icon(pickupMarkerIcon)
        }
    }

    /**
     * Wraps a ServiceCentre for the cluster manager; the position is built from the centre's lat
     * and lng on each call.
     */
    private class ServicePointClusterItem(
        val point: ServiceCentre
    ) : ClusterItem {
        override fun getPosition(): LatLng {
            return LatLng(point.lat, point.lng)
        }

        override fun getTitle(): String? {
            return point.title
        }

        override fun getSnippet(): String? {
            return null
        }

        fun getZIndex(): Float? {
            return 0f
        }

        /**
         * Equality and hashCode both delegate to point, so two wrappers of equal centres count as
         * the same cluster item.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ServicePointClusterItem) return false

            if (point != other.point) return false

            return true
        }

        override fun hashCode(): Int {
            return point.hashCode()
        }

        override fun toString(): String {
            return "ServicePointClusterItem(point=$point)"
        }
    }
}
