/*
 * Shows one pickup point: its title with the user's locality, address, schedule, comment, photo
 * pager, service chips, a collapsible description and a map marker. Each view property looks its
 * view up through requireView on every access, and the ShopDetailsViewModel LiveData drive all the
 * binding. Pickup paired with the locality title fills the text, photos and chips, while pickup
 * paired with mapLiveData places the marker. mapLiveData is set only after the map reports it has
 * loaded. Tapping the read-full link calls viewModel.expand, and the description is then bound
 * again from descriptionState.
 */
package ua.com.eldera.shop.screen.information.shops.details

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.combineLatest
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.dp
import ua.com.eldera.shop.utils.exts.getBitmapDescriptor
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getColorStateListCompat
import ua.com.eldera.shop.utils.exts.isMapAvailable
import ua.com.eldera.shop.utils.exts.navigateToShops
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.utils.exts.view.applyDefaults
import ua.com.eldera.shop.utils.exts.view.disableItemAnimations
import ua.com.eldera.shop.utils.exts.view.recyclerViewOf
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener

class ShopDetailsFragment : BaseViewModelFragment<ShopDetailsViewModel>(R.layout.fragment_shop_details, R.id.shopDetailsFragment, "ShopDetails") {

    override val viewModel by viewModels<ShopDetailsViewModel>()

    /**
     * The cast holds only after setupViews has set a PhotosAdapter on the pager, so this must not
     * be read before then.
     */
    private val photosAdapter get() = photosPager.adapter as PhotosAdapter

    /**
     * Empty until configureMap runs after the map has loaded; observeLiveData pairs it with
     * pickup, and that pair feeds bindMap.
     */
    private val mapLiveData = MutableLiveData<GoogleMap>()

    /**
     * None of these lookups is cached: each access searches the view tree again and throws if the
     * fragment has no view.
     */
    private val addressView: TextView get() = requireView().findViewById(ViewIds.address)
    private val allShopsButton: Button get() = requireView().findViewById(ViewIds.allShops)
    private val commentView: TextView get() = requireView().findViewById(ViewIds.comment)
    private val descriptionView: TextView get() = requireView().findViewById(ViewIds.description)
    private val descriptionTitleView: TextView get() = requireView().findViewById(ViewIds.descriptionTitle)
    private val mapContainerView: FragmentContainerView get() = requireView().findViewById(ViewIds.map)
    private val mapTouchOverlay: View get() = requireView().findViewById(ViewIds.mapOverlay)
    private val navigateView: ImageView get() = requireView().findViewById(ViewIds.navigate)
    private val photosPager: ViewPager2 get() = requireView().findViewById(ViewIds.photos)
    private val photosContainer: MaterialCardView get() = requireView().findViewById(ViewIds.photosContainer)
    private val photosIndicator: TabLayout get() = requireView().findViewById(ViewIds.photosIndicator)
    private val scheduleView: TextView get() = requireView().findViewById(ViewIds.schedule)
    private val scheduleTitleView: TextView get() = requireView().findViewById(ViewIds.scheduleTitle)
    private val scrollView: NestedScrollView get() = requireView().findViewById(ViewIds.scroll)
    private val servicesGroup: ChipGroup get() = requireView().findViewById(ViewIds.services)
    private val servicesTitleView: TextView get() = requireView().findViewById(ViewIds.servicesTitle)
    private val titleView: TextView get() = requireView().findViewById(ViewIds.title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come first, because bindPickup reads photosAdapter, which setupViews
        // installs.
        setupViews()
        observeLiveData()
    }

    private fun observeLiveData() {
        viewModel.pickup.combineLatest(viewModel.localityTitle).observe(viewLifecycleOwner, ::bindPickup)
        viewModel.pickup.combineLatest(mapLiveData).observe(viewLifecycleOwner, ::bindMap)
        viewModel.descriptionState.observe(viewLifecycleOwner, ::bindDescription)
    }

