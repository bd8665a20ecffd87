/*
 * Shows one promo section as a paged grid of discounted offers, with a right-side drawer for
 * filters, sorting and subsection choice. onCreate either restores a DiscountSectionPresenter
 * through PresenterStateManager or builds a new one from intent extras, then wires the listeners.
 * In onResume the presenter is attached and asked to load, and it is detached in onPause and
 * before its state is saved. The presenter drives the screen through the DiscountSectionView
 * callbacks, while taps in the list, drawer and buttons go back to it, with analytics events sent
 * along the way. The companion builds the launch intents whose extras onCreate reads.
 */
package ua.com.eldera.shop.ui.discountsection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.managers.CriteoManager
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.section.SectionEmptyFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.ListItem
import ua.com.eldera.shop.ui.discount.DiscountActivity
import ua.com.eldera.shop.ui.discount.DiscountItemsAdapter
import ua.com.eldera.shop.ui.discount.DiscountListItem
import ua.com.eldera.shop.ui.view.CounterView
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import app.ui.listeners.DrawerCallbacks
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.utils.exts.spanCount
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import ua.com.eldera.shop.x.EndlessScrollListener

class DiscountSectionActivity : DiscountSectionBaseActivity(), DiscountSectionView, SectionEmptyFragment.Listener {

	/**
	 * Field-injected and used only in showItems, to report each batch of offers the list receives.
	 */
	@Inject protected lateinit var criteoManager: CriteoManager
	/**
	 * Set once in onCreate, and read by every lifecycle method, view callback and listener after
	 * that.
	 */
	private lateinit var presenter: DiscountSectionPresenter

	override val layoutId: Int
		get() = R.layout.activity_discount_section
	override val screenName: String
		get() = "Promo"

	/**
	 * These view getters call findViewById on every access, so each use does a fresh lookup rather
	 * than reading a cached reference.
	 */
	private val counterView: CounterView
		get() = findViewById(ViewIds.counterView)

	private val drawerLayout: DrawerLayout
		get() = findViewById(ViewIds.drawerLayout)

	private val buttonUp: FloatingActionButton
		get() = findViewById(ViewIds.buttonUp)

	private val closeImageView: ImageView
		get() = findViewById(ViewIds.closeImageView)

	private val rightMenu: DiscountSectionRightMenuView
		get() = findViewById(ViewIds.rightMenu)

	private val filterButton: LinearLayout
		get() = findViewById(ViewIds.filterButton)

	private val switchButton: LinearLayout
		get() = findViewById(ViewIds.switchButton)

	private val list: RecyclerView
		get() = findViewById(ViewIds.list)

	private val filterTitle: TextView
		get() = findViewById(ViewIds.filterTitle)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setTitle(R.string.menu_discount)

		// A restored presenter keeps its earlier state, so extras are read and view events are
		// sent only when nothing was restored.
		var presenterState = PresenterStateManager.restorePresenterState<DiscountSectionPresenter>(savedInstanceState)
		if (presenterState == null) {
			val promoName = intent.getStringExtra(EXTRA_PROMO_NAME)
			val sectionId = intent.getStringExtra(EXTRA_SECTION_ID)
			// Both the promo name and the section id are required. If either is null or empty, the
			// screen closes before any presenter is assigned.
			if (promoName.isNullOrEmpty() || sectionId.isNullOrEmpty()) {
				finish()
				return
			}
			logger.log(promoName + ", " + sectionId)
			analyticsManager.sendScreenViewEvent(screenName, screenReferrer)
			eventsManager.sendSectionViewEvent(screenName, sectionId, null)
			// The optional extras are read with safe casts, so a missing extra or one of another
			// type reaches the presenter as null.
			presenterState = DiscountSectionPresenter(promoName, sectionId,
					intent.getSerializableExtra(PromoInfo::class.java.simpleName) as? PromoInfo,
					intent.getSerializableExtra(EXTRA_CACHE_SECTION_ITEMS) as? ArrayList<GetPromoFiltersResult.Section>,
					intent.getSerializableExtra(EXTRA_CACHE_RESULT_PARAMS) as? HashMap<String, ArrayList<String>>
			)
			// When a bundle exists but held no presenter, the new presenter takes the id saved
			// under "presenter_id".
			if (savedInstanceState != null) {
				presenterState.id = savedInstanceState.getInt("presenter_id")
			}
		}
		presenter = presenterState

