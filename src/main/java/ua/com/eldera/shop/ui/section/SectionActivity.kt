/*
 * Shows the offers of one catalog section in a RecyclerView grid, with a side drawer for filters
 * and sorting, and acts as the view for SectionPresenter. onCreate either takes back a presenter
 * that PresenterState restored from the saved bundle or builds a new one from the intent extras.
 * The presenter is attached and its state restored in onResume, paused in onPause, and paused and
 * saved again in onSaveInstanceState. Clicks from the adapter, the FiltersView, the buttons and
 * the dialogs send an analytics event where one is coded and are then forwarded to the presenter.
 * The presenter calls back methods such as showItems, setFilters and switchViewMode, and those
 * methods change the adapter, the drawer and the counter.
 */
package ua.com.eldera.shop.ui.section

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
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.v2.model.results.GetCatalogFilterResult
import ua.com.eldera.shop.api.v2.model.results.GetOffersByParamsResult
import ua.com.eldera.shop.helper.RtbHouseHelper
import ua.com.eldera.shop.managers.GaManager
import ua.com.eldera.shop.managers.PresenterState
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.recycler.ScrollListener
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BottomNavFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlists.WishlistDirections
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.FilterItem
import ua.com.eldera.shop.ui.base.FiltersView
import ua.com.eldera.shop.ui.choosestreet.ChooseStreetActivity
import ua.com.eldera.shop.ui.choosestreet.ChooseStreetDialog
import ua.com.eldera.shop.ui.dialog.AgeConfirmDialog
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.DisplaySettings
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.utils.SpacingDecoration
import ua.com.eldera.shop.utils.exts.columnsFor
import ua.com.eldera.shop.utils.exts.view.hide
import app.ui.ext.hideKeyboard

/**
 * Screen showing the catalog offers of a section, filtered by request parameters.
 * Offers can be shown in different view modes; a drawer holds the filters and the sorting.
 * @property presenter controls logic of Activity
 */