    /**
     * The Boolean is the collapsed flag from the view model, which is true only for descriptions
     * longer than 600 characters before expand is called. Empty text hides both the title and the
     * body.
     */
    private fun bindDescription(it: Pair<String, Boolean>) {
        val (text, collapsed) = it
        var description: CharSequence = text
        descriptionTitleView.isVisible = description.isNotEmpty()
        descriptionView.isVisible = description.isNotEmpty()
        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
        if (collapsed) {
            val expandClickableSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    viewModel.expand()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ctx.getColorCompat(R.color.rozetka_green)
                    ds.isUnderlineText = false
                }
            }
            // A collapsed 1000-character description shows its first 300 characters, then an
            // ellipsis and a space, then the read-full string in upper case.
            description = SpannableBuilder()
                .append(text.take(300))
                .append("\u2026 ")
                .setSpan(expandClickableSpan)
                .setSpan(StyleSpan(Typeface.BOLD))
                .append(ctx.getString(R.string.shop_details_read_full).uppercase(Locale.getDefault()))
                .build()
        }
        descriptionView.text = description
    }

    /**
     * Rebinds every field each time pickup or the locality title emits; a null or empty schedule,
     * comment or attribute list hides the matching views.
     */
    private fun bindPickup(it: Pair<Pickup, String>) {
        val (pickup, city) = it
        titleView.text = "${pickup.title}, $city"
        addressView.text = pickup.address
        navigateView.setOnSafeClickListener { ctx.openMap(pickup.latitude, pickup.longitude) }
        // The map container is shown only when isMapAvailable reports true, whatever the pickup
        // holds.
        mapContainerView.isVisible = ctx.isMapAvailable()
        allShopsButton.text = getString(R.string.shop_details_all_shops)
        scheduleTitleView.isVisible = !pickup.schedule.isNullOrEmpty()
        scheduleView.isVisible = !pickup.schedule.isNullOrEmpty()
        scheduleView.text = pickup.schedule
        commentView.isVisible = !pickup.comment.isNullOrEmpty()
        commentView.text = pickup.comment
        val photos = pickup.photos
        photosContainer.isVisible = photos.isNotEmpty()
        // With exactly one photo, overscroll is turned off because there is nothing to swipe to;
        // the indicator appears only for two or more photos.
        photosPager.recyclerViewOf.overScrollMode =
            if (photos.size == 1) RecyclerView.OVER_SCROLL_NEVER else RecyclerView.OVER_SCROLL_ALWAYS
        photosAdapter.setPhotos(photos)
        photosIndicator.isVisible = photos.size > 1
        servicesTitleView.isVisible = !pickup.attributes.isNullOrEmpty()
        servicesGroup.isVisible = !pickup.attributes.isNullOrEmpty()
        // Each attribute becomes a non-clickable chip appended to servicesGroup, and the chips are
        // styled in code rather than from a layout.
        pickup.attributes?.forEach { attribute ->
            val chip = Chip(ctx)
            chip.applyDefaults()
            chip.text = attribute.title
            chip.setTextColor(ctx.getColorCompat(R.color.rozetka_black))
            chip.setTextSize(COMPLEX_UNIT_PX, chip.resources.getDimension(R.dimen.sp_16))
            chip.isClickable = false
            chip.chipStrokeColor = ctx.getColorStateListCompat(R.color.black_10)
            chip.chipStrokeWidth = 1.dp.toFloat()
            chip.chipBackgroundColor = ctx.getColorStateListCompat(android.R.color.white)
            chip.setEnsureMinTouchTargetSize(false)
            chip.chipStartPadding = chip.resources.getDimension(R.dimen.dp_16)
            chip.chipEndPadding = chip.resources.getDimension(R.dimen.dp_16)
            chip.minHeight = 40.dp
            chip.gravity = Gravity.CENTER_VERTICAL
            servicesGroup.addView(chip)
        }
    }

    /**
     * Adds a marker at the pickup's coordinates and animates the camera to zoom 16 over 200 ms.
     */
    private fun bindMap(it: Pair<Pickup, GoogleMap>) {
        val (pickup, map) = it
        val icon = ctx.getBitmapDescriptor(R.drawable.ic_marker_rozetka)
        val latLng = LatLng(pickup.latitude.toDouble(), pickup.longitude.toDouble())
        map.addMarker(MarkerOptions().position(latLng).icon(icon))
        val zoomLevel = 16f
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel),
            200,
            object : GoogleMap.CancelableCallback {
                // When the animation finishes, the container's foreground becomes transparent; if
                // it is cancelled, the foreground stays as it was.
                override fun onFinish() {
                    mapContainerView.foreground = ColorDrawable(ctx.getColorCompat(android.R.color.transparent))
                }

                override fun onCancel() {}
            }
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        toolbarTitleRes = R.string.shop_info

        // The cast assumes the layout hosts a SupportMapFragment under this id; anything else
        // throws here.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.shop_details_fc_map) as SupportMapFragment
        supportMapFragment.getMapAsync { map -> onMapReady(map) }

        // Keeps the scroll view from stealing touches while the map is dragged
        mapTouchOverlay.setOnTouchListener { _, event ->
            when (event.action) {
                // DOWN and MOVE return false, so the touch also goes on to the map below. UP
                // returns true and lets the scroll view intercept again. Any other action is
                // consumed without changing interception.
                MotionEvent.ACTION_DOWN -> {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_MOVE -> {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    false
                }

                MotionEvent.ACTION_UP -> {
                    scrollView.requestDisallowInterceptTouchEvent(false)
                    true
                }

                else -> true
            }
        }

        allShopsButton.setOnSafeClickListener { findNavController().navigateToShops() }

        photosPager.adapter = PhotosAdapter()
        photosPager.recyclerViewOf.disableItemAnimations()
        // The configure callback is empty, so the mediator adds one blank tab per pager page.
        TabLayoutMediator(photosIndicator, photosPager) { _, _ -> }.attach()
    }

    /**
     * configureMap waits for the map's loaded callback, so the marker cannot be placed before the
     * map has loaded.
     */
    private fun onMapReady(map: GoogleMap) {
        map.setOnMapLoadedCallback { configureMap(map) }
    }

    /**
     * Turns off the map toolbar, compass and zoom controls before publishing the map, so bindMap
     * always gets a map that is already configured.
     */
    private fun configureMap(map: GoogleMap) = with(map) {
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isCompassEnabled = false
        uiSettings.isZoomControlsEnabled = false
        mapLiveData.value = map
    }
}