		bindListeners()
	}

	override fun onResume() {
		super.onResume()
		// The view is attached before loadContent, so results pushed back by the presenter have a
		// screen to land on. The drawer is also closed on every resume.
		presenter.attachView(this)
		presenter.loadContent()

		drawerLayout.closeDrawer(GravityCompat.END)
	}

	override fun onPause() {
		super.onPause()
		presenter.detachView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// The view is detached first, then the presenter writes its state and is stored in the
		// bundle, where restorePresenterState finds it on the next onCreate.
		presenter.detachView()
		presenter.saveState()
		PresenterStateManager.savePresenterState(presenter, outState)
		super.onSaveInstanceState(outState)
	}

	/**
	 * The adapter is cast on each access, so this getter only works after bindListeners has set
	 * the adapter.
	 */
	private val itemsAdapter: DiscountItemsAdapter
		get() = list.adapter as DiscountItemsAdapter

	private fun bindListeners() {
		closeImageView.setOnClickListener {
			analyticsManager.sendImageClickEvent(screenName, "open")
			presenter.onImageClick()
		}

		filterButton.setOnClickListener {
			analyticsManager.sendFilterDrawerEvent(screenName, "open")
			presenter.onFilterButtonClick()
			drawerLayout.openDrawer(GravityCompat.END)
		}

		switchButton.setOnClickListener {
			presenter.onSwitchClick()
		}

		// The span count is read once and shared by the layout manager, the click handler and the
		// scroll listener.
		val spanCount = this.spanCount
		list.apply {
			setHasFixedSize(true)
			addItemDecoration(SimpleDividerItemDecoration(context))
			layoutManager = GridLayoutManager(context, spanCount).apply {
				spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
					override fun getSpanSize(position: Int): Int {
						// With a span count of 2, offer cells take one column each, so two sit per
						// row, while every other view type spans both columns as a full-width row.
						return if (itemsAdapter.getItemViewType(position) == ViewType.DISCOUNT_OFFER.ordinal) 1 else spanCount
					}
				}
			}
			adapter = DiscountItemsAdapter(ItemClickHandler(this, this@DiscountSectionActivity, spanCount))
			addOnScrollListener(ScrollCounterListener(this, this@DiscountSectionActivity, spanCount))
			// The page number and item count passed in are ignored; loadNextPage is called each
			// time the listener fires.
			addOnScrollListener(object : EndlessScrollListener() {
				override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
					presenter.loadNextPage()
				}
			})
		}

		// Hides the soft keyboard whenever the drawer closes, however it was closed.
		drawerLayout.addDrawerListener(object : DrawerCallbacks {
			override fun onDrawerClosed(drawerView: View) {
				drawerLayout.hideKeyboard()
			}
		})
		// Drawer actions are forwarded to the presenter. Only back, sort change and close also
		// send analytics, and close shuts the drawer here without involving the presenter.
		rightMenu.clickListener = object : DiscountSectionRightMenuView.MenuListener {
			override fun onFilterClick(name: String) {
				presenter.onFilterClick(name)
			}

			override fun onSubsectionClick(subsectionId: String) {
				drawerLayout.hideKeyboard()
				presenter.onSubsectionClick(subsectionId)
			}

			override fun onFilterValueChange(name: String, value: String) {
				presenter.onFilterValueChange(name, value)
			}

			override fun onFilterQuery(name: String, query: String) {
				presenter.onFilterQuery(name, query)
			}

			override fun onReset() {
				presenter.onResetClick()
			}

			// Back in the drawer clears every filter through the presenter.
			override fun onBack() {
				analyticsManager.sendFilterClearEvent(screenName, "clear")
				presenter.clearFilters()
			}

			override fun onSectionSelected(sectionId: String) {
				presenter.onSectionSelected(sectionId)
			}

			override fun onFilterHeaderClick(name: String) {
				presenter.onFilterHeaderClick(name)
			}

			override fun onSortChanged(name: String) {
				analyticsManager.sendSortEvent(screenName, name)
				presenter.onSortChanged(name)
			}

			override fun onClose() {
				analyticsManager.sendFilterDrawerEvent(screenName, "close")
				drawerLayout.closeDrawer(GravityCompat.END)
			}
		}

		// The button hides itself, then the list scrolls smoothly to the first position.
		buttonUp.setOnClickListener {
			buttonUp.hideWithAnimation()
			list.smoothScrollToPosition(0)
		}
	}

	override fun showTitle(title: String) {
		setScreenTitle(title)
	}

	override fun showFilters(filterItems: List<ListItem>, hasCommissionBadge: Boolean, hasPromotionTypeBadge: Boolean) {
		rightMenu.showFilters(filterItems, hasCommissionBadge, hasPromotionTypeBadge)
	}

	/**
	 * Like showSortOptions, this fills the drawer with new content and then opens it.
	 */
	override fun showTopSections(topSections: ArrayList<GetPromoFiltersResult.Section>) {
		rightMenu.showSections(topSections)
		drawerLayout.openDrawer(GravityCompat.END)
	}

	override fun openPromo(promoName: String) {
		DiscountActivity.start(this, promoName)
	}

	/**
	 * The up button is hidden and the empty-section fragment is shown, with the flag passed
	 * straight to newInstance.
	 */
	override fun showPlaceholder(show: Boolean) {
		buttonUp.hideWithAnimation()
		showFragment(SectionEmptyFragment.newInstance(show))
	}

	/**
	 * The url is handed to the adapter as its offer text. The list jumps to the top only when
	 * asked, and the counter offset is set to 1 on every call.
	 */
	override fun showHeader(url: String, scrollToTop: Boolean) {
		itemsAdapter.setOfferText(url)
		if (scrollToTop) {
			list.scrollToPosition(0)
		}
		counterView.setOffset(1)
	}

	override fun setFooterVisible(hasMore: Boolean) {
		itemsAdapter.setFooterVisible(hasMore)
	}

	/**
	 * Each batch is reported to criteoManager, any empty-section fragment is removed, and the
	 * items go to addItems. clearItems is the separate path that empties the adapter.
	 */
	override fun showItems(items: List<DiscountListItem.OfferItem>) {
		buttonUp.hideWithAnimation()
		criteoManager.trackListing(items.map(DiscountListItem.OfferItem::offer))
		removeFragments(SectionEmptyFragment::class.java.simpleName)
		itemsAdapter.addItems(items)
	}

	override fun openWishlists(wishlistId: Int) {
		MainActivity.changeTab(this, Tab.WISHLISTS, arguments = WishlistFragment.createArguments(wishlistId))
	}

	override fun setRightMenuEnabled(enabled: Boolean) {
		rightMenu.setMenuEnabled(enabled)
	}

	override fun closeDrawer() {
		drawerLayout.closeDrawer(GravityCompat.END)
	}

	/**
	 * Clears the filters and removes the empty-section fragment, so the list can show content
	 * again.
	 */
	override fun resetSection() {
		presenter.clearFilters()
		removeFragments(SectionEmptyFragment::class.java.simpleName)
	}

	/**
	 * With filters applied the counter is hidden and the title says so; otherwise the counter is
	 * shown. In both cases the counter's total is updated.
	 */
	override fun updateFilterState(totalItems: Int, isFilterEnabled: Boolean) {
		if (isFilterEnabled) {
			filterTitle.text = getString(R.string.discount_filter_applied)
			counterView.visibility = View.GONE
		} else {
			filterTitle.text = getString(R.string.common_filter_no)
			counterView.visibility = View.VISIBLE
		}
		counterView.setTotal(totalItems)
	}

	override fun showSortOptions(sortOptions: ArrayList<Configurations.Sort>) {
		rightMenu.showSorts(sortOptions)
		drawerLayout.openDrawer(GravityCompat.END)
	}

	override fun loadData() {
		presenter.loadContent()
	}

	override fun clearItems() {
		itemsAdapter.clear()
	}

	override fun openNewWishlist() {
		NewWishlistActivity.start(this)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 100 with RESULT_OK is handled. A missing "wishlistId" reads as -1 and
		// is dropped, so a result carrying 7 calls onWishlistCreated(7), while one without the
		// extra does nothing.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			data?.getIntExtra("wishlistId", -1)?.takeIf { it != -1 }?.run { presenter.onWishlistCreated(this) }
		}
	}

	/**
	 * While the end drawer is open, back closes it and the activity stays; otherwise default back
	 * handling applies.
	 */
	override fun onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			closeDrawer()
		} else {
			super.onBackPressed()
		}
	}

	/**
	 * The analytics event is picked from the offer's current wishlist or cart state, read before
	 * the presenter acts on the tap.
	 */
	private class ItemClickHandler constructor(private val list: RecyclerView,
											   private val activity: DiscountSectionActivity,
											   columns: Int) : DiscountItemsAdapter.Listener {
		override fun onOfferOpen(position: Int, offer: Offer) {
			activity.analyticsManager.sendOfferOpenEvent(activity.screenName, offer, position)
			OfferActivity.start(list.context, offer)
		}

		override fun onOfferClick(position: Int, containerPosition: Int, offer: Offer) {
			if (activity.dataManager.isInWishlist(offer.id)) {
				activity.analyticsManager.sendGoToWishlistEvent(activity.screenName, activity.screenName)
			} else {
				activity.analyticsManager.sendAddToWishlistEvent(position, offer, activity.screenName, activity.screenName)
			}
			activity.presenter.onWishlistClick(offer, containerPosition)
		}

		override fun onOfferCartClick(position: Int, offer: Offer) {
			if (activity.dataManager.isInCart(offer.id)) {
				activity.analyticsManager.sendGoToCartEvent(activity.screenName, activity.screenName)
			} else {
				activity.analyticsManager.sendAddToCartEvent(offer, activity.screenName, position, activity.screenName)
			}
			activity.presenter.onCartClick(offer)
		}

		/**
		 * A null promo code is sent to analytics as an empty string. The toast appears only when
		 * copyToClipboard returns true.
		 */
		override fun onPromoCodeCopy(promoCode: String?) {
			activity.analyticsManager.sendPromoCodeCopyEvent(activity.screenName, promoCode.orEmpty())
			if (activity.copyToClipboard("promo_code", promoCode)) {
				activity.showMessage(R.string.discount_promo_code_click_toast)
			}
		}
	}

	/**
	 * On every scroll, reports the last visible adapter position to the counter. The cast holds
	 * because GridLayoutManager extends LinearLayoutManager.
	 */
	private class ScrollCounterListener(private val list: RecyclerView,
										private val activity: DiscountSectionActivity,
										columns: Int) : RecyclerView.OnScrollListener() {
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
			activity.counterView.setLastVisible((list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
		}
	}

	/**
	 * Intent extra keys shared by the builders below and by onCreate. The PromoInfo extra is keyed
	 * by its class's simple name instead of a constant here.
	 */
	companion object {
		private const val EXTRA_PROMO_NAME = "promo_name"
		private const val EXTRA_SECTION_ID = "section_id"
		private const val EXTRA_CACHE_SECTION_ITEMS = "KEY_ITEMS"
		private const val EXTRA_CACHE_RESULT_PARAMS = "request_params"

		/**
		 * Starts the screen with cached result params and no PromoInfo or section items, so
		 * onCreate reads those two as null.
		 */
		fun start(context: Context, promoName: String, sectionId: String, cacheResultParams: HashMap<String, ArrayList<String>>?) {
			context.startActivity(createIntent(context, promoName, sectionId, cacheResultParams))
		}

		/**
		 * Starts the screen with PromoInfo and cached sections but no result params, so onCreate
		 * reads the params as null.
		 */
		fun startWithPromoInfo(context: Context,
							   promoName: String,
							   sectionId: String,
							   promoInfo: PromoInfo?,
							   cacheSectionItems: ArrayList<GetPromoFiltersResult.Section>?) {
			context.startActivity(createIntentWithPromoInfo(context, promoName, sectionId, promoInfo, cacheSectionItems))
		}

		/**
		 * Builds the intent without starting it, so a caller can start it itself.
		 */
		fun createIntent(context: Context, promoName: String, sectionId: String, cacheResultParams: HashMap<String, ArrayList<String>>?): Intent {
			return Intent(context, DiscountSectionActivity::class.java).apply {
				putExtra(EXTRA_PROMO_NAME, promoName)
				putExtra(EXTRA_SECTION_ID, sectionId)
				putExtra(EXTRA_CACHE_RESULT_PARAMS, cacheResultParams)
			}
		}

		fun createIntentWithPromoInfo(context: Context,
									  promoName: String,
									  sectionId: String,
									  promoInfo: PromoInfo?,
									  cacheSectionItems: ArrayList<GetPromoFiltersResult.Section>?): Intent {
			return Intent(context, DiscountSectionActivity::class.java).apply {
				putExtra(EXTRA_PROMO_NAME, promoName)
				putExtra(EXTRA_SECTION_ID, sectionId)
				putExtra(PromoInfo::class.java.simpleName, promoInfo)
				putExtra(EXTRA_CACHE_SECTION_ITEMS, cacheSectionItems)
			}
		}
	}
}
