/*
 * Shows offers side by side as columns that scroll horizontally. There is a header list of offer
 * cards, a seller row, and one row per characteristic, and all of them are kept at the same
 * horizontal offset. Touches on the overlay and on the vertical scroll view go through one gesture
 * detector, which decides for each gesture whether it is horizontal or vertical. Horizontal motion
 * is replayed onto every list from collectLists, and on release the lists fling toward a column
 * boundary. The app bar's collapse offset drives the header alpha and the adapter's scroll
 * progress, and view model state and events rebuild the rows or open dialogs and tabs.
 */
package ua.com.eldera.shop.screen.comparison

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.screen.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.ui.view.FlingRecyclerView
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.maxColumns
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.normalize
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.setViewResultListener
import ua.com.eldera.shop.utils.exts.view.mutateLayoutParams

class ComparisonFragment : BaseViewModelFragment<ComparisonViewModel>(
    R.layout.fragment_comparison,
    R.id.comparison,
    "Compare"
) {
    companion object {
        /**
         * Builds a navigation action to this screen that carries a section id under the
         * "section_id" key.
         */
        fun actionWithSection(sectionId: Int): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.action_global_comparison,
                bundleOf("section_id" to sectionId)
            )
        }

        /**
         * Builds a navigation action that carries the offer ids and optional UTM tags, under the
         * "offers_ids" and "utmTags" keys.
         */
        fun actionWithOffers(offersIds: List<Int>, utmTags: UtmTags? = null): NavDirections {
            return NavigationDirectionsWrapper(
                R.id.action_global_comparison,
                bundleOf(
                    "offers_ids" to offersIds,
                    "utmTags" to utmTags
                )
            )
        }
    }

    /**
     * Horizontal gap cut from each column when more offers exist than fit on screen, and zero
     * otherwise. The snap step on release is columnWidth minus this value.
     */
    private var sidePadding: Int = 0
    /**
     * Minimum collapsing toolbar height in pixels, read in initViews and passed to the offers
     * adapter, so initViews must run before the adapter is created.
     */
    private var headMinHeight: Int = 0
    /**
     * Last vertical offset seen by the app bar listener. It is zero when the bar is fully expanded
     * and grows more negative as the bar collapses.
     */
    private var lastOffset = 0
    /**
     * Target state the app bar is animated to after a touch ends. It is taken from the direction
     * of the latest offset change and lives on the fragment, so it outlives the view.
     */
    private var appBarExpanded = true
    /**
     * True from down or move until up or cancel on the scroll view, so reaching the top during a
     * live drag does not force the bar open.
     */
    private var userTouching = false

    // 0 - not determined yet, -1 - horizontal gesture, 1 - vertical gesture
    private var scrollDirection = 0
    /**
     * Set once a horizontal fling has been dispatched, so the release handler does not add a snap
     * fling on top of it.
     */
    private var skipSnap = false

    /**
     * Width of one offer column in pixels. It is computed once in setupOffersAdapter and shared by
     * the offers, seller and characteristic adapters.
     */
    private var columnWidth = 0

    private var offersAdapter: ComparisonOffersAdapter? = null
    /**
     * Views added by buildCharacteristicRows, remembered so the next rebuild can remove them from
     * the layout.
     */
    private val titleViews = mutableListOf<TextView>()
    private val characteristicLists = mutableListOf<FlingRecyclerView>()
    /**
     * Created in initViews and attached in onStart, which runs after onViewCreated, so they are
     * initialized before first use.
     */
    private lateinit var onOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
    private lateinit var scrollListener: ScrollSyncListener

    /**
     * Seller row views at layout indexes 0 and 1, kept so buildSellerColumn can replace them on
     * each state.
     */
    private var sellerTitle: TextView? = null
    private var sellerList: FlingRecyclerView? = null

    override val viewModel: ComparisonViewModel by viewModels()

    /**
     * Registered in onCreate, so results from the wishlist chooser and the sort dialog are
     * delivered even when the view is recreated.
     */
    private fun registerFragmentResults() {
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID")
                .let(viewModel::onWishlistChosen)
        }
        // A bundle without a ComparisonSort under "sort" is ignored.
        setFragmentResultListener("comparison_sort_dialog") { _, bundle ->
            val sort = bundle
                .getSerializable("sort") as? ComparisonSort
                ?: return@setFragmentResultListener
            viewModel.onSortSelected(sort)
        }
    }

    private fun registerViewResults() {
        // A newly created wishlist is handled like a chosen one. If the parcelable or its id is
        // missing, nothing happens.
        setViewResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id
                ?.let(viewModel::onWishlistChosen)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        setTitle(R.string.comparison_title)
        headMinHeight = resources.getDimensionPixelOffset(R.dimen.comparison_head_min_height)
        // The collapsing toolbar stops at headMinHeight, so part of the offer header stays visible
        // when the bar is fully collapsed.
        findCollapsingToolbar().run {
            minimumHeight = headMinHeight
        }
        findOffersList().run {
            layoutManager = WrapContentLinearLayoutManager(fragmentContext()).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        // Restores the last expansion state when the view is recreated.
        findAppBarCompare().setExpanded(appBarExpanded)

        onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset != lastOffset) {
                // offsetMax is the collapse fraction from 0 to 1; for example, a range of 400 and
                // an offset of -200 give 0.5.
                val offsetMax = abs(verticalOffset) / appBarLayout.totalScrollRange.toFloat()
                // This uses a larger denominator, so with a range of 400, headMinHeight 100 and an
                // offset of -200 it gives 200/516, about 0.39. It stays below 1 inside the normal
                // offset range.
                val offset = abs(verticalOffset) / (appBarLayout.totalScrollRange + headMinHeight + 16).toFloat()
                val absOffsetInverse = 1 - offset
                offersAdapter?.setScrollProgress(offsetMax, if (absOffsetInverse > 0) offset else 0f)
                // True when the bar moved toward expanded. From -200 to -150, -200 < -151 gives
                // true; from -200 to -250, -200 < -251 gives false. Reaching 0 gives true from any
                // negative previous offset.
                appBarExpanded = lastOffset < (if (verticalOffset == 0) 0 else verticalOffset - 1)
                lastOffset = verticalOffset
                // The header fades out over the first half of the collapse: offsetMax 0.25 gives
                // alpha 0.5, and 0.5 or more gives 0.
                val headerAlpha = if (offsetMax > .5) 0f else 1 - offsetMax * 2
                findHeaderLayout().alpha = headerAlpha
            }
        }
        findAppBarCompare().addOnOffsetChangedListener(onOffsetChangedListener)

        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // The first fling or scroll of a gesture fixes its direction until the scroll
                // view's release resets it. A fling counts as horizontal only if its horizontal
                // velocity is more than twice its vertical velocity.
                if (scrollDirection == 0) scrollDirection = if (abs(velocityX / 2) > abs(velocityY)) -1 else 1
                if (scrollDirection == -1) {
                    skipSnap = true
                    // Velocity is negated because a leftward swipe has negative velocityX, while
                    // RecyclerView.fling needs a positive value to move content toward the end.
                    collectLists().forEach { it.fling(-velocityX.toInt(), 0) }
                    // Returning false makes both touch listeners return true, so horizontal
                    // gestures are consumed and never reach the scroll view.
                    return false
                }
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Scroll distances are old minus new finger position, so scrollBy(distanceX) moves
                // the content with the finger.
                if (scrollDirection == 0) scrollDirection = if (abs(distanceX) > abs(distanceY)) -1 else 1
                when (scrollDirection) {
                    -1 -> {
                        // Smooth scrolling is off during horizontal gestures and back on for
                        // vertical ones.
                        findScrollView().isSmoothScrollingEnabled = false
                        // Steps where the horizontal move is no more than half the vertical move
                        // are dropped while still keeping the gesture horizontal.
                        if (abs(distanceX) > abs(distanceY / 2)) {
                            collectLists().forEach { it.scrollBy(distanceX.toInt(), 0) }
                        }
                        return false
                    }
                    1 -> {
                        findScrollView().isSmoothScrollingEnabled = true
                    }
                }
                return true
            }
        }
        val gestureDetectorCompat = GestureDetectorCompat(fragmentContext(), gestureListener)

        // This listener snaps on release but does not reset scrollDirection or skipSnap. Only the
        // scroll view's release handler resets them.
        findTouchOverlay().setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP
                || event.action == MotionEvent.ACTION_CANCEL) {
                // snap all lists to the nearest column after a horizontal drag
                if (scrollDirection == -1 && !skipSnap && columnWidth - sidePadding > 0) {
                    val firstOffset = findOffersList().computeHorizontalScrollOffset()
                    // delta is how far the header list sits past a column boundary. For example,
                    // columnWidth 300 and sidePadding 36 give a step of 264, and an offset of 600
                    // gives a delta of 72.
                    val delta = firstOffset % (columnWidth - sidePadding)
                    if (delta != 0) {
                        collectLists().forEach {
                            // This value is used as a fling velocity. With a step of 264, delta 72
                            // gives -(132-72) = -60, back toward the earlier boundary, and delta
                            // 200 gives 68, toward the next boundary.
                            val distanceX = -((columnWidth - sidePadding) / 2 - delta)
                            it.fling(distanceX, 0)
                        }
                    }
                }
            }
            // The result is inverted: the gesture callbacks return false for horizontal gestures,
            // so the event is consumed, and true for vertical ones, so the view handles them.
            !gestureDetectorCompat.onTouchEvent(event)
        }
        findScrollView().setOnTouchListener { _, event ->
            val consumed = !gestureDetectorCompat.onTouchEvent(event)
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> userTouching = true
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    userTouching = false
                    // For gestures that are not horizontal, the bar settles to appBarExpanded 50
                    // ms after release, once the scroll view has processed the up event.
                    if (scrollDirection != -1) {
                        findAppBarCompare().postDelayed({
                            findAppBarCompare().setExpanded(appBarExpanded, true)
                        }, 50)
                    }
                    if (scrollDirection == -1 && !skipSnap && columnWidth - sidePadding > 0) {
                        val firstOffset = findOffersList().computeHorizontalScrollOffset()
                        val delta = firstOffset % (columnWidth - sidePadding)
                        if (delta != 0) {
                            collectLists().forEach {
                                val distanceX = -((columnWidth - sidePadding) / 2 - delta)
                                it.fling(distanceX, 0)
                            }
                        }
                    }
                    // Resetting here lets the next gesture pick its direction afresh. The overlay
                    // listener relies on this reset as well.
                    skipSnap = false
                    scrollDirection = 0
                }
            }
            consumed
        }
        findScrollView().setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY == 0 && oldScrollY > 0 && !userTouching) {
                    findAppBarCompare().setExpanded(true, true)
                }
            }
        )

        // Only the offers list carries the sync listener; the other lists follow it through
        // scrollBy.
        scrollListener = ScrollSyncListener()
        findOffersList().addOnScrollListener(scrollListener)

        findAppBarCompare().mutateLayoutParams<CoordinatorLayout.LayoutParams> {
            // Replaces the app bar behavior so that touches released on the bar itself also settle
            // it to appBarExpanded.
            behavior = AppBarTouchBehavior()
        }

        findBottomLayout().setOnClickListener { viewModel.showChooseSort() }
        findSwitchLayout().setOnClickListener { viewModel.toggleShowOnlyDifference() }
        findActionLayout().setOnClickListener { viewModel.showSection() }
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (state.offersItems.isNotEmpty()) {
                // The adapter is created once, so columnWidth is fixed by the first non-empty
                // offer count seen.
                setupOffersAdapter(state.offersItems.size)
                offersAdapter?.setItems(state.offersItems.toList())
                buildSellerColumn(state.offersItems)
            }
            findAppBarCompare().isVisible = state.offersItems.isNotEmpty()

            // Rows are rebuilt on every state, including empty ones. setShowAllParams must run
            // afterwards because it walks the rebuilt rows.
            buildCharacteristicRows(state.offersItems, state.offersCharacteristicsItems)
            setShowAllParams(state.showOnlyDifferenceBetweenOffers)
            findSubtitle().setText(state.sortingTextResId)
            showLoading(state.loadingType)
            showError(state.errorType)
        }

        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ComparisonViewModel.ComparisonEvent.ShowWishlist -> openWishlist(event.wishlistId)
                is ComparisonViewModel.ComparisonEvent.ShowChooseWishlist -> showChooseWishlistDialog()
                is ComparisonViewModel.ComparisonEvent.ShowChooseSort -> showSortDialog(event.sort)
                is ComparisonViewModel.ComparisonEvent.ShowSection -> openSectionMenu(event.sectionId)
            }
        }
    }

    private fun setupOffersAdapter(count: Int) {
        if (offersAdapter == null) {
            val maxColumns = fragmentContext().maxColumns()
            val screenWidth = fragmentContext().screenWidth()
            // Example with a 1080 px screen: 2 offers within maxColumns get 540 each. With 5
            // offers and maxColumns 3, columns are 360, sidePadding 36 and columnWidth 324, so
            // part of the next column shows.
            if (count <= maxColumns) {
                sidePadding = 0
                columnWidth = screenWidth / count
            } else {
                columnWidth = screenWidth / (maxColumns)
                sidePadding = screenWidth / 30
                columnWidth -= sidePadding
            }
            offersAdapter = ComparisonOffersAdapter(
                columnWidth,
                headMinHeight,
                object : ComparisonOffersAdapter.OfferListener {
                    override fun onCompareClick(offer: Offer, position: Int) {
                        viewModel.onCompareClick(offer, position)
                    }

                    override fun onDeleteClick(offer: Offer, position: Int) {
                        viewModel.onDeleteClick(offer)
                    }

                    override fun onWishClick(offer: Offer) {
                        viewModel.onWishClick(offer)
                    }

                    // Lets the adapter freeze and unfreeze layout of the offers list.
                    override fun onLayoutFrozen(source: Boolean) {
                        findOffersList().isLayoutFrozen = source
                    }

                    override fun onCartClick(offer: Offer) {
                        viewModel.onCartClick(offer)
                    }
                }
            )
        }
        // Reattaches the kept adapter when the view was recreated but the fragment instance
        // survived.
        if (findOffersList().adapter == null) findOffersList().adapter = offersAdapter
    }

    /**
     * On up or cancel, this animates the bar toward appBarExpanded before running the default
     * behavior.
     */
    private inner class AppBarTouchBehavior : AppBarLayout.Behavior() {
        override fun onTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            ev: MotionEvent
        ): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    findAppBarCompare().setExpanded(appBarExpanded, true)
                }
            }
            return super.onTouchEvent(parent, child, ev)
        }
    }

    // keeps all horizontal lists in sync while the user drags one of them
    private inner class ScrollSyncListener : RecyclerView.OnScrollListener() {
        private var isDragging: Boolean = false
        /**
         * Forwards deltas to every other list while isDragging is true. SETTLING does not reset
         * it, so forwarding continues through the fling after a drag until the list goes idle.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isDragging) {
                collectLists().forEach { if (it != recyclerView) it.scrollBy(dx, dy) }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> isDragging = false
                RecyclerView.SCROLL_STATE_DRAGGING -> isDragging = true
            }
        }
    }

    /**
     * Order is the offers list, then the seller list if it has been built, then the characteristic
     * rows. Snapping and flinging apply to all of them.
     */
    private fun collectLists(): List<FlingRecyclerView> {
        val lists = mutableListOf<FlingRecyclerView>()
        lists.add(findOffersList())
        sellerList?.let { lists.add(it) }
        lists.addAll(characteristicLists)
        return lists
    }

    private fun buildCharacteristicRows(
        offers: List<Offer>,
        characteristics: Map<Int, List<Characteristic>>
    ) {
        findLayout().run {
            val characteristicsOrder = mutableListOf<Characteristic>()
            // Merges the titles of all offers into one order, in key iteration order. Each new
            // title is inserted at its index in its own list, capped at the current size. Example:
            // A [Color, Weight] then B [Size, Color] gives [Size, Color, Weight].
            for (i in 0 until characteristics.size) {
                characteristics[characteristics.keys.elementAt(i)]?.let { chars ->
                    chars.forEachIndexed { k, it ->
                        if (!characteristicsOrder.any { cc -> cc.title == it.title }) {
                            characteristicsOrder.add(if (k > characteristicsOrder.size) characteristicsOrder.size else k, it)
                        }
                    }
                }
            }
            // Removes the views from the previous build before appending new rows after the seller
            // row.
            characteristicLists.forEach { removeView(it) }
            titleViews.forEach { removeView(it) }
            characteristicLists.clear()
            characteristicsOrder.forEach { characteristic ->
                val values = mutableListOf<String>()
                // Adds one value per offer in offer order, or "-" when the offer lacks that title.
                // An offer with no entry in the map adds no cell, so that row has fewer columns.
                offers.forEach { offer ->
                    val offerCharacteristics = characteristics[offer.id] ?: return@forEach
                    var currentIndex = -1
                    offerCharacteristics.forEach { offerCharacteristic ->
                        if (characteristic.title == offerCharacteristic.title) {
                            // When several entries share the title, the last match in the loop
                            // wins. indexOf then returns the first element equal to that entry.
                            currentIndex = offerCharacteristics.indexOf(offerCharacteristic)
                        }
                    }
                    if (currentIndex > -1) {
                        values.add(offerCharacteristics[currentIndex].value)
                    } else {
                        values.add("-")
                    }
                }
                val titleView = (View.inflate(fragmentContext(), R.layout.item_comparison_char_title, null) as TextView)
                    .apply {
                        // The title spans the full screen width, so it stays fixed while the value
                        // lists scroll under it.
                        layoutParams = LinearLayout.LayoutParams(
                            fragmentContext().screenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        text = characteristic.title.normalize()
                    }
                addView(titleView)
                titleViews.add(titleView)
                val itemView = (View.inflate(fragmentContext(), R.layout.item_comparison, null) as FlingRecyclerView)
                    .apply {
                        layoutManager = WrapContentLinearLayoutManager(fragmentContext()).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }
                        // Cells use columnWidth so they line up with the offer columns above.
                        adapter = CharacteristicValuesAdapter(
                            values,
                            columnWidth
                        )
                    }
                addView(itemView)
                characteristicLists.add(itemView)
            }
            isVisible = true
        }
    }

    private fun buildSellerColumn(offers: List<Offer>) {
        findLayout().run {
            removeView(sellerTitle)
            removeView(sellerList)
            sellerTitle = (View.inflate(fragmentContext(), R.layout.item_comparison_char_title, null) as TextView)
                .apply {
                    layoutParams = LinearLayout.LayoutParams(
                        fragmentContext().screenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setText(R.string.common_seller)
                }
            // Indexes 0 and 1 keep the seller row above all characteristic rows.
            addView(sellerTitle, 0)
            sellerList = (View.inflate(fragmentContext(), R.layout.item_comparison, null) as FlingRecyclerView)
                .apply {
                    layoutManager = WrapContentLinearLayoutManager(fragmentContext()).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                    adapter = SellerOffersAdapter(offers, columnWidth)
                }
            addView(sellerList, 1)
        }
    }

    /**
     * When show is true, this hides characteristic rows whose values are all equal, and when it is
     * false, it shows them again.
     */
    private fun setShowAllParams(show: Boolean) {
        val count = findLayout().childCount
        if (count > 0)
            for (i in 0 until count) {
                val view = findLayout().getChildAt(i)
                val adapter = ((view as? FlingRecyclerView)?.adapter)
                // Only characteristic rows whose values are all equal are toggled. The seller row uses
                // another adapter and always stays visible.
                if ((adapter as? CharacteristicValuesAdapter)?.hasDifference() == false) {
                    // Relies on each characteristic list being added directly after its title
                    // view.
                    val titleView = findLayout().getChildAt(i - 1)
                    if (show) {
                        view.visibility = View.GONE
                        titleView.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                        titleView.visibility = View.VISIBLE
                    }
                }
            }
        // The toggle label names the mode the next tap switches to.
        if (show) findDiffToggle().text = getString(R.string.comparison_all_params)
        else findDiffToggle().text = getString(R.string.comparison_diff)
    }

    private fun showSortDialog(sort: ComparisonSort?) {
        findNavController().navigateTo(ComparisonSortDialog.toDirections(sort))
    }

    private fun showChooseWishlistDialog() {
        findNavController().navigateTo(ChooseWishlistDialog.createDirections())
    }

    /**
     * Opens the wishlist in the wishlists tab through MainActivity instead of this fragment's nav
     * controller.
     */
    private fun openWishlist(id: Int) {
        MainActivity.openTab(
            fragmentContext(),
            Tab.WISHLISTS,
            WishlistFragment.actionToWishlist(id)
        )
    }

    /**
     * Opens the section in the menu tab with the section id from the view model event.
     */
    private fun openSectionMenu(sectionId: Int) {
        MainActivity.openTab(
            fragmentContext(),
            Tab.FAT_MENU,
            SectionFragment.createDirections(sectionId)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerFragmentResults()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores full app bar opacity when the view is torn down.
        findAppBarCompare().alpha = 1f
    }

    override fun onStart() {
        super.onStart()
        // Listeners are attached only while the fragment is started, and onStop detaches them.
        findAppBarCompare().addOnOffsetChangedListener(onOffsetChangedListener)
        // The listener may already be attached from initViews, so it is removed first to keep one copy.
        findOffersList().removeOnScrollListener(scrollListener)
        findOffersList().addOnScrollListener(scrollListener)
    }

    override fun onStop() {
        // Detaches before super.onStop, while the view still exists.
        findAppBarCompare().removeOnOffsetChangedListener(onOffsetChangedListener)
        findOffersList().removeOnScrollListener(scrollListener)
        super.onStop()
    }

    /**
     * initViews must run before observeViewModel, because state handling uses headMinHeight, the
     * listeners and the list setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        registerViewResults()
    }

    /**
     * Each lookup goes through requireView, so these helpers may only be called while the view
     * exists.
     */
    private fun findAppBarCompare(): AppBarLayout = requireView().findViewById(ViewIds.vAppBarCompare)
    private fun findCollapsingToolbar(): CollapsingToolbarLayout = requireView().findViewById(ViewIds.vCollapsingToolbar)
    private fun findLayout(): LinearLayout = requireView().findViewById(ViewIds.vLayout)
    private fun findActionLayout(): LinearLayout = requireView().findViewById(ViewIds.vActionLayout)
    private fun findHeaderLayout(): LinearLayout = requireView().findViewById(ViewIds.vHeaderLayout)
    private fun findSwitchLayout(): LinearLayout = requireView().findViewById(ViewIds.vSwitchLayout)
    private fun findTouchOverlay(): FrameLayout = requireView().findViewById(ViewIds.vTouchOverlay)
    private fun findBottomLayout(): LinearLayout = requireView().findViewById(ViewIds.vBottomLayout)
    private fun findOffersList(): FlingRecyclerView = requireView().findViewById(ViewIds.vOffersList)
    private fun findScrollView(): NestedScrollView = requireView().findViewById(ViewIds.vScrollView)
    private fun findDiffToggle(): TextView = requireView().findViewById(ViewIds.vDiffToggle)
    private fun findSubtitle(): TextView = requireView().findViewById(ViewIds.vSubtitle)
}
