/*
 * Shows one seller's offers in a grid list with a seller header, a right-side filter and sort
 * drawer, a display-type toggle and paging as the user scrolls. The activity acts as a passive
 * view: clicks, scroll-to-end and drawer actions are forwarded to SellerPresenter, and the
 * presenter pushes results back through the SellerView and SectionView callbacks below. The
 * presenter is restored from saved state or built from intent extras in onCreate, attached and
 * asked to load in onResume, and detached in onPause and before state is saved. The RecyclerView's
 * adapter and GridLayoutManager are created in setupListeners and read back through casting
 * getters, so that setup must run before any presenter callback touches the list.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.managers.EventsManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.market.question.QuestionActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.offer.seller.reviews.SellerReviewsActivity
import ua.com.eldera.shop.ui.portal.PortalActivity
import ua.com.eldera.shop.ui.section.SectionEmptyFragment
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.AppPreferences
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import app.ui.ext.showSnackbar
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.utils.exts.secondsToMillis
import ua.com.eldera.shop.utils.exts.showInfoDialog

class SellerActivity : MenuActivity(), SellerView, SectionEmptyFragment.SectionView {
    override val layoutId: Int = R.layout.activity_section

    override val screenName = "Seller"

    private lateinit var presenter: SellerPresenter

    /**
     * Casts the list's current adapter on every access, so it throws if read before setupListeners
     * installs the adapter; the installed SellerOffersAdapter must be usable as an
     * OffersItemsAdapter.
     */
    private val offersAdapter
        get() = listView.adapter as OffersItemsAdapter
    private val gridLayout
        get() = listView.layoutManager as GridLayoutManager
    /**
     * This and the getters below call findViewById on every access instead of caching the view, so
     * each use is a fresh lookup in the inflated layout.
     */
    private val fabUp
        get() = findViewById<FloatingActionButton>(ViewIds.section_fab_up)
    private val counterView
        get() = findViewById<CounterView>(ViewIds.counter_view)
    private val displayTypeView
        get() = findViewById<ImageView>(ViewIds.iv_display_type)
    private val filterLabel
        get() = findViewById<TextView>(ViewIds.tv_filter)
    private val filtersView
        get() = findViewById<FiltersView>(ViewIds.right_menu)
    private val displayTypeButton
        get() = findViewById<FrameLayout>(ViewIds.fl_display_type)
    private val filterButton
        get() = findViewById<LinearLayout>(ViewIds.rl_filter)
    private val sortButton
        get() = findViewById<LinearLayout>(ViewIds.rl_sort)
    private val listView
        get() = findViewById<RecyclerView>(ViewIds.rv_offers)
    private val shareView
        get() = findViewById<ImageView>(ViewIds.iv_share)
    private val sortView
        get() = findViewById<TextView>(ViewIds.tv_sort)


    /**
     * The extra keys written here must match the ones onCreate reads; seller and requestParams may
     * be null, and onCreate reads both back with getSerializableExtra.
     */
    companion object IntentFactory {
        fun createIntent(
            context: Activity,
            sellerName: String,
            seller: Seller? = null,
            requestParams: HashMap<String, ArrayList<String>>? = null
        ) = Intent(context, SellerActivity::class.java)
            .putExtra("seller_name", sellerName)
            .putExtra("seller", seller)
            .putExtra("request_params", requestParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A presenter saved by onSaveInstanceState is reused as is; only when none is restored is
        // a new one built from the intent, so screen tracking and seller event logging run once
        // per fresh creation and not again after recreation.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) ?: run {
            // Without a seller name the screen cannot load anything, so it finishes and returns
            // before setupListeners runs.
            val sellerName = intent.getStringExtra("seller_name") ?: run {
                finish()
                return
            }
            EventsManager.trackSeller(sellerName)
            AnalyticsManager.AnalyticsTracker.logScreenOpen("Seller", screenSource)
            val seller = intent.getSerializableExtra("seller") as? Seller
            @Suppress("UNCHECKED_CAST")
            val requestParams = intent.getSerializableExtra("request_params") as? HashMap<String, ArrayList<String>>
            SellerPresenter(sellerName, seller, requestParams).also {
                // When the activity is recreated but no presenter was restored, the new presenter
                // takes the id stored under presenter_id; getInt yields 0 if that key is missing.
                savedInstanceState?.apply { it.setPresenterId(getInt("presenter_id")) }
            }
        }

        // Runs on both the restored and the new path, because the views and their listeners belong
        // to this activity instance and must be rebuilt after recreation.
        setupListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching before saving keeps the stored presenter from holding a reference to the
        // activity that is being destroyed.
        presenter.detachView()
        presenter.saveState()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Data is reloaded on every resume, including on return from offer, wishlist or question
        // screens, and any open drawer is closed.
        presenter.loadData()
        drawerLayout.closeDrawers()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun trackScreen() {
        AnalyticsManager.AnalyticsTracker.logScreen("Seller", "Seller")
    }

    override fun trackScreenLeave() {
        AnalyticsManager.AnalyticsTracker.logScreenLeave("Seller", "Seller")
    }

    override fun trackOfferView(position: Int, offer: Offer) {
        AnalyticsManager.AnalyticsTracker.logOfferView(offer, "Seller", position, "Seller")
    }

    override fun trackOfferPurchase(position: Int, offer: Offer) {
        AnalyticsManager.AnalyticsTracker.logOfferPurchase(position, offer, "Seller", "Seller")
    }

    /**
     * Applies a display type without animation, for example the initial one pushed after loading;
     * user-triggered changes go through onDisplayTypeByUserChanged instead.
     */
    override fun onDisplayTypeChanged(displayType: Int) {
        displayTypeView.setImageResource(AppPreferences.DisplayTypeIcons.getIcon(displayType))
        applySpanCount(getSpanCount(displayType))
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        showFragment(SectionEmptyFragment.newInstance(isLoading))
    }

    /**
     * The empty or loading fragment is removed by its class simple name before real items are
     * shown, so the list is no longer covered.
     */
    override fun onItemsChanged(items: List<AdapterItem>) {
        removeFragments(SectionEmptyFragment::class.java.simpleName)
        offersAdapter.setItems(items)
    }

    override fun onHeaderChanged(header: SellerHeader) {
        setToolbarTitle(header.seller.title)
        offersAdapter.setHeader(header)
        // Once a header is in the list the counter is offset by one item, since it is fed raw
        // adapter positions from the scroll listener.
        counterView.setOffset(1)
    }

    override fun onItemsCleared() {
        offersAdapter.clearItems()
    }

    override fun onLoadingMoreChanged(isLoadingMore: Boolean) {
        offersAdapter.setLoadingMore(isLoadingMore)
    }

    override fun onPortalClicked(portalId: Int) {
        PortalActivity.start(this, portalId)
    }

    /**
     * The adapter gets the new display type at once, but the span count only changes after the
     * fade-out ends, so the grid is rebuilt while it is invisible.
     */
    override fun onDisplayTypeByUserChanged(displayType: Int) {
        offersAdapter.setDisplayType(displayType)

        // The list fades out, takes the new span count and fades back in at the same position
        val position = gridLayout.findFirstVisibleItemPosition()
        val disappearAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 400
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}

                // After 400 ms of fading out, the span count and lookup are replaced, the adapter
                // is reattached so RecyclerView drops its existing views and binds new ones for
                // the new layout, and the list scrolls back to the captured position before fading
                // in over another 400 ms.
                override fun onAnimationEnd(animation: Animation?) {
                    applySpanCount(this@SellerActivity.getSpanCount(displayType))
                    gridLayout.spanCount = this@SellerActivity.getSpanCount(displayType)
                    offersAdapter.notifyDataSetChanged()
                    listView.adapter = offersAdapter
                    gridLayout.requestLayout()
                    gridLayout.scrollToPosition(position)

                    val appearAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                        interpolator = AccelerateInterpolator()
                        duration = 400
                    }
                    listView.startAnimation(appearAnimation)
                }
            })
        }

        listView.startAnimation(disappearAnimation)

        // The icon switches immediately, so it already shows the new type while it spins.
        displayTypeView.setImageResource(AppPreferences.DisplayTypeIcons.getIcon(displayType))

        // Two full turns (720 degrees) around the icon's centre, since both pivots are 0.5
        // relative to the view itself, over 300 ms.
        val rotate = RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = AccelerateInterpolator()
            duration = 300
            setAnimationListener(object :Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {
                    displayTypeView.setImageResource(AppPreferences.DisplayTypeIcons.getIcon(displayType))
                    RotateAnimation(0f, 720f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300
                        displayTypeView.startAnimation(this)
                    }
                }
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {}
            })
        }
        displayTypeView.startAnimation(rotate)
    }

    override fun onShareAllowedChanged(shareAllowed: Boolean) {
        shareView.visibility = if (shareAllowed) View.VISIBLE else View.GONE
    }

    override fun onFilterCountChanged(filterItemsCount: Int, isSorting: Boolean) {
        counterView.setTotal(filterItemsCount)
        // The label is chosen by isSorting alone; the count goes only to the counter and the
        // filters view.
        filterLabel.text = if (isSorting) {
            getString(R.string.discount_filter_applied)
        } else {
            getString(R.string.common_filter_no)
        }

        filtersView.setFilterCount(filterItemsCount, isSorting)
    }

    override fun onFiltersChanged(items: List<FilterItem>, canAddMore: Boolean, isSorting: Boolean) {
        filtersView.setFilters(items, canAddMore, isSorting)
    }

    override fun onFiltersEnabledChanged(enabled: Boolean) {
        filtersView.setFiltersEnabled(enabled)
    }

    override fun onSortTitleChanged(title: String) {
        sortView.text = title
        // sortView starts INVISIBLE in setupListeners, keeping its space in the layout, and
        // becomes visible only once the presenter supplies a title.
        sortView.visibility = View.VISIBLE
    }

    override fun onSellerInfoClicked(descr: String) {
        showInfoDialog(getString(R.string.seller_info_title), descr.parseHtml())
    }

    override fun onRefreshData() {
        presenter.loadData()
    }

    /**
     * The empty state's action clears every filter through the presenter and removes the empty
     * fragment at once, without waiting for the reload.
     */
    override fun onEmptyShown() {
        presenter.onResetFiltersClick()
        removeFragments(SectionEmptyFragment::class.java.simpleName)
    }

    override fun showSortOptions(items: List<Configurations.Sort>) {
        filtersView.setSorts(items)
        // The presenter answers a sort-button click by calling this, so the drawer opens with the
        // sort list already set.
        drawerLayout.openDrawer(Gravity.END)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results are handled; any other request code falls through and is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    // A missing intent skips the wish action; an intent without wishlist_id passes
                    // -1 to the presenter.
                    data?.apply {
                        val wishlistId = getIntExtra("wishlist_id", -1)
                        presenter.onOfferWishClick(wishlistId)
                    }
                }
                125 -> {
                    // The confirmation snackbar is shown for five seconds, and only if the
                    // coordinator layout exists.
                    coordinatorLayout?.apply {
                        showSnackbar(R.string.question_added, R.string.common_ok, secondsToMillis(5))
                    }
                }
            }
        }
    }

    override fun openWishlist(wishlistId: Int) {
        WishlistActivity.start(this, wishlistId)
    }

    override fun openNewWishlist() {

        NewWishlistActivity.start(this)
    }

    override fun openSellerReviews(seller: Seller) {
        SellerReviewsActivity.createIntent(this, seller).apply {
            startActivity(this)
        }
    }

    override fun onBackPressed() {
        // Back first closes the right-side drawer and leaves the screen only when that drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun openQuestion(seller: Seller) {
        QuestionActivity.start(this, seller)
    }


    /**
     * The lookup captures count, so it is rebuilt on every call. With count 2, HEADER and LOADER
     * rows take both spans and fill a whole row, while each offer takes one span, giving two
     * offers per row.
     */
    private fun applySpanCount(count: Int) {
        gridLayout.spanCount = count

        gridLayout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (offersAdapter.getItemViewType(position) == ViewType.HEADER.ordinal || offersAdapter.getItemViewType(position) == ViewType.LOADER.ordinal) {
                    count
                } else {
                    1
                }
            }
        }
    }

    private fun setupListeners() {
        sortButton.setOnClickListener { presenter.showSortOptions() }
        // Stays hidden until onSortTitleChanged delivers a title.
        sortView.visibility = View.INVISIBLE

        filterButton.setOnClickListener {
            // The presenter is asked to refresh before the drawer opens, so the drawer shows the
            // current filter state.
            presenter.refreshItems()
            drawerLayout.openDrawer(Gravity.END)
        }

        displayTypeButton.setOnClickListener { presenter.toggleSortOrder() }

        shareView.setOnClickListener { presenter.onSellerHrefClick() }

        listView.apply {
            // The grid starts with one span; onDisplayTypeChanged later applies the real span
            // count and the header and loader lookup.
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(context))
            layoutManager = GridLayoutManager(this@SellerActivity, 1)
            // Every adapter callback except offer clicks is forwarded to the presenter; an offer
            // click logs analytics and opens the offer screen directly from here.
            adapter = SellerOffersAdapter(object : SellerOffersAdapter.OffersListener {
                override fun onOfferClick(position: Int, offer: Offer, displayType: Int) {
                    AnalyticsManager.AnalyticsTracker.logOfferClick(offer, position, "ProducerOffers", "ProducerOffers")
                    OfferActivity.startWithOffer(this@SellerActivity, offer)
                }

                override fun onWishClick(position: Int, displayType: Int, offer: Offer) {
                    presenter.toggleWishList(position, offer, displayType)
                }

                override fun onFeedbackClick() {
                    presenter.showFeedback()
                }

                override fun onDescriptionClick() {
                    presenter.onDescriptionClick()
                }

                override fun onCartClick(position: Int, offer: Offer) {
                    presenter.onCartClick(position, offer)
                }

                override fun onSellerReviewsClick() {
                    presenter.onSellerReviewsClick()
                }
            })

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Feeds the counter the last visible adapter position on each scroll step,
                    // which is why the header offset is set in onHeaderChanged.
                    counterView.setLastVisible(gridLayout.findLastVisibleItemPosition())
                }
            })
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolledToEnd(itemCount: Int, totalCount: Int) {
                    // Paging is driven only by this callback; the loader row is shown and hidden
                    // through onLoadingMoreChanged.
                    presenter.onLoadMore()
                }
            })
        }

        // Filter actions go to the presenter with the drawer left open so several can be changed
        // in a row; choosing a subsection or a sort, or an explicit close request, closes the
        // drawer.
        filtersView.setClickListener(object : FiltersView.ClickListener {
            override fun onFilterRemoveClick(filterName: String) {
                presenter.onFilterRemoveClick(filterName)
            }

            override fun onFilterValueClick(name: String, value: String) {
                presenter.onFilterValueClick(name, value)
            }

            override fun onFilterTitleClick(name: String) {
                presenter.onFilterTitleClick(name)
            }

            override fun onShowSubsections() {
                presenter.showSubsections()
            }

            override fun onShowMoreClick(filterName: String) {
                presenter.onShowMoreClick(filterName)
            }

            override fun onReloadFilters() {
                presenter.reloadFilters()
            }

            override fun onResetFiltersClick() {
                presenter.onResetFiltersClick()
            }

            override fun onSubsectionClick(subsectionId: String) {
                presenter.onSubsectionClick(subsectionId)
                drawerLayout.closeDrawer(Gravity.END)
            }

            override fun onSortSelected(sort: String) {
                presenter.onSortSelected(sort)
                drawerLayout.closeDrawer(Gravity.END)
            }

            override fun onDrawerClose() {
                drawerLayout.closeDrawer(Gravity.END)
            }
        })

        fabUp.setOnClickListener {
            // The button hides itself first, then the list scrolls smoothly back to the top item.
            fabUp.hideWithAnimation()
            listView.smoothScrollToPosition(0)
        }
    }
}
