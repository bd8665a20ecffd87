/*
 * Shows offers side by side for comparison. A horizontal header of offer cards sits in a
 * collapsing app bar, and below it is a vertical stack of title-and-row pairs, one horizontal row
 * per characteristic with one cell per offer. The presenter drives the screen through the
 * ComparisonView callbacks, and the activity builds and removes the row views itself. One shared
 * gesture detector decides, once per gesture, whether the gesture is horizontal or vertical.
 * Horizontal gestures scroll every row in lockstep and snap on release, while vertical ones are
 * left to the scroll view and the app bar. onCreate sets up the presenter and views, onResume
 * attaches and registers, and onPause undoes both.
 */
package ua.com.eldera.shop.ui.comparison

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.absoluteValue
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.CriteoManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Characteristic
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.wishlist.ChooseWishlistDialogOld
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.view.FlingRecyclerView
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.exts.columnsCount
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.unescapeHtml
import ua.com.eldera.shop.utils.exts.view.editLayoutParams

class ComparisonActivity : BaseComparisonActivity(), ComparisonView, ChooseWishlistDialogOld.Listener,
    SortDialog.OnSortSelectedListener {

    /**
     * onOfferDeleted casts the adapter of every row in recyclerList to this type, so every row
     * adapter has to implement it.
     */
    interface DeleteItemListener {
        fun deleteItem(position: Int)
    }

    @Inject
    protected lateinit var criteoManager: CriteoManager

    private val appBarLayout: AppBarLayout
        get() = findViewById(ViewIds.vAppBarCompare)

    private val collapsingToolbar: CollapsingToolbarLayout
        get() = findViewById(ViewIds.vCollapsingCompare)

    /**
     * Built once in initViews, then added and removed on each resume and pause, so the same
     * instance must be kept for removeOnOffsetChangedListener to match.
     */
    private lateinit var offsetChangedListener: AppBarLayout.OnOffsetChangedListener

    private val charsLayout: LinearLayout
        get() = findViewById(ViewIds.vLayout)

    private val orderButtonLayout: LinearLayout
        get() = findViewById(ViewIds.vOrderButton)

    private val buttonsLayout: LinearLayout
        get() = findViewById(ViewIds.vLayoutButtons)

    private val wishlistButtonLayout: LinearLayout
        get() = findViewById(ViewIds.vWishlistButton)

    private val touchOverlay: FrameLayout
        get() = findViewById(ViewIds.vTouchOverlay)

    private val addButtonLayout: LinearLayout
        get() = findViewById(ViewIds.vAddButton)

    private val headerRecycler: FlingRecyclerView
        get() = findViewById(ViewIds.vListHeaderOffers)

    private val loadingCharsView: FrameLayout
        get() = findViewById(ViewIds.vLoadingChars)

    private val scrollView: NestedScrollView
        get() = findViewById(ViewIds.vNestedScrollView)

    private val onlyDiffTitle: TextView
        get() = findViewById(ViewIds.vOnlyDiffTitle)

    private val sortView: TextView
        get() = findViewById(ViewIds.vSort)

    /**
     * Characteristic titles and rows added by showCharacteristics, kept so a later call can remove
     * them from charsLayout before rebuilding.
     */
    private val charTitleViews = ArrayList<TextView>()
    private val charRecyclers = ArrayList<FlingRecyclerView>()

    /**
     * Seller row created by the first showOffers call, and null until then.
     */
    private var firstRowRecycler: FlingRecyclerView? = null

    private lateinit var gestureDetectorCompat: GestureDetectorCompat

    /**
     * Column width in pixels, set by onScreenWidthChanged. Rows built afterwards use it, and
     * snapping uses itemWidth minus startOffset as the column step.
     */
    private var itemWidth = 0
    private var startOffset = 0
    private var offersAdapter: ComparisonOffersAdapter? = null

    /**
     * Collapsed height of the toolbar. It is also passed to the offers adapter as head padding and
     * used in the offset maths.
     */
    private var headMinHeight = 0

    private lateinit var scrollListener: RowScrollListener

    /**
     * Last vertical offset of the app bar (0 when fully expanded, negative when collapsing), used
     * to tell which way the bar last moved.
     */
    private var lastOffset = 0

    /**
     * headerExpanded is whether the bar last moved toward expanded. scrollDirection is 0 while
     * undecided, -1 for horizontal and 1 for vertical, and it is reset at the end of each gesture.
     * flinging marks a horizontal fling so that release snapping is skipped.
     */
    private var headerExpanded = false
    private var dragging = false
    private var scrollDirection = 0
    private var flinging = false

    private lateinit var presenter: ComparisonPresenter

    /**
     * Built fresh on each read, in the order header, seller row (if created), then characteristic
     * rows, so it always reflects the rows present at that moment.
     */
    private val recyclerList: List<FlingRecyclerView>
        get() {
            val recyclers = ArrayList<FlingRecyclerView>()
            recyclers.add(headerRecycler)
            firstRowRecycler?.let { recyclers.add(it) }
            recyclers.addAll(charRecyclers)
            return recyclers
        }

    @SuppressLint("ClickableViewAccessibility")
    private fun unregisterListeners() {
        headerRecycler.removeOnScrollListener(scrollListener)
        scrollView.setOnTouchListener(null)
        touchOverlay.setOnTouchListener(null)
        appBarLayout.removeOnOffsetChangedListener(offsetChangedListener)
    }

    /**
     * Runs once from onCreate. It needs headMinHeight and the presenter to be set up, and it must
     * create offsetChangedListener and gestureDetectorCompat before registerListeners uses them.
     */
    private fun initViews() {
        headMinHeight = resources.getDimensionPixelOffset(R.dimen.comparison_head_min_height)
        collapsingToolbar.minimumHeight = headMinHeight

        offsetChangedListener =
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                if (verticalOffset != lastOffset) {
                    // offsetPercent runs from 0 (expanded) to 1 (collapsed). The second ratio
                    // divides by a larger range. For example, with a range of 400 and
                    // headMinHeight 100 the divisor is 516, so at offset -400 the values are 1 and
                    // about 0.775.
                    val verticalOffsetAbs = abs(verticalOffset).toFloat()
                    val offsetPercent = verticalOffsetAbs / appBarLayout.totalScrollRange
                    val minHeightRange = appBarLayout.totalScrollRange + headMinHeight + 16
                    val minOffsetPercent = verticalOffsetAbs / minHeightRange

                    offersAdapter?.setOffset(
                        offsetPercent,
                        if (1 - minOffsetPercent > 0f) minOffsetPercent else 0f
                    )

                    // Offsets are zero or negative. Going from -100 to -50 checks -100 < -51,
                    // which is true (expanding). Going from -50 to -100 checks -50 < -101, which
                    // is false. The minus one means that a one-pixel move such as -100 to -99
                    // still counts as collapsing.
                    headerExpanded = lastOffset < if (verticalOffset == 0) 0 else (verticalOffset - 1)
                    lastOffset = verticalOffset

                    // The buttons fade out over the first half of the collapse. At 0.25 the alpha
                    // is 0.5, and from 0.5 on the buttons are fully transparent.
                    buttonsLayout.alpha = if (offsetPercent > 0.5) 0f else 1 - offsetPercent * 2
                }
            }

        gestureDetectorCompat = GestureDetectorCompat(
            this,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // The direction is fixed by the first fling or scroll of a gesture. A fling
                    // counts as horizontal only when the horizontal velocity is more than twice
                    // the vertical one. For example, vx 3000 and vy 1000 gives 1500 > 1000, so it
                    // is horizontal.
                    if (scrollDirection == 0) {
                        scrollDirection = (if ((velocityX / 2).absoluteValue > velocityY.absoluteValue) -1 else 1)
                    }
                    // Vertical flings return true. The touch listeners negate this to false, so
                    // the scroll view handles them. Horizontal flings are applied to every row,
                    // and returning false makes the listeners consume the event.
                    if (scrollDirection != -1) return true
                    flinging = true
                    for (recycler in recyclerList) {
                        recycler.fling(-velocityX.toInt(), 0)
                    }
                    return false
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    if (scrollDirection == 0) {
                        scrollDirection = (if (distanceX.absoluteValue > distanceY.absoluteValue) -1 else 1)
                    }
                    when (scrollDirection) {
                        -1 -> {
                            // While horizontal, smooth scrolling of the outer view is turned off.
                            // Rows move only when the horizontal distance exceeds half the
                            // vertical one, which keeps a diagonal drift from moving them.
                            scrollView.isSmoothScrollingEnabled = false
                            if (distanceX.absoluteValue > (distanceY / 2).absoluteValue) {
                                for (recycler in recyclerList) {
                                    recycler.scrollBy(distanceX.toInt(), 0)
                                }
                            }
                            return false
                        }
                        1 -> {
                            scrollView.isSmoothScrollingEnabled = true
                            return true
                        }
                    }
                    return true
                }
            })

        // Swaps in AppBarTouchBehavior so that releasing a drag on the app bar also settles it
        // open or closed.
        appBarLayout.editLayoutParams<CoordinatorLayout.LayoutParams> {
            behavior = AppBarTouchBehavior()
        }

        // Each button forwards a click to the presenter, which decides what to show.
        addButtonLayout.setOnClickListener { presenter.showCurrentSort() }
        wishlistButtonLayout.setOnClickListener { presenter.toggleSortOrder() }
        orderButtonLayout.setOnClickListener { presenter.showSectionId() }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerListeners() {
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener)

        // The overlay and the scroll view share the same detector and the same flags, so a gesture
        // on either one scrolls all rows together.
        touchOverlay.setOnTouchListener { _, motionEvent ->
            if ((motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) &&
                scrollDirection == -1 && !flinging
            ) {
                // Snapping uses the header offset modulo the column step. With step 300 and offset
                // 700 the remainder is 100, the correction is 150 - 100 = 50, and every row is
                // flung at -50 back toward 600. A remainder above 150 gives a negative correction
                // and a forward fling instead.
                val remains = headerRecycler.computeHorizontalScrollOffset() % (itemWidth - startOffset)
                if (remains != 0) {
                    val correction = (itemWidth - startOffset) / 2 - remains
                    for (recycler in recyclerList) {
                        recycler.fling(-correction, 0)
                    }
                }
            }
            // The negated result is taken before the flags are reset, so an UP event is still
            // judged with the direction its gesture chose.
            val overlayResult = gestureDetectorCompat.onTouchEvent(motionEvent).not()
            if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                flinging = false
                scrollDirection = 0
            }
            overlayResult
        }

        scrollView.setOnTouchListener { _, motionEvent ->
            val result = gestureDetectorCompat.onTouchEvent(motionEvent).not()
            when (motionEvent.action) {
                MotionEvent.ACTION_MOVE -> {
                    dragging = true
                    return@setOnTouchListener result
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    dragging = false

                    if (scrollDirection != -1) {
                        // After a vertical gesture, the app bar settles toward the direction it
                        // last moved, run 50 ms after the release.
                        appBarLayout.postDelayed({ appBarLayout.setExpanded(headerExpanded, true) }, 50)
                    }

                    // snap the rows to the nearest column after a horizontal drag
                    if (scrollDirection == -1 && !flinging) {
                        val remains = headerRecycler.computeHorizontalScrollOffset() % (itemWidth - startOffset)
                        if (remains != 0) {
                            val correction = (itemWidth - startOffset) / 2 - remains
                            for (recycler in recyclerList) {
                                recycler.fling(-correction, 0)
                            }
                        }
                    }

                    // Both flags are reset here and in the overlay listener, so the next gesture
                    // decides its direction again.
                    flinging = false
                    scrollDirection = 0
                    return@setOnTouchListener result
                }
                MotionEvent.ACTION_DOWN -> {
                    dragging = true
                }
            }
            result
        }

        // When a fling, not a finger, brings the content back to the top, the app bar is opened
        // fully.
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY == 0 && oldScrollY > 0 && !dragging) {
                appBarLayout.setExpanded(true, true)
            }
        }

        // A new listener is created on each resume, and unregisterListeners removes that same
        // instance on pause.
        scrollListener = RowScrollListener()
        headerRecycler.addOnScrollListener(scrollListener)
    }

    override fun openSortDialog(checkedSort: ComparisonSort) {
        SortDialog.show(supportFragmentManager, checkedSort)
    }

    /**
     * Deleting from every row adapter keeps the columns aligned. With two or fewer offers,
     * deleting one would leave at most a single offer, so the screen closes instead.
     */
    override fun onOfferDeleted(position: Int) {
        if ((offersAdapter?.itemCount ?: 0) > 2) {
            for (recycler in recyclerList) {
                (recycler.adapter as DeleteItemListener).deleteItem(position)
            }
        } else {
            // finish activity as one product can't be compared
            finish()
        }
    }

    override fun openWishlist(wishlistId: Int) {
        MainActivity.start(
            activity = this,
            initialTab = Tab.WISHLISTS,
            nextFragment = WishlistFragment.newInstance(wishlistId)
        )
    }

    /**
     * Only the first call builds the seller row. It is inserted at child positions 0 and 1, above
     * any characteristic rows, so the title sits right before its row as setOnlyDifferent expects.
     * Later calls leave the row's data unchanged.
     */
    override fun showOffers(offers: List<Offer>) {
        if (firstRowRecycler == null) {
            val layout =
                View.inflate(this@ComparisonActivity, R.layout.item_comparison_char_title, null) as TextView
            layout.layoutParams = LinearLayout.LayoutParams(screenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
            layout.setText(R.string.offer_seller)
            charsLayout.addView(layout, 0)

            val recycler =
                View.inflate(this@ComparisonActivity, R.layout.item_comparison, null) as FlingRecyclerView
            val layoutManager = WrapContentLinearLayoutManager(this@ComparisonActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recycler.layoutManager = layoutManager
            recycler.adapter = OffersRowAdapter(offers, itemWidth)
            charsLayout.addView(recycler, 1)

            firstRowRecycler = recycler
        }
    }

    override fun showSort(sort: ComparisonSort) {
        // The when over ComparisonSort must cover every value, so a new sort needs a label here.
        sortView.text = when (sort) {
            ComparisonSort.ADDITION -> getString(R.string.comparison_sort_addition)
            ComparisonSort.CHEAP_FIRST -> getString(R.string.comparison_sort_cheap_first)
            ComparisonSort.EXPENSIVE_FIRST -> getString(R.string.comparison_sort_expensive_first)
            ComparisonSort.COMMENTS -> getString(R.string.comparison_sort_comments)
        }
    }

    override fun showChooseWishlistDialog() {
        ChooseWishlistDialogOld.show(supportFragmentManager)
    }

    /**
     * Builds the union of characteristic titles across offers, then one title view and one row per
     * title.
     */
    override fun showCharacteristics(
        offers: List<Offer>,
        characteristics: Map<Int, List<Characteristic>>
    ) {
        val totalCharacteristics = ArrayList<Characteristic>()
        var index = 0
        var keyIndex = 0

        // The index is not reset between lists and is clamped to the list size, so titles that
        // only later offers have end up appended in the order first seen. For example, [A,B] then
        // [A,C] gives [A,B,C]: after the first list the index is 3, A is skipped (index 4), and C
        // is clamped to 2 and added at the end.
        while (keyIndex < characteristics.size) {
            characteristics[characteristics.keys.elementAt(keyIndex)]?.let {
                for (char in it) {
                    if (totalCharacteristics.any { totalChar -> totalChar.title == char.title }.not()) {
                        if (index > totalCharacteristics.size) {
                            index = totalCharacteristics.size
                        }
                        totalCharacteristics.add(index, char)
                    }
                    index++
                }
                index++
            }
            keyIndex++
        }

        // Rows and titles from an earlier call are removed first, so a reload does not duplicate
        // them.
        for (recycler in charRecyclers) {
            charsLayout.removeView(recycler)
        }
        for (titleView in charTitleViews) {
            charsLayout.removeView(titleView)
        }
        charRecyclers.clear()

        for (char in totalCharacteristics) {
            val values = ArrayList<String>()
            for (currOffer in offers) {
                var sortedCharId = -1
                val currOfferChars = characteristics[currOffer.id]
                if (currOfferChars != null) {
                    // Matching is by title, and if a title repeats the last match wins. An offer
                    // that lacks the title gets "-" so its column still holds a cell.
                    for (currChar in currOfferChars) {
                        if (char.title == currChar.title) {
                            sortedCharId = currOfferChars.indexOf(currChar)
                        }
                    }
                    if (sortedCharId > -1) {
                        values.add(currOfferChars[sortedCharId].value)
                    } else {
                        values.add("-")
                    }
                }
            }

            val layout =
                View.inflate(this@ComparisonActivity, R.layout.item_comparison_char_title, null) as TextView
            layout.layoutParams = LinearLayout.LayoutParams(screenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT)
            layout.text = char.title.unescapeHtml()
            // Each title view is added straight before its row. setOnlyDifferent depends on this
            // pairing, and the views take the full screen width so titles do not scroll with the
            // rows.
            charsLayout.addView(layout)
            charTitleViews.add(layout)

            val recycler =
                View.inflate(this@ComparisonActivity, R.layout.item_comparison, null) as FlingRecyclerView
            val layoutManager = WrapContentLinearLayoutManager(this@ComparisonActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recycler.layoutManager = layoutManager
            val adapter = CharacteristicAdapter(values, itemWidth)
            recycler.adapter = adapter
            charsLayout.addView(recycler)
            charRecyclers.add(recycler)
        }
        // The loading placeholder is swapped for the finished rows only after every row has been
        // added.
        charsLayout.visibility = View.VISIBLE
        loadingCharsView.visibility = View.GONE
    }

    override fun setOnlyDifferent(onlyDiff: Boolean) {
        // Only characteristic rows whose values are all equal are toggled, together with the title
        // just above them. The seller row and rows with differing values always stay visible.
        for (i in 0 until charsLayout.childCount) {
            val child = charsLayout.getChildAt(i)
            val adapter = (child as? FlingRecyclerView)?.adapter as? CharacteristicAdapter
            if (adapter is CharacteristicAdapter && adapter.hasSameValues()) {
                val titleChild = charsLayout.getChildAt(i - 1)
                if (onlyDiff) {
                    child.visibility = View.GONE
                    titleChild.visibility = View.GONE
                } else {
                    child.visibility = View.VISIBLE
                    titleChild.visibility = View.VISIBLE
                }
            }
        }
        // The label names the action a tap would now take, so it shows all parameters while only
        // differences are visible.
        if (onlyDiff) {
            onlyDiffTitle.text = getString(R.string.comparison_all_params)
        } else {
            onlyDiffTitle.text = getString(R.string.comparison_diff)
        }
    }

    override fun onWishlistSelected(wishlistId: Int) {
        presenter.onWishlistChosen(wishlistId)
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    override fun openSection(sectionId: Int) {
        MainActivity.start(
            activity = this,
            initialTab = Tab.FAT_MENU,
            nextFragment = SectionFragment.newInstance(sectionId)
        )
    }

    override fun onSortChanged(selectedSort: ComparisonSort) {
        presenter.onSortChosen(selectedSort)
    }

    override fun getScreenName() = GA_SCREEN_NAME

    override fun getLayoutResId() = R.layout.activity_comparison

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the new-wishlist screen carrying a real id (not the -1
        // default) is passed on.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_NEW_WISHLIST -> {
                data?.getIntExtra(EXTRA_WISHLIST_ID, -1)?.let {
                    if (it != -1) {
                        presenter.onWishlistChosen(it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.comparison_title)

        // A presenter saved by onSaveInstanceState is reused as is, and the screen is tracked only
        // when a new one is built. Without either a section id or offer ids, nothing can be
        // loaded, so the activity finishes.
        presenter = PresenterStateManager.restore(savedInstanceState) as? ComparisonPresenter ?: run {

            getAnalyticsManager().trackScreen(GA_SCREEN_NAME, getScreenSource())

            val sectionId = intent.getIntExtra(EXTRA_SECTION_ID, -1)
            val offersIds = intent.getIntArrayExtra(EXTRA_OFFERS_IDS)?.toList()
                ?: mutableListOf()

            if (sectionId == -1 && offersIds.isEmpty()) {
                finish()
                return
            }

            ComparisonPresenter(sectionId, offersIds)
        }

        // Runs for both restored and new presenters, before onResume registers the listeners that
        // initViews prepares.
        initViews()
    }

    /**
     * The view is detached before the listeners go away, so that no presenter callbacks or scroll
     * syncing happen while paused.
     */
    override fun onPause() {
        super.onPause()
        presenter.detachView()
        unregisterListeners()
    }

    override fun onResume() {
        super.onResume()
        // Data is reloaded on every resume, after the view is attached, so the results land on
        // this activity.
        presenter.attachView(this)
        presenter.loadData()
        registerListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Computes the column width. When there are no more offers than the columns that fit, the
     * columns split the screen evenly. Otherwise a thirtieth of the screen is reserved so the next
     * column peeks in. For example, with screen 1080 and two columns, 2 offers give 540 each, and
     * 3 offers give startOffset 36 and width 540 - 36 = 504.
     */
    override fun onScreenWidthChanged(cells: Int) {
        val avgItemCount = columnsCount()
        startOffset = 0
        val screenWidth = screenWidth()

        val startingItems = screenWidth / OFFER_ITEM_RATIO
        if (cells <= avgItemCount) {
            itemWidth = screenWidth / cells
        } else {
            startOffset = startingItems
            itemWidth = screenWidth / avgItemCount - startingItems
        }

        // The header adapter and its layout manager are created on the first call only. Later
        // calls change only itemWidth and startOffset.
        if (offersAdapter == null) {
            offersAdapter = ComparisonOffersAdapter(
                offersWidth = itemWidth,
                headPadding = headMinHeight,
                listener = object : ComparisonOffersAdapter.Listener {
                    override fun onOfferClick(offer: Offer, position: Int) {
                        getAnalyticsManager().trackOfferClick(offer, position, GA_SCREEN_NAME, GA_LIST_COMPARE)
                        OfferActivity.start(this@ComparisonActivity, offer)
                    }

                    override fun onDeleteClick(offer: Offer, position: Int) {
                        presenter.onDeleteClick(offer, position)
                    }

                    override fun onAddToWishlist(offer: Offer) {
                        presenter.onAddToWishlistClick(offer)
                    }

                    override fun onCartClick(offer: Offer) {
                        presenter.onCartClick(offer)
                    }

                    // Lets the adapter freeze the header's layout while it needs to.
                    override fun onLayoutFrozen(isFrozen: Boolean) {
                        headerRecycler.isLayoutFrozen = isFrozen
                    }
                })
            headerRecycler.adapter = offersAdapter
            val layoutManager = WrapContentLinearLayoutManager(this@ComparisonActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            headerRecycler.layoutManager = layoutManager
        }
    }

    /**
     * The offers are copied before being handed to the adapter, and the app bar is shown and
     * expanded whenever new header offers arrive.
     */
    override fun showHeaderOffers(offers: List<Offer>) {
        appBarLayout.visibility = View.VISIBLE
        appBarLayout.setExpanded(true)
        offersAdapter?.setOffers(offers.toList())

        criteoManager.trackOffers(offers)
    }

    /**
     * Attached only to the header. While the user drags it, and through the settle that follows
     * until it is idle, each scroll step is copied to every other row. Programmatic scrolls of the
     * other rows do not echo back because they have no such listener.
     */
    private inner class RowScrollListener : RecyclerView.OnScrollListener() {
        private var userScrolling = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> userScrolling = true
                RecyclerView.SCROLL_STATE_IDLE -> userScrolling = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (userScrolling) {
                for (recycler in recyclerList) {
                    if (recycler != recyclerView) {
                        recycler.scrollBy(dx, dy)
                    }
                }
            }
        }
    }

    /**
     * Releasing a touch on the app bar settles it open or closed according to headerExpanded,
     * which records the direction the bar last moved.
     */
    private inner class AppBarTouchBehavior : AppBarLayout.Behavior() {
        override fun onTouchEvent(
            parent: CoordinatorLayout,
            child: AppBarLayout,
            ev: MotionEvent
        ): Boolean {
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                appBarLayout.setExpanded(headerExpanded, true)
            }

            return super.onTouchEvent(parent, child, ev)
        }
    }

    /**
     * Entry points for the screen. The activity is opened with either a section id or an array of
     * offer ids, and onCreate requires at least one of them.
     */
    companion object Launcher {

        /**
         * Divisor for the peek margin used in onScreenWidthChanged, giving one thirtieth of the
         * screen width.
         */
        private const val OFFER_ITEM_RATIO = 30

        private const val EXTRA_SECTION_ID = "section_id"
        private const val EXTRA_OFFERS_IDS = "offers_ids"
        private const val EXTRA_WISHLIST_ID = "wishlistId"
        private const val GA_SCREEN_NAME = "Compare"
        private const val GA_LIST_COMPARE = "compare"

        /**
         * Request code that onActivityResult matches when the new-wishlist screen returns a
         * wishlist id.
         */
        private const val REQUEST_CODE_NEW_WISHLIST = 100

        /**
         * Builds the intent without starting it, so callers can start it themselves.
         * startWithOffers also uses it.
         */
        fun createIntent(context: Context, offersIds: IntArray) = Intent(
            context,
            ComparisonActivity::class.java
        ).apply {
            putExtra(EXTRA_OFFERS_IDS, offersIds)
        }

        fun startWithSection(context: Context, sectionId: Int) {
            val intent = Intent(context, ComparisonActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
        }

        fun startWithOffers(context: Context, offersIds: IntArray) =
            context.startActivity(createIntent(context, offersIds))
    }
}
