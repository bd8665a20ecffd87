/*
 * Shows a producer's offers in a RecyclerView grid with a filter and sort drawer, sending user
 * actions to a ProducerOffersPresenter and drawing whatever the presenter pushes back through the
 * ProducerOffersView callbacks. The presenter is either restored from PresenterStateManager or
 * built from intent extras in onCreate. It is attached and asked to load in onResume, and detached
 * in onPause and before state is saved. Display-type switches change the grid's span count behind
 * fade and rotate animations, and an endless scroll listener asks the presenter for further pages.
 */
package ua.com.eldera.shop.screen.offer.producer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.ArrayList
import java.util.HashMap
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.EndlessScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.section.SectionEmptyFragment
import ua.com.eldera.shop.screen.section.SectionFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.FilterFormatter
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class ProducerOffersActivity : ProducerBaseActivity(), ProducerOffersView,
    SectionEmptyFragment.SectionEmptyFragmentListener {

    override val screenName = "ProducerOffers"
    override val layoutId = R.layout.activity_section_old

    private lateinit var presenter: ProducerOffersPresenter

    /**
     * Casts the list's adapter on every access, so it is only usable after initViews has installed
     * a ProducerOffersAdapter; before that the cast throws.
     */
    private val offersAdapter
        get() = findList.adapter as ProducerOffersAdapter

    private val gridLayoutManager
        get() = findList.layoutManager as GridLayoutManager

    /**
     * Each find* getter calls findViewById again on every access with ids from ViewIds, so no view
     * reference is cached across calls.
     */
    private val findButtonUp
        get() = findViewById<FloatingActionButton>(ViewIds.buttonUp)

    private val findCounter
        get() = findViewById<CounterView>(ViewIds.counter)

    private val findDisplayIcon
        get() = findViewById<ImageView>(ViewIds.displayTypeIcon)

    private val findDrawer
        get() = findViewById<DrawerLayout>(ViewIds.drawerLayout)

    private val findFilterCount
        get() = findViewById<TextView>(ViewIds.filterCount)

    private val findFilters
        get() = findViewById<FiltersView>(ViewIds.filtersView)

    private val findFilterLayout
        get() = findViewById<LinearLayout>(ViewIds.layoutFilter)

    private val findDisplayTypeLayout
        get() = findViewById<FrameLayout>(ViewIds.layoutDisplayType)

    private val findSortLayout
        get() = findViewById<LinearLayout>(ViewIds.layoutSort)

    private val findSortLabel
        get() = findViewById<TextView>(ViewIds.sort)

    private val findList
        get() = findViewById<RecyclerView>(ViewIds.list)

    private val findShareButton
        get() = findViewById<ImageView>(ViewIds.share)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A presenter kept by PresenterStateManager wins; only when none comes back is a new one
        // built from the launching intent.
        presenter = (PresenterStateManager.restore(savedInstanceState) as ProducerOffersPresenter?)
            ?: run {
                val producerName = intent.getStringExtra(PRODUCER_NAME)
                // Without a producer name the screen cannot load anything, so it finishes and the
                // return leaves onCreate before initViews runs.
                if (producerName.isNullOrEmpty()) {
                    finish()
                    return
                }
                analyticsManager.trackScreen("ProducerOffers")
                producerRepository.setProducerName(producerName)
                // The safe cast yields null when the extra is missing or of another type, and the
                // presenter then gets no initial request parameters.
                val requestParams = intent.getSerializableExtra(REQUEST_PARAMS) as? HashMap<String, ArrayList<String>>
                val title = intent.getStringExtra(TITLE) ?: ""
                ProducerOffersPresenter(producerName, title, requestParams).apply {
                    // The presenter is rebuilt from extras and then restored from the saved id;
                    // Bundle.getInt gives 0 when that key is absent.
                    if (savedInstanceState != null) {
                        restoreState(savedInstanceState.getInt(PRESENTER_ID))
                    }
                }
            }
        initViews()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // The framework pauses the activity before delivering a new intent, so the old presenter
        // is already detached and the following onResume attaches and loads this one. Both extras
        // are required here, because the !! operators throw when either is absent.
        producerRepository.setProducerName(intent.getStringExtra(PRODUCER_NAME)!!)
        presenter = ProducerOffersPresenter(
            intent.getStringExtra(PRODUCER_NAME)!!,
            intent.getStringExtra(TITLE)!!,
            intent.getSerializableExtra(REQUEST_PARAMS) as? HashMap<String, ArrayList<String>>
        )
        // Drops the previous producer's rows so they are not shown while the new presenter loads.
        offersAdapter.clear()
    }

    override fun onPause() {
        super.onPause()

        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        presenter.attachView(this)
        // Offers are requested on every resume, including a return from an opened offer, not only
        // the first time the screen is shown.
        presenter.loadOffers()
        findDrawer.closeDrawer(GravityCompat.END)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached first so the presenter does not keep a reference to this activity
        // while it is stored in PresenterStateManager; saveState runs before the presenter is
        // handed over.
        presenter.detachView()
        presenter.saveState()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun reload() {
        presenter.loadOffers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result that carries data reaches the presenter; a result without a
        // WISHLIST_ID extra passes -1.
        if (null != data && Activity.RESULT_OK == resultCode) {
            val wishlistId = data.getIntExtra(WISHLIST_ID, -1)
            presenter.onWishlistResult(wishlistId)
        }
    }

    /**
     * Only records analytics; navigation to the offer is done by OffersClickHandler.onOfferOpen.
     */
    override fun openOffer(index: Int, offer: Offer) {
        analyticsManager.trackOfferOpen(offer, "ProducerOffers", index, "ProducerOffers")
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    private fun initViews() {
        findSortLayout.setOnThrottledClickListener {
            presenter.showSortOptions()
        }
        // The sort label stays hidden until the presenter supplies a title through showSortTitle.
        findSortLabel.visibility = View.INVISIBLE
        // Filter items are refreshed before the drawer opens, so the drawer shows the presenter's
        // current filters.
        findFilterLayout.setOnThrottledClickListener {
            presenter.refreshItems()
            findDrawer.openDrawer(GravityCompat.END)
        }
        findDisplayTypeLayout.setOnThrottledClickListener {
            presenter.toggleViewMode()
        }
        findShareButton.setOnThrottledClickListener {
            presenter.applySearchQuery()
        }
        findList.apply {
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(context))
            // The grid starts with a single column; setDisplayType and animateDisplayType change
            // the span count later.
            layoutManager = GridLayoutManager(this@ProducerOffersActivity, 1)
            // Inside apply, this is the RecyclerView, which the handler keeps for its context when
            // opening an offer.
            adapter = ProducerOffersAdapter(OffersClickHandler(this, this@ProducerOffersActivity))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Feeds the counter the last visible adapter position on every scroll event.
                    findCounter.lastVisible = gridLayoutManager.findLastVisibleItemPosition()
                }
            })
            addOnScrollListener(object : EndlessScrollListener() {
                // The page and item count are ignored; the presenter decides which page comes
                // next.
                override fun onLoadMore(page: Int, totalItemsCount: Int) {
                    presenter.loadMoreOffers()
                }
            })
        }
        findCounter.offset = 1
        findFilters.setClickListener(object : FiltersView.FiltersListener {
            override fun onSectionToggled(section: String) {
                presenter.toggleSectionExpanded(section)
            }

            override fun onSubsectionSelected(subsection: String) {
                presenter.onSubsectionSelected(subsection)
            }

            override fun onFilterValueChanged(filterId: String, value: String) {
                presenter.onFilterValueChanged(filterId, value)
            }

            override fun onFilterValueRemoved(filterId: String) {
                presenter.removeFilterValue(filterId)
            }

            override fun onAllFiltersCleared() {
                presenter.clearAllFilters()
            }

            override fun onFilterCollapseToggled(filterId: String) {
                presenter.toggleFilterCollapsed(filterId)
            }

            // Choosing a sort closes the drawer at once, while filter edits keep it open until the
            // user closes or applies them.
            override fun onSortSelected(sortId: String) {
                presenter.onSortChanged(sortId)
                findDrawer.closeDrawer(GravityCompat.END)
            }

            override fun onFiltersClosed() {
                findDrawer.closeDrawer(GravityCompat.END)
            }

            override fun onFiltersApplied() {
                presenter.onFiltersApply()
            }
        })
        findButtonUp.setOnThrottledClickListener {
            // The button is hidden before scrolling so it does not stay visible during the scroll
            // back to position 0.
            findButtonUp.hideWithAnimation()
            findList.smoothScrollToPosition(0)
        }
    }

    override fun addOfferToCart(index: Int, offer: Offer) {
        analyticsManager.trackAddToCart(index, offer, "ProducerOffers", "ProducerOffers")
    }

    override fun openCart() {
        analyticsManager.trackOpenCart("ProducerOffers", "ProducerOffers")
    }

    /**
     * Maps the refresh state onto the adapter's loader row rather than onto a separate progress
     * view.
     */
    override fun setRefreshing(isRefreshing: Boolean) = if (isRefreshing) {
        offersAdapter.showLoader()
    } else {
        offersAdapter.hideLoader()
    }

    override fun showItems(data: List<AdapterItem>) {
        // New items mean the section is not empty, so the empty-section fragment is hidden, found
        // by its class's simple name.
        hideFragments(SectionEmptyFragment::class.java.simpleName)
        offersAdapter.setItems(data)
    }

    override fun showOffers() {
        offersAdapter.setViewType(ViewType.OFFER)
    }

    override fun showHeader(header: ProducerOffersHeader) {
        setHeaderTitle(header.title)
        offersAdapter.setHeader(header)
    }

    /**
     * With filters the label shows the plural string for the count, for example 5 selects the
     * quantity form for 5 and formats 5 into it; without filters the fixed common_filter_no string
     * is shown. The counter's total is set in both cases.
     */
    override fun showOffersCount(countItems: Int, isFiltered: Boolean) {
        if (isFiltered) {
            findFilterCount.text = resources.getQuantityString(R.plurals.offers_search_count, countItems, countItems)
        } else {
            findFilterCount.text = getString(R.string.common_filter_no)
        }
        findFilters.setOffersCount(countItems, isFiltered)
        findCounter.total = countItems
    }

    override fun clearFilters() {
        presenter.clearAllFilters()
        hideFragments(SectionEmptyFragment::class.java.simpleName)
    }

    override fun showFilters(data: List<ListItem>, hasNextPage: Boolean) {
        findFilters.setFilters(data, false, hasNextPage)
    }

    /**
     * Sort options live in the same drawer as the filters, so showing them opens it.
     */
    override fun showSorts(options: List<Configurations.Sort>) {
        findFilters.setSorts(options)
        findDrawer.openDrawer(GravityCompat.END)
    }

    override fun setFiltersEnabled(isEnabled: Boolean) {
        findFilters.setFiltersEnabled(isEnabled)
    }

    override fun setSectionEnabled(isEnabled: Boolean) {
        showSectionFragment(SectionEmptyFragment.newInstance(isEnabled))
    }

    /**
     * Applies a display type at once, with no animation, unlike animateDisplayType.
     */
    override fun setDisplayType(displayType: Int) {
        findDisplayIcon.setImageResource(FilterFormatter.DisplayTypes.iconRes(displayType))
        applySpanCount(spanCount(this, displayType))
    }

    /**
     * The adapter switches type immediately, then the list fades out over 400 ms; at the end the
     * new span count is applied, rows are rebound, the earlier first visible position is restored
     * and the list fades back in over 400 ms. The icon spins at the same time.
     */
    override fun animateDisplayType(type: Int) {
        offersAdapter.setDisplayType(type)
        // Taken before the fade so the same item ends up on top after the re-layout; if position
        // 12 was first visible, the list scrolls back to 12.
        val firstItem = gridLayoutManager.findFirstVisibleItemPosition()
        val animationSet: Animation = AlphaAnimation(1f, 0f)
        animationSet.interpolator = DecelerateInterpolator()
        animationSet.duration = 400
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationStart(animation: Animation?) = Unit
            override fun onAnimationEnd(animation: Animation?) {
                applySpanCount(spanCount(this@ProducerOffersActivity, type))
                offersAdapter.notifyDataSetChanged()

                // Setting the adapter again makes RecyclerView discard its current item views, so
                // rows are recreated with the layout of the new display type.
                findList.adapter = offersAdapter
                with(gridLayoutManager) {
                    requestLayout()
                    scrollToPosition(firstItem)
                }

                val newAnim = AlphaAnimation(0f, 1f).apply {
                    interpolator = AccelerateInterpolator()
                    duration = 400
                }
                findList.startAnimation(newAnim)
            }
        })
        findList.startAnimation(animationSet)
        // The icon changes to the new type as the fade begins rather than after it.
        findDisplayIcon.setImageResource(FilterFormatter.DisplayTypes.iconRes(type))

        // Two full turns, 720 degrees, about the icon's centre (pivot at half its own width and
        // height), accelerating over 300 ms.
        val rotate = RotateAnimation(
            0f,
            360.toFloat() * 2,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                    findDisplayIcon.setImageResource(FilterFormatter.DisplayTypes.iconRes(type))
                    RotateAnimation(
                        0f,
                        360 * 2.toFloat(),
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    ).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300
                        findDisplayIcon.startAnimation(this)
                    }
                }

                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation?) = Unit
            })
        }
        findDisplayIcon.startAnimation(rotate)
    }

    override fun shareProducer() {
        analyticsManager.onShare("ProducerOffers", "ProducerOffers")
    }

    /**
     * Header and loader rows take the full width and every other row one cell. With spanCount 2, a
     * header gets size 2 and each offer gets size 1, so offers sit two per row under a full-width
     * header. The lookup is replaced on each call so it captures the new span count.
     */
    private fun applySpanCount(spanCount: Int) {
        gridLayoutManager.spanCount = spanCount
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (offersAdapter.getItemViewType(position) == ViewType.HEADER.ordinal ||
                    offersAdapter.getItemViewType(position) == ViewType.LOADER.ordinal
                ) {
                    spanCount
                } else {
                    1
                }
            }
        }
    }

    override fun setShareVisible(isVisible: Boolean) {
        findShareButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Opens the section in MainActivity's FAT_MENU tab; only the section's id and object are
     * passed on.
     */
    override fun openSection(filterId: String?, section: Content) {
        MainActivity.open(this, Tab.FAT_MENU, fragment = SectionFragment.newInstance(section.id, section = section))
    }

    /**
     * Hands the offer id to a WishlistFragment shown in MainActivity's WISHLISTS tab.
     */
    override fun openWishlist(offerId: Int) {
        MainActivity.open(this, Tab.WISHLISTS, fragment = WishlistFragment.newInstance(offerId))
    }

    override fun showSortTitle(sortTitle: String) {
        findSortLabel.text = sortTitle
        findSortLabel.visibility = View.VISIBLE
    }

    /**
     * Extra keys shared by createIntent, onCreate and onNewIntent, so a change here affects both
     * writing and reading the intent.
     */
    companion object {
        private const val PRESENTER_ID = "presenter_id"
        private const val PRODUCER_NAME = "producer_name"
        private const val TITLE = "title"
        private const val REQUEST_PARAMS = "request_params"
        private const val WISHLIST_ID = "wishlistId"

        /**
         * Starts the screen without filters, so REQUEST_PARAMS is stored as null.
         */
        fun start(context: Context, producerName: String, producerTitle: String, section: Content? = null) {
            context.startActivity(createIntent(context, producerName, producerTitle))
        }

        fun createIntent(
            context: Context,
            producerName: String,
            producerTitle: String,
            filters: HashMap<String, ArrayList<String>>? = null
        ) = Intent(context, ProducerOffersActivity::class.java).apply {
            putExtra(PRODUCER_NAME, producerName)
            putExtra(TITLE, producerTitle)
            putExtra(REQUEST_PARAMS, filters)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward,
            // activities above it are finished and it gets the intent in onNewIntent instead of a
            // new instance being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**
     * Turns adapter callbacks into presenter calls and offer navigation: the wish action goes to
     * onWishClick, selection goes to onCartClick, and opening records a click before starting
     * OfferActivity. As a nested class of the activity it may read the private presenter, so it
     * must only be used after onCreate has assigned it.
     */
    class OffersClickHandler(
        private val view: RecyclerView,
        private val activity: ProducerOffersActivity
    ) : OffersItemsAdapter.OfferActionListener {

        override fun onOfferAction(index: Int, itemId: Int, offer: Offer) {
            activity.presenter.onWishClick(index, offer, itemId)
        }

        override fun onOfferSelected(index: Int, offer: Offer) {
            activity.presenter.onCartClick(index, offer)
        }

        override fun onOfferOpen(index: Int, offer: Offer) {
            activity.analyticsManager.trackOfferClick(offer, index, "ProducerOffers", "ProducerOffers")
            OfferActivity.start(view.context, offer)
        }
    }
}
