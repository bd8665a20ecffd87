/*
 * Shows one pickup shop's details: title with city, address, regular and holiday schedules, a
 * photo pager, service chips, an HTML description and a Google map with a marker. setupViews
 * prepares the views and starts loading the map, then observeViewModel re-runs bindState on every
 * state the view model publishes. The GoogleMap reaches the map LiveData only after it has loaded
 * and been configured, so updateMap, which gets the state paired with the map, cannot place a
 * marker earlier. Read-more clicks go to the view model, and createDirections builds the argument
 * bundle used to open this screen.
 */
package ua.com.eldera.shop.ui.information.shops.details

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import viewbinding.viewBinding
import app.ui.ext.addTouchAndScrollListener
import app.ui.ext.applyCustomFont
import app.ui.ext.getRequiredContext
import app.ui.ext.recyclerView
import app.ui.ext.setHtmlWithLinks
import app.ui.ext.setOnDebouncedClickListener
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentShopDetailsBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.getColorStateList
import ua.com.eldera.shop.util.ext.isGmsAvailable
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.util.ext.vectorToBitmapDescriptor
import kotlin.Pair

class ShopDetailsFragment : HiltShopDetailsFragment(R.layout.fragment_shop_details, R.id.information, "shop_details") {
    override val viewModel: ShopDetailsViewModel by viewModels()
    private val binding by viewBinding(FragmentShopDetailsBinding::bind)

    /**
     * Stays empty until setupMapUi publishes the loaded map, which holds back the state-and-map
     * pairing used for the marker.
     */
    private val map = MutableLiveData<GoogleMap>()
    /**
     * The cast only holds once setupViews has installed an ImageListAdapter, so bindState must not
     * run before setupViews.
     */
    private val photosAdapter: ImageListAdapter
        get() = binding.vpPhotos.adapter as ImageListAdapter

    fun isDescriptionExpanded(): Boolean {
        return expanded
    }

    private var expanded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews comes before observeViewModel so the photo adapter and listeners exist before
        // any state is bound.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every emission rebinds the whole screen, so bindState resets each view rather than
        // relying on earlier values.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { bindState(it) }