class SectionActivity : BaseActivity(), SectionView, SectionEmptyFragment.Listener, AgeConfirmDialog.Listener,
    ChooseStreetDialog.Listener, SectionsDialog.Listener {

    /**
     * "Catalog" is used here as the screen name and also as the screen label passed to the
     * analytics calls throughout this class.
     */
    override val screenName: String
        get() = "Catalog"

    override val layoutId: Int
        get() = R.layout.activity_section

    @Inject protected lateinit var gaManager: GaManager
    @Inject protected lateinit var rtbHouseHelper: RtbHouseHelper

    private lateinit var presenter: SectionPresenter


    /**
     * The cast runs on every access, so it holds only after initViews has installed a
     * SectionItemsAdapter; before that point it throws.
     */
    private val itemsAdapterInner get() = recyclerView.adapter as SectionItemsAdapter

    private val layoutManagerInner get() = recyclerView.layoutManager as GridLayoutManager

    /**
     * These view getters call findViewById on each access instead of caching the result, so they
     * read the current content layout every time.
     */
    private val buttonUpView get() = findViewById<FloatingActionButton>(ViewIds.vButtonUp)

    private val counterView get() = findViewById<CounterView>(ViewIds.vCounter)

    private val iconView get() = findViewById<ImageView>(ViewIds.vViewModeIcon)

    private val drawer get() = findViewById<DrawerLayout>(ViewIds.vDrawerLayout)

    private val filterButton get() = findViewById<LinearLayout>(ViewIds.vFilter)

    private val filterTitle get() = findViewById<TextView>(ViewIds.vFilterTitle)

    private val filtersView get() = findViewById<FiltersView>(ViewIds.vFilters)

    private val frameContainer get() = findViewById<FrameLayout>(ViewIds.vContainer)

    private val recyclerView get() = findViewById<RecyclerView>(ViewIds.vList)

    private val viewToggle get() = findViewById<ImageView>(ViewIds.vViewToggle)

    private val catalogButton get() = findViewById<LinearLayout>(ViewIds.vSort)

    private val sortTitle get() = findViewById<TextView>(ViewIds.vSortTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A presenter restored from the saved bundle is used as is. In that case the section id
        // check, the sectionStore update, the catalog navigation call and the section tracking
        // below are all skipped.
        presenter = PresenterState.restore(savedInstanceState) as? SectionPresenter ?: run {
            // -1 is the default when the intent carries no section id, and it is rejected just
            // below.
            val sectionId = intent.getIntExtra(SECTION_ID, -1)
            // The safe cast yields null when the extra is missing or has another type, so the
            // presenter may receive null request params.
            val requestParams = intent.getSerializableExtra(REQUEST_PARAMS) as? HashMap<String, ArrayList<String>>
            val content = intent.getSerializableExtra(Content::class.java.simpleName) as? Content
            // The return leaves onCreate before initViews runs, so this instance sets up no views
            // or listeners.
            if (sectionId == -1) {
                closeScreen()
                return
            }
            sectionStore.selectedSectionId = sectionId
            navigationManager.openCatalog("Catalog")
            rtbHouseHelper.trackSection(sectionId)
            SectionPresenter(sectionId, requestParams, content, repository).apply {
                // The bundle is non-null here only when it existed but held no restorable
                // presenter; the new presenter then reuses the id stored under PRESENTER_ID.
                savedInstanceState?.apply {
                    restoreId(getInt(PRESENTER_ID))
                }
            }
        }
        initViews()
    }

    private fun initViews() {

        // These are lists of view-type ordinals for the decorations: offer cells get spacing, and
        // the two header types get dividers.
        val columnsByType = listOf(ViewType.OFFER.ordinal, ViewType.FASHION_OFFER.ordinal)
        val weightByType = listOf(ViewType.HEADER.ordinal, ViewType.HEADER_SECOND.ordinal)

        catalogButton.setOnClickListener {
            analyticsManager.sendSortClick("Catalog", "open")
            presenter.onSortButtonClick()
        }

        filterButton.setOnClickListener {
            analyticsManager.sendFiltersClick("Catalog", "open")
            presenter.onFiltersButtonClick()
            drawer.openDrawer(GravityCompat.END)
        }

        frameContainer.setOnClickListener { presenter.onContainerClick() }
        viewToggle.setOnClickListener { presenter.onViewModeClick() }


        recyclerView.apply {
            setHasFixedSize(true)

            addItemDecoration(SpacingDecoration(context, columnsByType))
            addItemDecoration(SimpleDividerItemDecoration(context, includeFirst = true, viewTypes = weightByType))
            // The grid starts with one column; setViewMode or switchViewMode sets the real span
            // count later through updateSpanCount.
            layoutManager = GridLayoutManager(this@SectionActivity, 1)
            adapter = SectionItemsAdapter(object : SectionItemsAdapter.Listener {

                override fun onOfferClick(position: Int, offer: Offer, offersCount: Int) {
                    analyticsManager.sendOfferClick(offer, position, "Catalog", "catalog")
                    presenter.onOfferClick(offer, offersCount)
                }

                override fun onBannerClick(banner: MarketingBanner) {
                    presenter.onBannerClick(banner)
                }

                // The analytics event depends on whether the offer is already in the cart (go to
                // cart or add to cart), but the presenter receives the click in both cases.
                override fun onCartClick(position: Int, offersCount: Int, offer: Offer) {
                    if (dataManager.isInCart(offer.id)) {
                        analyticsManager.sendGoToCart("catalog", "Catalog")
                    } else {
                        analyticsManager.sendAddToCart(position, offer, "catalog", "Catalog")
                    }
                    presenter.onCartClick(offer, offersCount)
                }

                // The same split is used for wishlists: a go-to-wishlist event when the offer is
                // already saved, otherwise an add event. The presenter gets the click either way.
                override fun onWishlistClick(position: Int, offer: Offer) {
                    if (dataManager.isInWishlist(offer.id)) {
                        analyticsManager.sendGoToWishlist("catalog", "Catalog")
                    } else {
                        analyticsManager.sendAddToWishlist(offer, "catalog", position, "Catalog")
                    }
                    presenter.onWishlistClick(offer)
                }

                override fun onSectionClick(section: GetCatalogFilterResult.Section) {
                    // A null section title is reported as an empty string.
                    analyticsManager.sendSectionClick(section.id, section.title ?: "")
                    presenter.onSectionClick(section)
                }

                override fun onChooseStreetClick() = openStreetChooser()

            })

            // Paging is driven only by scrolling: each end-of-list signal from ScrollListener asks
            // the presenter for the next page.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolledToEnd(totalItemCount: Int, lastVisibleItem: Int) {
                    presenter.loadNextPage()
                }
            })

            // On every scroll event, the counter receives the position of the last visible item.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    counterView.setLastVisible(layoutManagerInner.findLastVisibleItemPosition())
                }
            })
        }

        // When the drawer closes, the keyboard is hidden so that input opened in the filter fields
        // does not stay on screen.
        drawer.addDrawerListener(object : DrawerCallbacks {
            override fun onDrawerClosed(drawerView: View) {
                drawer.hideKeyboard()
            }
        })

        filtersView.setClickListener(object : FiltersView.Listener {
            override fun onFilterClick(key: String) = presenter.onFilterClick(key)
            override fun onFilterValueClick(key: String, value: String) = presenter.onFilterValueClick(key, value)
            override fun onFilterQueryChanged(key: String, value: String) = presenter.onFilterQueryChanged(key, value)
            override fun onFilterReset(key: String) = presenter.onFilterReset(key)
            override fun onFilterExpand(key: String) = presenter.onFilterExpand(key)
            // Choosing a sort sends the event, passes the id to the presenter and then closes the
            // drawer. Filter changes, by contrast, leave the drawer open.
            override fun onSortSelected(id: String) {
                gaManager.sendSortSelected("Catalog", id)
                presenter.onSortSelected(id)
                drawer.closeDrawer(GravityCompat.END)
            }

            override fun onClearAllClick() {
                analyticsManager.sendFiltersClear("Catalog", "clear")
                presenter.onClearFilters()
            }

            override fun onCloseClick() {
                analyticsManager.sendFiltersClick("Catalog", "close")
                drawer.closeDrawer(GravityCompat.END)
            }

            override fun onShowResultsClick() = presenter.onShowResults()

        })

        // The button hides itself before the smooth scroll back to position 0.
        buttonUpView.setOnClickListener {
            buttonUpView.hide()
            recyclerView.smoothScrollToPosition(0)
        }
    }

    private fun openStreetChooser() {
        ChooseStreetActivity.start(this)
    }

    /**
     * The view must be attached before restoreState so that the presenter's callbacks reach this
     * activity. The drawer is then closed so the screen always resumes with it shut.
     */
    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        presenter.restoreState()
        drawer.closeDrawer(GravityCompat.END)
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    /**
     * The presenter is paused and its state saved before PresenterState stores it in outState.
     * This happens before super, so the data is in the bundle when the system keeps it.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        presenter.pause()
        presenter.saveState()
        PresenterState.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back first closes an open end drawer; only when no drawer is open does it leave the screen.
     */
    override fun onBackPressed() {
        when {
            drawer.isDrawerOpen(GravityCompat.END) -> drawer.closeDrawers()
            else -> super.onBackPressed()
        }
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    override fun openOffer(offer: Offer, imagesSize: GetOffersByParamsResult.PhotoSize, offersCount: Int) {
        OfferActivity.start(this, offer, imagesSize = imagesSize, offersCount = offersCount)
    }

    override fun openSection(sectionId: Int, requestParams: HashMap<String, ArrayList<String>>) {
        start(this, sectionId, requestParams)
    }

    override fun openWishlists(wishlistId: Int) {
        MainActivity.start(this,
            BottomNavFragment.BottomNavTab.WISHLISTS,
            doNext = NavigationDirectionsWrapper(WishlistDirections.actionToWishlist(wishlistId)))
    }

    /**
     * Only request code 131 reports a non-OK result, as a cancel. Request code 100 acts only on
     * RESULT_OK when the "wishlistId" extra is present and not -1. For example, null data gives a
     * null wishlistId, so nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 131) {
                presenter.onResultCanceled()
            }
            return
        }
        when (requestCode) {
            131 -> presenter.onResultOk()
            100 -> {
                val wishlistId = data?.getIntExtra("wishlistId", -1)
                if (wishlistId != null && wishlistId != -1) presenter.onWishlistSelected(wishlistId)
            }
        }
    }

    /**
     * Whatever the value of show, the up button is hidden and a new SectionEmptyFragment is put on
     * screen through showFragment.
     */
    override fun showEmptyState(show: Boolean) {
        buttonUpView.hide()
        showFragment(SectionEmptyFragment.newInstance(show))
    }

    // region bind offers
    override fun setViewMode(mode: Int) {
        // Here the icon and the span count change at once with no animation, unlike in
        // switchViewMode.
        iconView.setImageResource(DisplaySettings.getIcon(mode))
        updateSpanCount(this.columnsFor(mode))
    }

    override fun setScreenTitle(title: String) {
        setTitle(title)
    }

    override fun showSortDialog(sortList: List<Configurations.Sort>) {
        filtersView.setSorts(sortList)
        drawer.openDrawer(GravityCompat.END)
    }

    override fun showCatalogDialog() {
        analyticsManager.sendAgeConfirmShow("Catalog")
        AgeConfirmDialog.show(supportFragmentManager)
    }

    override fun showSectionsDialog() {
        SectionsDialog.show(supportFragmentManager)
    }

    override fun showStreetDialog() {
        ChooseStreetDialog.show(supportFragmentManager)
    }

    // endregion

    // region items events
    override fun setOffersCount(count: Int, hasModifiedFilters: Boolean) {
        // With modified filters, the title shows a plural count; for example, a count of 3 picks
        // the plural form for 3 and inserts 3. Otherwise it shows the fixed no-filter text.
        when {
            hasModifiedFilters -> filterTitle.text = resources.getQuantityString(R.plurals.offers_search_count, count, count)
            else -> filterTitle.text = getString(R.string.common_filter_no)
        }
        // The same count goes to the drawer's results label and to the counter's total.
        filtersView.setResultsCount(count, hasModifiedFilters)
        counterView.setTotal(count)
    }

    override fun setSortTitle(title: String) {
        sortTitle.text = title
    }

    override fun setFilters(filters: List<FilterItem>, hasModifiedFilters: Boolean) {
        filtersView.setFilters(filters, false, hasModifiedFilters)
    }

    override fun setFiltersLoading(loading: Boolean) {
        filtersView.setLoading(loading)
    }

    /**
     * Only banner and offer rows are removed, so headers, the loader and other item types stay in
     * the list.
     */
    override fun clearOfferTypes() {
        itemsAdapterInner.apply {
            removeItemsOfType(ViewType.BANNER)
            removeItemsOfType(ViewType.OFFER)
            removeItemsOfType(ViewType.FASHION_OFFER)
        }
    }

    /**
     * A new item list replaces the empty-state fragment, which is found by its class simple name
     * and removed.
     */
    override fun showItems(items: List<AdapterItem>) {
        buttonUpView.hide()
        removeFragments(SectionEmptyFragment::class.java.simpleName)
        itemsAdapterInner.setItems(items)
    }

    override fun addItem(item: SectionTopItem) {
        itemsAdapterInner.apply {
            // After the adapter adds the item, the counter is given an offset of 1 to match the
            // inserted row.
            addItem(item)
            counterView.setOffset(1)
        }
    }

    override fun updateItem(item: SectionUpdatedItem) {
        itemsAdapterInner.updateItem(item)
    }

    override fun setLoaderVisible(visible: Boolean) {
        itemsAdapterInner.setLoaderVisible(visible)
    }

    /**
     * The call goes back to the presenter, which pushes its stored state into this view again.
     */
    override fun restoreState() {
        presenter.restoreState()
    }

    /**
     * The filters are cleared in the presenter, and the empty-state fragment is removed without
     * waiting for new items.
     */
    override fun resetFilters() {
        presenter.onClearFilters()
        removeFragments(SectionEmptyFragment::class.java.simpleName)
    }
    // endregion

    // region other events
    /**
     * Update spanCount depending on the view type
     */
    private fun updateSpanCount(spanCount: Int) {
        // Each offer cell takes one span, and headers, banners and the loader take the whole row.
        // For example, with spanCount 3 offers sit three to a row while a header takes all 3
        // spans.
        buttonUpView.hide()
        layoutManagerInner.apply {
            // The count is copied into a local value so that the new lookup keeps the span count
            // it was created with.
            val spanSize = spanCount
            setSpanCount(spanSize)
            // headers, banners and the loader take the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (itemsAdapterInner.getItemViewType(position)) {
                        ViewType.HEADER.ordinal,
                        ViewType.HEADER_SECOND.ordinal,
                        ViewType.BANNER.ordinal,
                        ViewType.LOADER.ordinal -> spanSize
                        else -> 1
                    }
                }
            }
        }
    }

    override fun onStreetChooserRequested() {
        openStreetChooser()
    }

    override fun onStreetChooserSelected() {
        openStreetChooser()
    }

    override fun onAgeConfirmYes() {
        analyticsManager.sendAgeConfirm("Catalog", "yes")
        presenter.onAgeConfirmed()
    }

    override fun onAgeConfirmNo() {
        analyticsManager.sendAgeConfirm("Catalog", "no")
        presenter.onAgeDeclined()
    }

    override fun onCloseRequested() {
        closeScreen()
    }

    override fun onCancelRequested() {
        closeScreen()
    }

    /**
     * The adapter switches mode at once, and the grid changes after a 400 ms fade-out. Once the
     * fade ends, the span count is reset, the adapter is set again so every row is rebound, and
     * the list scrolls back to the item that was first on screen before fading in. At the same
     * time, the icon spins twice through 720 degrees for 300 ms each, on its own track from the
     * list animation.
     */
    override fun switchViewMode(mode: Int) {
        // change view mode for adapter
        itemsAdapterInner.setViewMode(mode)
        // find first visible item to scroll on it after animations
        val first = layoutManagerInner.findFirstVisibleItemPosition()
        // create fading animation before and after changing view mode
        val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 400
            this.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    updateSpanCount(columnsFor(mode))
                    itemsAdapterInner.notifyDataSetChanged()
                    // Setting the same adapter again makes the RecyclerView drop its current views
                    // and bind new ones with the new layout.
                    recyclerView.adapter = itemsAdapterInner
                    layoutManagerInner.requestLayout()
                    // The variable first was read before the fade began, because the layout
                    // rebuild would otherwise lose the scroll position.
                    layoutManagerInner.scrollToPosition(first)
                    val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                        interpolator = AccelerateInterpolator()
                        duration = 400
                    }
                    recyclerView.startAnimation(fadeIn)
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        recyclerView.startAnimation(fadeOut)
        // create icon animation
        iconView.setImageResource(DisplaySettings.getIcon(mode))
        // In these arguments, 1 means Animation.RELATIVE_TO_SELF, so with the 0.5 values the icon
        // rotates around its own centre.
        val rotateOut = RotateAnimation(0.0f, 720.0f, 1, 0.5f, 1, 0.5f).apply {
            interpolator = AccelerateInterpolator()
            duration = 300
            this.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation?) {
                    // This sets the same icon that was already set before the spin began, and the
                    // second rotation then starts from it.
                    iconView.setImageResource(DisplaySettings.getIcon(mode))
                    val rotateIn = RotateAnimation(0.0f, 720.0f, 1, 0.5f, 1, 0.5f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 300
                    }
                    iconView.startAnimation(rotateIn)
                }
            })
        }
        iconView.startAnimation(rotateOut)
    }

    // endregion

    companion object {
        /**
         * These are the keys for the intent extras read in onCreate. The content extra uses the
         * simple name of the Content class as its key.
         */
        private const val PRESENTER_ID = "presenter_id"
        private const val SECTION_ID = "section_id"
        private const val REQUEST_PARAMS = "request_params"

        /** A new intent of type Catalog screen. */
        fun createIntent(context: Context, sectionId: Int, requestParams: HashMap<String, ArrayList<String>>?): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity context.
            // requestParams may be null, and onCreate then reads null params.
            return Intent(context, SectionActivity::class.java).putExtra(SECTION_ID, sectionId)
                .putExtra(REQUEST_PARAMS, requestParams).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /** Show a new Catalog screen. */
        fun start(context: Context, sectionId: Int, requestParams: HashMap<String, ArrayList<String>>? = null) {
            // The request params default to null, so callers may pass only a section id.
            context.startActivity(createIntent(context, sectionId, requestParams))
        }

        /** Opens the screen for the section of the given content. */
        fun startWithContent(context: Context, content: Content) {
            // The content's id is used as the section id, and no request params are added, so
            // onCreate gets null params together with the content.
            val hubIntent = Intent(context, SectionActivity::class.java).apply {
                putExtra(SECTION_ID, content.id)
                putExtra(Content::class.java.simpleName, content)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(hubIntent)
        }
    }
}
