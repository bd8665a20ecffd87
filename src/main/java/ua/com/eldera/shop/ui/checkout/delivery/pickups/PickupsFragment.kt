/*
 * Shows pickup points either as a searchable list or as a clustered map with price-tag markers,
 * and sends the chosen point's id back to the previous screen. The view model's loading value
 * decides the mode: true shows the map and false shows the list. The map arrives asynchronously
 * through mapReadyLiveData, which is combined with the view model's pickups and user location to
 * fill clusters and move the camera. Location requests go through a chain of permission,
 * location-settings and LocationClient steps. Taps and dialog results reach the view model, which
 * answers with events handled in onUnhandledEvent.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickups

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideInvisible
import app.ui.ext.hideKeyboard
import app.ui.ext.registerStartActivityResult
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.startUpdate
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPickupsBinding
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.checkout.delivery.DeliveryFragmentDirections
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.dialogs.checkout.PickupInfoBottomSheetDialog
import ua.com.eldera.shop.ui.view.PriceTagView
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.utils.exts.combine
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getDeliveryIcon
import ua.com.eldera.shop.util.ext.hasPermissions
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible

class PickupsFragment : PickupsFragmentBase(R.layout.fragment_pickups, R.id.fragment_container, "") {

  override val viewModel by viewModels<PickupsViewModel>()

  private val binding by viewBinding(FragmentPickupsBinding::bind)

  /**
   * Assigned from the toolbar menu in setupViews; setMapMode relies on them, so it must not run
   * before setupViews.
   */
  private lateinit var vMenuItemList: MenuItem
  private lateinit var vMenuItemMap: MenuItem
  /**
   * Built in the mapReadyLiveData observer, which is registered before the combined observers that
   * call clearItems and addItem on it.
   */
  private lateinit var clusterManager: ClusterManager<PickupClusterItem>

  /**
   * Created in onViewCreated, so requestLocation must not be called before that point.
   */
  private lateinit var locationProvider: LocationClient
  /**
   * Once true, the automatic fit of the camera to the user and nearby pickups stops; any camera
   * move start or marker tap sets it and nothing resets it.
   */
  private var userMovedCamera = false
  /**
   * Registered as a field initializer because the Activity Result API needs registration before
   * the fragment starts; a granted permission re-enters requestLocation to continue the flow.
   */
  private val locationPermissionLauncher =
    registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
      if (granted) requestLocation()
    }

  private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>

  private val isToolbarBackEnabled: Boolean = false
  override val isBackEnabled: Boolean get() = isToolbarBackEnabled

  /**
   * Holds the current GoogleMap; it is set only when the instance changes, so the cluster setup
   * below runs once per map rather than on every map load.
   */
  private val mapReadyLiveData = MutableLiveData<GoogleMap>()

  /**
   * Its value carries nothing; it acts as a trigger source in the user-location combine so a
   * button tap can re-centre the camera.
   */
  private val myLocationClicks = MutableLiveData<Unit>()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    locationProvider = LocationClient(requireActivity())
    registerApplicationDetailsLauncher()
    setupViews()
    observeViewModel()

    setupFragmentResultListeners()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // The boolean passed to the info dialog is true only when this screen was opened with the
    // default checkout screen name from getDirections.
    when (event) {
      is PickupsViewModel.ShowPickupInfo -> findNavController().navigateIfAvailable(
        PickupInfoBottomSheetDialog.toDirections(
          event.pickup,
          event.distance,
          event.screenName == "checkout_delivery_pickup"
        )
      )
      is PickupsViewModel.ShowPickupSelected -> {
        // The selected id is delivered under the "pickups_fragment" key before leaving, so the
        // listener on the previous screen receives it on return.
        setFragmentResult("pickups_fragment", bundleOf("result_pickup_id" to event.pickupId))
        findNavController().navigateUpIfPossible()
      }
      is PickupsViewModel.HideMyLocationButton -> binding.fabMyLocation.hideInvisible()
      is PickupsViewModel.RequestLocation -> requestLocation()
    }
  }

  private fun setupViews() = with(binding) {
    setTitle(R.string.pickup_points)

    // Without Google Play services the map menu item and the location button stay hidden, so the
    // list is the only mode.
    val mapVisible = getRequiredContext().isGmsAvailable()
    this@PickupsFragment.toolbar?.apply {
      setupToolbarNavigation()
      inflateMenu(R.menu.menu_pickups)
      vMenuItemList = menu.findItem(R.id.menu_list)
      vMenuItemMap = menu.findItem(R.id.menu_map)
      vMenuItemMap.isVisible = mapVisible

      // The list item calls hideLoading and the map item calls showLoading; the loading observer
      // turns these into list mode and map mode.
      setOnMenuItemClickListener { item ->
        when (item.itemId) {
          R.id.menu_list -> {
            viewModel.hideLoading()
            true
          }
          R.id.menu_map -> {
            viewModel.showLoading()
            true
          }
          else -> false
        }
      }
    }

    etSearch.apply {
      // Focusing the search field switches back to list mode, since results are only shown there.
      onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) viewModel.hideLoading()
      }
      setOnEditorActionListener { v, _, _ ->
        v.hideKeyboard()
        true
      }
      // Every keystroke sends the whole current text to the view model; empty text is forwarded as
      // an empty string.
      addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          viewModel.onQueryTextChanged(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
      })
    }
    rvPickups.apply {
      layoutManager = LinearLayoutManager(getRequiredContext())
      adapter = PickupItemsAdapter(object : PickupItemsAdapter.OnPickupClickListener {
        override fun onPickupClick(item: PickupItem) {
          viewModel.onAdapterAction(PickupsListAction.OnPickupClick(item))
        }
      })
    }

    fabMyLocation.apply {
      isVisible = mapVisible
      setOnDebouncedClickListener {
        // Emitting here lets the user-location observer animate to the user again even when the
        // location itself has not changed.
        myLocationClicks.value = Unit
        requestLocation()
      }
    }
  }

  private fun setMapMode(isMapMode: Boolean) = with(binding) {
    if (isMapMode) {
      etSearch.apply {
        hideKeyboard()
        clearFocus()
      }
    } else {
      etSearch.requestFocus()
    }
    // The map item is offered only in list mode and only when Play services are present, matching
    // the check in setupViews.
    rvPickups.isVisible = !isMapMode
    vMenuItemList.isVisible = isMapMode
    vMenuItemMap.isVisible = !isMapMode && requireContext().isGmsAvailable()
    fcvMap.isVisible = isMapMode
    fabMyLocation.isVisible = isMapMode
    if (isMapMode) {
      // The map fragment is added once with a fixed start camera; later calls reuse the one
      // already in the container instead of stacking a new map.
      val supportMapFragment = if (childFragmentManager.findFragmentById(R.id.fcv_map) == null) {
        val mapFragment: SupportMapFragment = SupportMapFragment.newInstance(
          GoogleMapOptions().camera(
            CameraPosition.fromLatLngZoom(
              LatLng(
                49.0272,
                31.4827
              ), 4.75F
            )
          )
        )
        childFragmentManager.beginTransaction().apply {
          add(R.id.fcv_map, mapFragment)
          commit()
        }
        mapFragment
      } else {
        childFragmentManager.findFragmentById(R.id.fcv_map) as SupportMapFragment
      }
      supportMapFragment.getMapAsync { map ->
        map.apply {
          setOnMapLoadedCallback {
            // Pushes the map's visible area below the app bar; for example, an app bar of 168 px
            // with the list at 0 px gives a top padding of 168 plus the m_8 gap.
            val topPadding = appBar.height - rvPickups.height
            val gap = resources.getDimensionPixelSize(R.dimen.m_8)
            setPadding(
              gap,
              gap + topPadding,
              gap,
              0
            )
            // Identity comparison keeps a repeated load of the same map from re-running the
            // cluster setup observer.
            if (mapReadyLiveData.value !== this) mapReadyLiveData.value = this
            viewModel.onMapReady()
          }
          setOnCameraMoveStartedListener { userMovedCamera = true }
        }
      }
    }
  }

  /**
   * With permission and location on, the fix comes back through onLocationFound or
   * onLocationError. With location off, the button is hidden and a dialog offers system location
   * settings. Without permission, the rationale dialog is shown if Android asks for one, otherwise
   * the system prompt.
   */
  private fun requestLocation() {
    with(getRequiredContext()) {
      if (hasPermissions(ACCESS_FINE_LOCATION)) {
        if (isLocationEnabled) locationProvider.requestLocation(::onLocationFound, ::onLocationError)
        else {
          binding.fabMyLocation.hideInvisible()
          MaterialAlertDialogBuilder(this)
            .setTitle(R.string.location_switched_off)
            .setMessage(R.string.location_switch_on_manually)
            .setPositiveButton(R.string.allow) { _, _ ->
              this@PickupsFragment.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(R.string.dont_allow, null)
            .show()
        }
      } else {
        if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
          navigate(NeedPermissionsDialog.directionsFor(listOf(ACCESS_FINE_LOCATION)))
        } else {
          locationPermissionLauncher.launch(ACCESS_FINE_LOCATION)
        }
      }
    }
  }

  private fun setupMapControls(mapView: GoogleMap) {
    // Turns on the user's location dot but hides the built-in button, because fabMyLocation
    // performs that role.
    mapView.isMyLocationEnabled = true
    mapView.uiSettings.apply {
      isMyLocationButtonEnabled = false
    }
  }

  private fun onLocationFound(location: Location) {
    viewModel.onLocationChanged(location)
  }

  private fun onLocationError(source: LocationClient.LocationSource) {
    // Only NO_SERVICES gets its own message; every other source is reported with the timeout text.
    val resId = if (source == LocationClient.LocationSource.NO_SERVICES) {
      R.string.position_cannot_be_determined_no_services
    } else {
      R.string.position_cannot_be_determined_timeout
    }
    viewModel.onLocationNotFound(resId)
  }

  private fun getPickupsAdapter() = (binding.rvPickups.adapter as PickupItemsAdapter)

  private fun observeViewModel() = with(viewModel) {
    // The "not found" label appears only when the list is empty and the search field holds text,
    // so an empty result with no query shows neither the list nor the label.
    listItems.observe(viewLifecycleOwner) {
      getPickupsAdapter().submitList(it)
      with(binding) {
        rvPickups.isVisible = it.isNotEmpty()
        tvPickupsNotFound.isVisible = it.isEmpty() && etSearch.getTextOrEmpty().length > 0
      }
    }
    loading.observe(viewLifecycleOwner) { isMapMode -> setMapMode(isMapMode) }

    mapReadyLiveData.observe(viewLifecycleOwner) { map ->
      clusterManager = ClusterManager(context, map)
      clusterManager.setRenderer(PickupClusterRenderer(getRequiredContext(), map, clusterManager))
      // Tapping a single marker centres it over 300 ms and opens the pickup info whichever of the
      // two completion callbacks startUpdate runs.
      clusterManager.setOnClusterItemClickListener { item ->
        userMovedCamera = true
        val cameraUpdate = CameraUpdateFactory.newLatLng(
          LatLng(item.pickup.latitude, item.pickup.longitude)
        )
        map.startUpdate(
          cameraUpdate,
          300,
          { viewModel.showPickupInfo(item.pickup) },
          { viewModel.showPickupInfo(item.pickup) }
        )
        true
      }
      // Tapping a cluster zooms so every pickup in it fits inside bounds padded by m_22.
      clusterManager.setOnClusterClickListener { cluster ->
        map.startUpdate(
          CameraUpdateFactory.newLatLngBounds(
            LatLngBounds.builder().apply {
              for (item in cluster.items) {
                include(item.getPosition())
              }
            }.build(),
            resources.getDimensionPixelOffset(R.dimen.m_22)
          ),
          300
        )
        true
      }
      map.setOnCameraMoveStartedListener {
        userMovedCamera = true
      }
      map.setOnCameraIdleListener(clusterManager)
      map.setOnMarkerClickListener(clusterManager)
    }

    // map pickups
    mapPickups.combineLatest(mapReadyLiveData).observe(viewLifecycleOwner) { (pickups, map) ->
      clusterManager.clearItems()
      val latLngs = mutableListOf<LatLng>()
      for (pickup in pickups) {
        latLngs.add(toLatLng(pickup))
        clusterManager.addItem(PickupClusterItem(pickup))
      }
      clusterManager.cluster()
      if (latLngs.size == 1) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.first(), 15F))
      } else if (latLngs.size > 1) {
        val bounds = LatLngBounds.Builder().apply {
          latLngs.forEach { include(it) }
        }.build()
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelOffset(R.dimen.m_22))
        map.animateCamera(cu)
      }
    }

    // map pickups + user location
    mapPickups.combine(userLocation, mapReadyLiveData)
      .observe(viewLifecycleOwner) { (pickups, userPosition, map) ->
        setupMapControls(map)
        if (userMovedCamera) {
          return@observe
        }
        // Only pickups within 10 km of the user are fitted with the user's own position; one 12 km
        // away is left out, and if none qualify the camera does not move.
        val latLngs = pickups
          .asSequence()
          .map { toLatLng(it) }
          .filter { isWithinRadius(userPosition, it) }
          .toList()
        if (latLngs.isNotEmpty()) {
          val bounds = LatLngBounds.Builder().apply {
            include(userPosition)
            latLngs.forEach { include(it) }
          }.build()
          val cu = CameraUpdateFactory.newLatLngBounds(bounds, resources.getDimensionPixelOffset(R.dimen.m_22))
          map.animateCamera(cu)
        }
      }

    // user location
    userLocation.combine(mapReadyLiveData, myLocationClicks)
      .observe(viewLifecycleOwner) { (userLocation, map) ->
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 15F))
      }
  }

  private fun toLatLng(it: Pickup): LatLng = LatLng(it.latitude, it.longitude)
  /**
   * SphericalUtil measures great-circle distance in metres, so the limit is 10 km inclusive.
   */
  private fun isWithinRadius(center: LatLng, position: LatLng) = SphericalUtil.computeDistanceBetween(center, position) <= 10_000.0

  class PickupClusterItem(val pickup: Pickup) : ClusterItem {
    /**
     * Computed once at construction, so the marker keeps the coordinates the pickup had at that
     * time.
     */
    private val position = LatLng(pickup.latitude, pickup.longitude)

    override fun getSnippet(): String? = null
    fun getZIndex(): Float? = 0F
    override fun getTitle() = pickup.address
    override fun getPosition(): LatLng = position
  }

  class PickupClusterRenderer(
    context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<PickupClusterItem>
  ) : DefaultClusterRenderer<PickupClusterItem>(context, map, clusterManager) {

    /**
     * One view and one generator are shared by all markers; each item rebinds the view before
     * makeIcon turns it into a bitmap.
     */
    private val iconView = PriceTagView(context)
    private val iconGenerator = IconGenerator(context).apply { setBackground(null) }

    private val defaultColor: Int = context.getColorCompat(R.color.black)

    /**
     * Lowercased once per renderer and shown for pickups whose discounted delivery cost is exactly
     * zero.
     */
    private val lowerCaseLabel = context.getString(R.string.free).lowercase()

    override fun onBeforeClusterItemRendered(
      item: PickupClusterItem,
      options: MarkerOptions
    ) {
      with(item) {
        // A missing cost gives an empty price tag, zero gives the free label, and any other value
        // is formatted; a null autonomous flag counts as false when picking the icon.
        val cost = pickup.deliveryCost?.costWithDiscount
        val icon = pickup.iconType
        val discount = pickup.autonomous ?: false
        val price = when {
          cost == null -> ""
          cost == 0.0 -> lowerCaseLabel
          else -> cost.formatPrice()
        }
        iconView.bindPrice(price, icon.getDeliveryIcon(discount))
      }
      iconGenerator.setContentView(iconView)
      options.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
    }

    /**
     * Every cluster size uses the same black colour, so cluster bubbles do not change colour as
     * they grow.
     */
    override fun getColor(clusterSize: Int): Int = defaultColor
  }

  private fun registerApplicationDetailsLauncher() {
    applicationDetailsLauncher = registerStartActivityResult(::onApplicationDetailsResult)
  }

  private fun onApplicationDetailsResult(result: ActivityResult) {}

  private fun setupFragmentResultListeners() {
    setFragmentResultListener("PICKUPS_INFO_DIALOG", ::onPickupInfoResult)
    setFragmentResultListener("NEED_PERMISSIONS_DIALOG", ::onNeedPermissionsResult)
  }

  /**
   * Navigates up from the info dialog first, then forwards the chosen id; a result without an id
   * only closes the dialog.
   */
  private fun onPickupInfoResult(requestCode: String, data: Bundle) {
    val pickupId = data.getString("pickup_id")
    findNavController().navigateUpIfPossible()
    pickupId?.let { viewModel.onPickupSelected(pickupId) }
  }

  /**
   * Opens this app's system settings page only when the permission dialog reports that its
   * settings button was pressed; the launcher's result is ignored.
   */
  private fun onNeedPermissionsResult(requestCode: String, data: Bundle) {
    if (data.getBoolean("to_settings_clicked", false)) {
      applicationDetailsLauncher.launch(getRequiredContext().appSettingsIntent())
    }
  }

  companion object {
    /**
     * The default screen name is the one onUnhandledEvent checks to tell the info dialog it was
     * opened from checkout.
     */
    fun getDirections(
      screenName: String = "checkout_delivery_pickup"
    ): NavDirections = DeliveryFragmentDirections.actionDeliveryFragmentToPickupsMapFragment(screenName)
  }
}
