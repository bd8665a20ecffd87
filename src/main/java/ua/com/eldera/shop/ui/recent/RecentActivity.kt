/*
 * Shows the user's recently viewed offers in a grid and hands every user action to a
 * RecentPresenter, which answers through the view methods here (showOffers, showEmptyState,
 * showSectionsCount and the rest). The presenter is restored from the saved Bundle or created in
 * onCreate. It is attached and asked to load on every onResume, and detached on onPause and before
 * its state is saved. Taps inside list rows reach the presenter through RecentOfferListener, which
 * logs analytics first. The empty state is a fragment tagged "BaseEmptyFragment", removed again
 * whenever offers arrive.
 */
package ua.com.eldera.shop.ui.recent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.ChooseWishlistDialogOld
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.AdapterItems
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.utils.exts.spanCount

/**
 * Besides the presenter's view contracts, the class listens to ChooseWishlistDialogOld, which
 * reports the chosen list through onWishlistSelected.
 */
class RecentActivity : BaseMvpActivity(), RecentView, RecentContract.RecentView,
    ChooseWishlistDialogOld.Listener {

    companion object {
        fun createIntent(context: Context) = Intent(context, RecentActivity::class.java)

        fun start(context: Context) = context.startActivity(createIntent(context))
    }

    /**
     * Assigned in onCreate before setupViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: RecentPresenter

    /**
     * Cast again on every read, so it throws if read before setupViews has set the adapter.
     */
    private val recentAdapter
        get() = listView.adapter as RecentAdapter

    /**
     * These view getters call findViewById on each access rather than caching the view.
     */
    private val clearAllButton
        get() = findViewById<TextView>(ViewIds.recentClearAll)

    private val listView
        get() = findViewById<RecyclerView>(ViewIds.recentList)

    private val sectionsView
        get() = findViewById<TextView>(ViewIds.recentSections)

    private val filterButton
        get() = findViewById<LinearLayout>(ViewIds.recentFilter)

    override fun getLayoutId() = R.layout.activity_recent
    override fun getScreenTag() = "RecentHistory"

    private fun setupViews() {
        clearAllButton.setOnClickListener {
            analyticsManager.trackClearHistoryButtonTap()
            showClearAllDialog()
        }
        filterButton.setOnClickListener {
            analyticsManager.trackButtonClick("toggleFilter")
            presenter.openFilters()
        }

        listView.run {
            setHasFixedSize(true)
            addItemDecoration(SimpleDividerItemDecoration(context))
            // Column count comes from the spanCount extension, so the grid can have more than one
            // column.
            layoutManager = GridLayoutManager(this@RecentActivity, spanCount())
            // The listener gets both the RecyclerView, for its context when opening an offer, and
            // this activity, for the presenter and analytics.
            adapter = RecentAdapter(RecentOfferListener(this, this@RecentActivity))
        }
    }


    override fun setEditMode(editMode: Boolean) {
        recentAdapter.setEditMode(editMode)
    }

    private fun showClearAllDialog() {
        // Only the positive button clears history; the negative button has no listener and just
        // dismisses the dialog.
        MaterialAlertDialogBuilder(this).setTitle(R.string.common_popup_clear_all_title)
            .setMessage(R.string.viewed_popup_clear_all_really)
            .setPositiveButton(R.string.common_delete) { _, _ ->
                analyticsManager.trackConfirmClearButtonTap(); presenter.clearHistory()
            }.setNegativeButton(R.string.common_cancel, null).create().show()
    }


    override fun showWishlist(wishlistId: Int) = MainActivity.start(
        this, Tab.WISHLISTS, fragment = WishlistFragment.newInstance(wishlistId)
    )

    /**
     * Passes the current selection so the sheet opens with it checked; the user's choice comes
     * back through onSectionsSelected.
     */
    override fun showRecentSections(sections: List<OfferSection>, selectedIds: List<Int>) =
        RecentContract.show(supportFragmentManager, sections, selectedIds)


    /**
     * Both arguments are ignored; the only effect is the added-to-wishlist confirmation.
     */
    override fun onOfferSelected(offer: Offer, position: Int) {
        showAddedToWishlist()
    }

    override fun openChooseWishlistDialog() = ChooseWishlistDialogOld.show(supportFragmentManager)

    override fun openNewWishlist() = NewWishlistActivity.start(this)

    /**
     * The list is replaced as a whole. The empty-state fragment is removed first so it no longer
     * covers the list.
     */
    override fun showOffers(offers: List<AdapterItems.OfferItem>) {
        removeFragment("BaseEmptyFragment")
        recentAdapter.clearItems()
        recentAdapter.addItems(offers)
    }

    override fun removeOfferAt(position: Int) {
        recentAdapter.removeOfferById(position)
    }

    /**
     * The tag must match the one removed in showOffers, or the empty state would stay on top of
     * the list.
     */
    override fun showEmptyState() = showFragment(
        BaseEmptyFragment.newInstance("RecentHistory"), "BaseEmptyFragment"
    )

    override fun onWishlistSelected(wishlistId: Int) = presenter.onWishListChosen(wishlistId)

    /**
     * Example: count 3 gives the plural string with 3 as both quantity and format argument; 0 or a
     * negative count gives the no-categories text.
     */
    override fun showSectionsCount(count: Int) {
        sectionsView.text = when {
            count > 0 -> resources.getQuantityString(R.plurals.offers_search_count, count, count)
            else -> getString(R.string.common_categories_no)
        }
    }

    override fun onSectionsSelected(selectedSectionsIds: List<Int>) =
        presenter.onSectionsSelected(selectedSectionsIds)

    override fun reloadOffers() = presenter.load()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both guards must pass: a cancelled result or any request code other than 100 is ignored.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode != 100) return

        // A missing Intent or a missing extra both fall back to -1, and then the presenter is not
        // told anything.
        val wishlistId = data?.getIntExtra("wishlistId", -1) ?: -1
        if (wishlistId != -1) presenter.onWishlistCreated(wishlistId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_recent)

        // The screen-opened event is tracked only when no presenter came back from the Bundle, so
        // recreating the activity is not counted as a new visit.
        presenter = PresenterStateManager.restore(savedInstanceState) as? RecentPresenter ?: run {
            analyticsManager.trackScreenOpened("RecentHistory")
            RecentPresenter()
        }

        setupViews()
    }

    override fun onPause() {
        super.onPause()
        // The presenter stops pushing updates into a paused screen; scroll listeners are dropped
        // along with it.
        presenter.detachView()
        listView.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        // Attaching comes before load so results reach this view. Loading on every resume
        // refreshes the list after returning from OfferActivity or another screen.
        presenter.attachView(this)
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Detached before saving, so the saved presenter does not hold on to this activity.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
    }

    /**
     * A nested, not inner, class, so it holds the activity explicitly. It can still use the
     * activity's private presenter because it is declared inside RecentActivity.
     */
    class RecentOfferListener(
        private val view: RecyclerView,
        private val activity: RecentActivity
    ) : RecentAdapter.Listener {
        override fun onOfferClicked(offer: Offer, position: Int) {
            activity.analyticsManager.trackOfferTap(offer, position, "RecentHistory")
            activity.presenter.highlightOfferAsSelected(offer)
        }

        override fun onOfferToggled(index: Int, offer: Offer) {
            activity.presenter.onOfferToggled(offer, index)
        }

        override fun onOfferImageClicked(index: Int, offer: Offer) {
            activity.analyticsManager.trackOfferImageTap(offer, index, "RecentHistory", "recentHistory")
            OfferActivity.start(view.context, offer)
        }

        override fun onWishlistToggled(offer: Offer, index: Int) {
            // Only the analytics event depends on whether the offer is already in a wish list;
            // both branches then ask the presenter to open the chooser.
            if (activity.dataManager.isOfferInWishlist(offer.id)) {
                activity.analyticsManager.trackInWishlistTap("recentHistory", "RecentHistory")
            } else {
                activity.analyticsManager.trackAddToWishlist(index, offer, "recentHistory", "RecentHistory")
            }
            activity.presenter.openChooseWishlist(offer)
        }

        override fun onOfferOptionSelected(index: Int, optionIndex: Int, offer: Offer) {
        }
    }
}
