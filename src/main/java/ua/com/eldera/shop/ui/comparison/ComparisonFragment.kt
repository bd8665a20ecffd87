/*
 * Shows the compared offers as a horizontal row of columns, with characteristic sections below,
 * each section its own horizontal list kept aligned with the offers row. Each view model state
 * sets the column widths and the adapter, rebuilds the sections, applies the "only differences"
 * filter and shows the sort label. Touches on the frame and the nested scroll view go through one
 * gesture detector that locks each gesture to horizontal or vertical, moves every list together
 * when horizontal, and snaps them to a column edge on release. The app bar offset drives adapter
 * panel scaling and the second panel's alpha. Offset and scroll listeners are attached only
 * between onResume and onPause.
 */
package ua.com.eldera.shop.ui.comparison

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.ui.ext.getRequiredContext
import androidx.core.view.updateLayoutParams
import app.ui.ext.setOnDebouncedClickListener
import kotlin.math.abs
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentComparisonBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FlingRecyclerView
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import ua.com.eldera.shop.util.ext.getGridColumns
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.parseHtml
import viewbinding.viewBinding

/**
 * Passes the layout, the id of the offers list and a string key to the base class.
 */
class ComparisonFragment : ComparisonFragmentBase(
    R.layout.fragment_comparison,
    R.id.recycler_view,
    "comparison"
) {

    override val viewModel: ComparisonViewModel by viewModels()
    private val binding: FragmentComparisonBinding by viewBinding(FragmentComparisonBinding::bind)

    /**
     * Filled by bindSections in the same order as the sections, and cleared with every rebuild.
     */
    private val sectionTitles = mutableListOf<TextView>()
    private val sectionLists = mutableListOf<RecyclerView>()
    /**
     * Set once, when updateColumns first creates the adapter, and used by both snapping paths and
     * by every CharacteristicsAdapter.
     */
    private var columnWidth = 0
    private var columnMargin = 0
    private var spacing = 0
    /**
     * Previous app bar offset, compared with the new one to tell which way the bar is moving.
     */
    private var lastOffset = 0
    private var appBarExpanded = true
    private var isDragging = false
    /**
     * 0 means the gesture's direction is not decided yet, -1 horizontal and 1 vertical; reset to 0
     * on ACTION_UP or ACTION_CANCEL.
     */
    private var scrollDirection = 0
    /**
     * Set when a horizontal fling has been sent to the lists, so the snap on release is skipped
     * for that gesture.
     */
    private var horizontalFlinging = false
    private var offersAdapter: ComparisonAdapter? = null

    override fun isBottomBarShown(): Boolean = false

    private val offsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset != lastOffset) {
                // Runs from 0 when expanded to 1 when collapsed; with totalScrollRange 200 and
                // verticalOffset -50 this gives 0.25.
                val appBarPercentage = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                // The divisor is larger than the scroll range, so for a given offset this stays
                // below appBarPercentage; with spacing 16 and range 200, offset -50 gives 50/232.
                val panelScale = abs(verticalOffset).toFloat() / (appBarLayout.totalScrollRange + spacing + 16)
                // The adapter gets 0 once panelScale reaches 1.
                offersAdapter?.onScroll(appBarPercentage, if (1 - panelScale > 0f) panelScale else 0f)
                // Offsets are zero or negative, so this is true when the bar moved toward expanded
                // by more than one pixel: last -100 and new -50 gives -100 < -51, true; last -50
                // and new -100 gives false. The result decides which way the bar settles when a
                // touch ends.
                appBarExpanded = lastOffset < if (verticalOffset == 0) 0 else verticalOffset - 1
                lastOffset = verticalOffset

                // The second panel fades out over the first half of the collapse: 0.25 gives alpha
                // 0.5, and anything above 0.5 gives 0.
                var columnAlpha = appBarPercentage
                if (columnAlpha > 0.5) {
                    columnAlpha = 0f
                } else {
                    columnAlpha = 1 - columnAlpha * 2
                }
                binding.secondPanel.alpha = columnAlpha
            }
        }

    // Keeps all horizontal lists in sync while the user drags one of them
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Stays true through SETTLING until IDLE, so momentum after a drag is still mirrored. The
        // listener is attached only to the offers list, so the scrollBy calls it makes on the
        // section lists do not come back here.
        var userScrolling = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    userScrolling = true
                }
                RecyclerView.SCROLL_STATE_IDLE -> {
                    userScrolling = false
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (userScrolling) {
                collectRecyclerViews().forEach {
                    if (it != recyclerView) {
                        it.scrollBy(dx, dy)
                    }
                }
            }
        }
    }

    /**
     * Offers list first, then the section lists in display order; a new list is built on every
     * call.
     */
    private fun collectRecyclerViews(): List<RecyclerView> {
        val list = mutableListOf<RecyclerView>()
        list.add(binding.recyclerView)
        list.addAll(sectionLists)
        return list
    }

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { uiState ->
            if (uiState.offers.isNotEmpty()) {
                updateColumns(uiState.offers.size)
                offersAdapter?.setOffers(uiState.offers.toMutableList())
            }
            // The app bar is hidden while there is nothing to compare.
            binding.abCompare.isGone = uiState.offers.isEmpty()
            // Must come before setDiffOnly, which walks the views this call creates.
            bindSections(uiState.items)
            setDiffOnly(uiState.showOnlyDifference)
            binding.subtitleText.text = getString(
                when (uiState.sort) {
                    ComparisonSort.ADDITION -> R.string.sort_addition
                    ComparisonSort.CHEAP_FIRST -> R.string.sort_cheap
                    ComparisonSort.EXPENSIVE_FIRST -> R.string.sort_expensive
                    ComparisonSort.COMMENTS -> R.string.sort_comments
                }
            )
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is ComparisonViewModel.ShowChooseSortDialog -> showSortDialog(event.sort)
            else -> super.handleEvent(event)
        }
    }

    /**
     * Widths are fixed on the first call only, because the whole block runs only while
     * offersAdapter is null. With 2 grid columns and a 1080 px screen: 2 offers give margin 0 and
     * width 540; 3 offers give margin 36 and width 540 - 36 = 504.
     */
    private fun updateColumns(size: Int) {
        if (offersAdapter == null) {
            val columns = getGridColumns(getRequiredContext())
            val width = getScreenWidth(getRequiredContext())
            if (size <= columns) {
                columnMargin = 0
                columnWidth = width / size
            } else {
                columnMargin = width / 30
                columnWidth = width / columns - columnMargin
            }
            // Reads spacing, which setupViews sets before the observer is registered.
            offersAdapter = ComparisonAdapter(columnWidth.toFloat(), spacing, object : ComparisonAdapter.OnOfferActionListener {

                override fun onRemoveRequested(offer: Offer) {
                    viewModel.removeOffer(offer)
                }

                override fun onOfferClicked(offer: Offer) {
                    viewModel.showOffer(offer)
                }

                override fun onWishlistToggled(offer: Offer) {
                    viewModel.addToWishlist(offer)
                }

                override fun onCartToggled(offer: Offer) {
                    viewModel.addToCart(offer)
                }

                override fun onMenuStateChanged(opened: Boolean) {
                    // Holds the offers list still while an item menu is open.
                    binding.recyclerView.setLayoutFrozen(opened)
                }
            })
        }
        // The adapter is attached once; later states only push new offers into it.
        if (binding.recyclerView.adapter == null) {
            binding.recyclerView.adapter = offersAdapter
        }
    }

    private fun registerResultListeners() {
        // A result whose "sort" value is missing or not a ComparisonSort is ignored.
        setFragmentResultListener("comparison_sort_dialog") { _, bundle ->
            val sort: ComparisonSort = bundle.getSerializable("sort") as? ComparisonSort ?: return@setFragmentResultListener
            viewModel.setSort(sort)
        }
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11)
            val offerId = bundle.getInt("RESULT_OFFER_ID", -1)
            viewModel.onWishlistChosen(wishlistId, offerId)
        }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            val wishlistId = bundle.getInt("result_wishlist_id")
            val offerId = bundle.getInt("result_offer_id")
            viewModel.onWishlistChosen(wishlistId, offerId)
        }
    }

    private fun setupViews() {
        setTitle(R.string.comparison)
        // The same spacing is the collapsing toolbar's minimum height and is passed to the
        // adapter.
        spacing = resources.getDimensionPixelOffset(R.dimen.dp8)
        binding.collapsingToolbar.minimumHeight = spacing
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(getRequiredContext()).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        binding.abCompare.setExpanded(appBarExpanded)

        val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // The direction is locked by the first fling or scroll of a gesture; a fling
                // counts as horizontal only if its horizontal velocity is more than twice its
                // vertical velocity.
                if (scrollDirection == 0) {
                    scrollDirection = if (abs(velocityX / 2) > abs(velocityY)) -1 else 1
                }
                if (scrollDirection == -1) {
                    horizontalFlinging = true
                    collectRecyclerViews().forEach {
                        // Returning false here makes the touch listeners below report the event as
                        // consumed, because they negate the detector's result.
                        it.fling(-velocityX.toInt(), 0)
                    }
                    return false
                }
                return true
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                if (scrollDirection == 0) {
                    scrollDirection = if (abs(distanceX) > abs(distanceY)) -1 else 1
                }
                if (scrollDirection == -1) {
                    // Smooth scrolling stays off on the scroll view while a horizontal drag is
                    // under way.
                    binding.scrollView.isSmoothScrollingEnabled = false
                    // A step moves the lists only if its horizontal distance exceeds half its
                    // vertical distance; the gesture stays horizontal either way.
                    if (abs(distanceX) > abs(distanceY / 2)) {
                        collectRecyclerViews().forEach {
                            it.scrollBy(distanceX.toInt(), 0)
                        }
                    }
                    return false
                } else {
                    if (scrollDirection == 1) {
                        binding.scrollView.isSmoothScrollingEnabled = true
                    }
                }
                return true
            }
        }

        val gestureDetector = GestureDetectorCompat(getRequiredContext(), gestureListener)
        // Snaps on release, then feeds the event to the detector; the return value is the
        // detector's result negated.
        binding.frame.setOnTouchListener { _, me ->
            if (me.action == MotionEvent.ACTION_UP || me.action == MotionEvent.ACTION_CANCEL) {
                // Only a horizontal drag that ended without a fling is snapped here.
                if (scrollDirection == -1 && !horizontalFlinging) {
                    val scrollX = binding.recyclerView.computeHorizontalScrollOffset()
                    val dx = columnWidth - columnMargin
                    if (dx > 0) {
                        // Fling toward the column edge, e.g. dx 300 and scrollX 700 gives
                        // offset 100 and velocity 50.
                        val offset = scrollX % dx
                        if (offset != 0) {
                            val velocity = dx / 2 - offset
                            collectRecyclerViews().forEach {
                                it.fling(-velocity, 0)
                            }
                        }
                    }
                }
            }
            val consumed = !gestureDetector.onTouchEvent(me)
            // State is reset only when the detector returned false, that is, when the gesture was
            // handled as horizontal.
            if (consumed && (me.action == MotionEvent.ACTION_UP || me.action == MotionEvent.ACTION_CANCEL)) {
                horizontalFlinging = false
                scrollDirection = 0
            }
            consumed
        }
        binding.scrollView.setOnTouchListener { _, me ->
            val result = !gestureDetector.onTouchEvent(me)
            when (me.action) {
                MotionEvent.ACTION_MOVE -> {
                    isDragging = true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isDragging = false
                    if (scrollDirection != -1) {
                        // At the end of a vertical gesture the bar settles in the direction it was
                        // last moving.
                        binding.abCompare.setExpanded(appBarExpanded, true)
                    }
                    // Snaps the horizontal lists to the nearest column
                    if (scrollDirection == -1 && !horizontalFlinging && columnWidth - columnMargin > 0) {
                        val scrollX = binding.recyclerView.computeHorizontalScrollOffset()
                        val offset = scrollX % (columnWidth - columnMargin)
                        if (offset != 0) {
                            val dx = (columnWidth - columnMargin) / 2 - offset
                            collectRecyclerViews().forEach {
                                it.fling(-dx, 0)
                            }
                        }
                    }
                    horizontalFlinging = false
                    scrollDirection = 0
                }
                MotionEvent.ACTION_DOWN -> {
                    isDragging = true
                }
            }
            result
        }
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY == 0 && oldScrollY > 0 && !isDragging) {
                    binding.abCompare.setExpanded(true, true)
                }
            }
        )
        binding.abCompare.updateLayoutParams<CoordinatorLayout.LayoutParams> {
            // Installs ScrollBehavior so that touches on the app bar itself settle it as well.
            behavior = ScrollBehavior()
        }
        binding.llSort.setOnDebouncedClickListener {
            viewModel.showSortDialog()
        }
        binding.llDiff.setOnDebouncedClickListener {
            viewModel.toggleShowOnlyDifference()
        }
        binding.llAddMore.setOnDebouncedClickListener {
            viewModel.openSection()
        }
        binding.ivShare.setOnDebouncedClickListener {
            viewModel.shareComparison()
        }
    }

    private fun showSortDialog(sort: ComparisonSort) {
        navigate(ComparisonSortDialog.actionToSortDialog(sort))
    }

    private fun setDiffOnly(showOnlyDifference: Boolean) {
        // Assumes llContainer alternates title, list, as bindSections builds it, so a list's title
        // is the child just before it.
        for (i in 0 until binding.llContainer.childCount) {
            val view = binding.llContainer.getChildAt(i)
            val adapter = (view as? FlingRecyclerView)?.adapter
            // Only sections whose adapter reports every value the same are hidden or shown.
            if (adapter is CharacteristicsAdapter && adapter.isAllItemsSame()) {
                val title = binding.llContainer.getChildAt(i - 1)
                if (showOnlyDifference) {
                    view.isVisible = false
                    title.isVisible = false
                } else {
                    view.isVisible = true
                    title.isVisible = true
                }
            }
        }
        if (showOnlyDifference) {
            binding.titleText.text = getString(R.string.different_characteristics)
        } else {
            binding.titleText.text = getString(R.string.all_characteristics)
        }
    }

    private fun bindSections(sections: List<CharacteristicGroup>) {
        // A full rebuild; each new list takes the offers list's current scroll position after its
        // first layout.
        binding.llContainer.removeAllViews()
        sectionLists.clear()
        sectionTitles.clear()
        for (section in sections) {
            val title = View.inflate(getRequiredContext(), R.layout.section_title, null) as TextView
            // Each title is screen wide and is not part of any horizontal list.
            title.layoutParams = LinearLayout.LayoutParams(getScreenWidth(getRequiredContext()), ViewGroup.LayoutParams.WRAP_CONTENT)
            title.text = section.title.parseHtml()
            binding.llContainer.addView(title)
            sectionTitles.add(title)

            val list = View.inflate(getRequiredContext(), R.layout.section_list, null) as FlingRecyclerView
            list.layoutManager = WrapContentLinearLayoutManager(getRequiredContext()).also { it.orientation = RecyclerView.HORIZONTAL }
            // columnWidth comes from updateColumns, which the observer calls first whenever there
            // are offers.
            list.adapter = CharacteristicsAdapter(section.values, columnWidth)
            list.doOnLayout {
                // Scrolls by the gap between the two offsets, so the section lines up with the
                // offers list.
                list.scrollBy(binding.recyclerView.computeHorizontalScrollOffset() - list.computeHorizontalScrollOffset(), 0)
            }
            binding.llContainer.addView(list)
            sectionLists.add(list)
        }
        binding.llContainer.isVisible = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores full opacity on the app bar.
        binding.abCompare.alpha = 1f
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so listeners are never added twice.
        binding.abCompare.removeOnOffsetChangedListener(offsetChangedListener)
        binding.recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        binding.abCompare.addOnOffsetChangedListener(offsetChangedListener)
        binding.recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first so that spacing and the layout manager exist before the first
        // state is observed.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    /**
     * When a touch on the app bar ends, settles the bar in the direction it was last moving.
     */
    private inner class ScrollBehavior : AppBarLayout.Behavior() {
        override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                binding.abCompare.setExpanded(appBarExpanded, true)
            }
            return super.onTouchEvent(parent, child, ev)
        }
    }

    companion object {

        /**
         * Puts the section id, offer ids, external flag and optional UTM tags into the arguments
         * of the comparison navigation action.
         */
        fun buildDirections(
            sectionId: Int,
            offersIds: List<Int> = emptyList(),
            tags: UtmTags? = null,
            external: Boolean = false
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_show_comparison,
            bundleOf(
                "ARG_SECTION_ID" to sectionId,
                "ARG_OFFERS_IDS" to offersIds,
                "ARG_EXTERNAL" to external,
                "ARG_UTM_TAGS" to tags
            )
        )
    }
}