        viewModel.stateLiveData.combineLatest(map).observe(viewLifecycleOwner) { updateMap(it) }
    }

    private fun bindState(state: ShopDetailsViewModel.UiState) {
        binding.run {
            val shop = state.pickup

            // For a shop titled Central in the city Lviv this reads "Central, Lviv".
            stockText.text = listOf(shop?.title, state.cityTitle).joinToString(", ")
            subtitleText.text = shop?.address
            // The listener is set again on each bind so it captures the current shop.
            ivNavigate.setOnDebouncedClickListener {
                openMapDirections(shop, it)
            }
            fcvMap.isGone = !getRequiredContext().isGmsAvailable()
            // Comparing with true treats a missing shop the same as a non-autonomous one.
            includedState.root.isVisible = shop?.autonomous == true
            bAllShops.setText(R.string.all_shops_title_alt)

            val schedule = shop?.schedule

            // Title and text are shown or hidden together, and a null schedule counts as empty.
            tvScheduleTitle.isVisible = !schedule.isNullOrEmpty()
            tvSchedule.isVisible = !schedule.isNullOrEmpty()
            tvSchedule.text = schedule

            // A missing holiday list becomes empty, which hides the holiday block.
            val holidays = shop?.holidaySchedule ?: emptyList()

            tvHolidaySchedule.isVisible = holidays.isNotEmpty()
            // The heading comes first and the entries follow, each separated by a blank line; two
            // entries give heading, blank, entry one, blank, entry two.
            val holidayText = mutableListOf(getString(R.string.shop_holiday_title))
            holidayText.addAll(holidays)
            tvHolidaySchedule.text = holidayText.joinToString("\n\n")
            val photos = shop?.photos ?: emptyList()

            cvPhotos.isVisible = photos.isNotEmpty()
            // With a single photo there is nothing to swipe to, so the overscroll effect is
            // switched off.
            vpPhotos.recyclerView.overScrollMode = if (photos.size == 1) {
                View.OVER_SCROLL_NEVER
            } else {
                View.OVER_SCROLL_ALWAYS
            }
            photosAdapter.setItems(photos)
            // The page indicator only appears when there is more than one photo to page through.
            tlPhotosIndicator.isVisible = photos.size > 1

            val attributes = shop?.attributes

            tvServicesTitle.isVisible = attributes != null && attributes.isNotEmpty()
            cgServices.isVisible = attributes != null && attributes.isNotEmpty()
            // Old chips are cleared first so rebinding with a new state does not stack duplicates.
            cgServices.removeAllViews()
            if (attributes != null) {
                for (attribute in attributes) {
                    // Each chip is built as a non-clickable label; because the minimum touch
                    // target is turned off, the 40dp minimum height set below governs its size.
                    val chip = Chip(getRequiredContext())
                    chip.applyCustomFont()
                    chip.text = attribute.title
                    chip.setTextColor(getColor(getRequiredContext(), R.color.gray_700))
                    chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, chip.resources.getDimension(R.dimen.text_size_14))
                    chip.isClickable = false
                    chip.chipStrokeColor = getColorStateList(getRequiredContext(), R.color.gray_100)
                    chip.chipStrokeWidth = 1.dpToPx().toFloat()
                    chip.chipBackgroundColor = getColorStateList(getRequiredContext(), R.color.white)
                    chip.setEnsureMinTouchTargetSize(false)
                    chip.chipStartPadding = chip.resources.getDimension(R.dimen.spacing_10)
                    chip.chipEndPadding = chip.resources.getDimension(R.dimen.spacing_10)
                    chip.minHeight = 40.dpToPx()
                    chip.gravity = Gravity.CENTER_VERTICAL
                    binding.cgServices.addView(chip)
                }
            }

            // A null description becomes empty, which hides both the description title and its
            // text.
            val description: String = shop?.description ?: ""

            tvDescriptionTitle.isVisible = description.isNotEmpty()
            cvExpand.isVisible = state.showReadMore
            tvDescription.isVisible = description.isNotEmpty()

            // While read-more is shown, only the first 300 characters are passed in; a
            // 1000-character description shows 300. Link clicks go to openLink.
            tvDescription.setHtmlWithLinks(
                if (state.showReadMore) description.take(300) else description,
                ContextCompat.getColor(getRequiredContext(), R.color.red)
            ) {
                openLink(it)
            }
            showErrorState(state.errorType)
        }
    }

    private fun openMapDirections(pickup: ShopPickup?, view: View) {
        // A null pickup does nothing, so the navigate icon is inert until a shop is loaded.
        pickup?.let { getRequiredContext().openMap(it.latitude, it.longitude) }
    }

    private fun updateMap(pair: Pair<ShopDetailsViewModel.UiState, GoogleMap>) {
        val state = pair.first
        val map = pair.second
        val pickup = state.pickup
        pickup?.let {
            // Autonomous shops get a battery marker and other shops a home marker.
            val markerDrawableRes = if (it.autonomous) R.drawable.ic_battery else R.drawable.ic_home
            val icon = getRequiredContext().vectorToBitmapDescriptor(markerDrawableRes)
            val latLng = LatLng(it.latitude, it.longitude)
            val options = MarkerOptions().position(latLng).icon(icon)
            map.addMarker(options)
            // Zooms to level 16 over 200 ms; the container's foreground only turns transparent
            // once the animation finishes, and a cancelled animation leaves it as it was.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f), 200, object : GoogleMap.CancelableCallback {
                override fun onCancel() {}

                override fun onFinish() {
                    binding.fcvMap.foreground = ColorDrawable(getColor(getRequiredContext(), android.R.color.transparent))
                }
            })
        }
    }

    private fun setupViews() {
        setTitle(R.string.title_shop_info)
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map is handed on only after it has finished loading, not as soon as the async
        // callback arrives.
        mapFragment.getMapAsync { map ->
            map.setOnMapLoadedCallback {
                setupMapUi(map)
            }
        }
        // The local copy is captured by the touch listener below.
        val binding = binding
        // Stops the scroll view from taking over gestures made on the map
        binding.divider.setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                // Returning false on down and move lets the events carry on to the map while the
                // scroll view is told not to intercept.
                MotionEvent.ACTION_DOWN -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }
                MotionEvent.ACTION_MOVE -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }
                // On release the scroll view may intercept again, and the event is consumed.
                MotionEvent.ACTION_UP -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(false)
                    true
                }
                else -> {
                    // Other actions are consumed without changing the intercept flag.
                    true
                }
            }
        }
        binding.bAllShops.setOnDebouncedClickListener {
            // Goes back up the navigation stack rather than opening a new destination.
            navigateToAllShops(it)
        }
        binding.cvExpand.setOnDebouncedClickListener {
            toggleExpanded(it)
        }
        binding.vpPhotos.apply {
            // Installing the adapter here is what makes the photosAdapter getter valid.
            adapter = ImageListAdapter()
            recyclerView.addTouchAndScrollListener()
        }
        // Needed so link spans in the description respond to taps.
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()
        // The mediator adds one tab per pager page and keeps the selection in sync; it has no
        // effect until attach is called.
        TabLayoutMediator(binding.tlPhotosIndicator, binding.vpPhotos) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }.attach()
    }

    private fun setupMapUi(map: GoogleMap) {
        val ui = map.uiSettings
        ui.isMapToolbarEnabled = false
        ui.isCompassEnabled = false
        ui.isZoomControlsEnabled = false
        // The map is published only after its controls are disabled, so updateMap always works on
        // a configured map.
        this.map.value = map
    }

    private fun navigateToAllShops(view: View) {
        findNavController().navigateUpIfPossible()
    }

    private fun toggleExpanded(view: View) {
        // The view model publishes a new state whose showReadMore flag decides whether the
        // description is cut to 300 characters.
        viewModel.onReadMoreClicked()
    }

    // Tabs only serve as a page indicator and need no setup
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }

    companion object {
        /**
         * createDirections stores its arguments in the bundle under these keys.
         */
        private const val ARG_PICKUP_ID = "pickupId"
        private const val ARG_UTM_TAGS = "ARG_UTM_TAGS"
        private const val ARG_PICKUP = "pickup"
        private const val ARG_CITY_TITLE = "city_title"

        /**
         * Nullable arguments are stored as null values; bundleOf throws IllegalArgumentException
         * for a value type it cannot put in a Bundle, so ShopPickup and UtmTags must be of a
         * supported kind.
         */
        fun createDirections(pickupId: String, pickup: ShopPickup?, cityTitle: String?, utmTags: UtmTags?): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.shopDetailsFragment,
                bundleOf(
                    ARG_PICKUP_ID to pickupId,
                    ARG_PICKUP to pickup,
                    ARG_CITY_TITLE to cityTitle,
                    ARG_UTM_TAGS to utmTags
                )
            )
        }
    }
}
