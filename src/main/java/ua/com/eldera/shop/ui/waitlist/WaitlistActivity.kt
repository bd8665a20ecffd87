/*
 * Shows the user's waitlisted offers in a grid and sends every user action to a WaitlistPresenter,
 * tracking most of them through waitlistManager. The presenter is restored from the saved Bundle
 * through PresenterStateHolder or created fresh, then attached and asked to load on each resume,
 * and paused on pause and before its state is saved. It reports back through the WaitlistView
 * callbacks here: it fills or empties the list, removes single offers, offers an undo and opens
 * other screens. The grid's column count comes from spanCount of the screen width, and
 * SpanSizeProvider widens headers to a full row.
 */
package ua.com.eldera.shop.ui.waitlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateHolder
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BottomNavFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.ChooseWishlistDialogOld
import ua.com.eldera.shop.screen.wishlists.WishlistNavDirections
import ua.com.eldera.shop.ui.adapter.ListItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.BaseFragments
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.OffersItemDecoration
import ua.com.eldera.shop.utils.ScreenUtils
import ua.com.eldera.shop.utils.exts.spanCount
import app.ui.ext.showSnackbar

class WaitlistActivity : WaitlistBaseActivity(), WaitlistView, ChooseWishlistDialogOld.Listener {

    private lateinit var presenter: WaitlistPresenter

    /**
     * Valid only after setupList has assigned the adapter in onCreate; before that the cast fails
     * on the null adapter.
     */
    private val listAdapter: WaitlistAdapter
        get() = listView.adapter as WaitlistAdapter
    /**
     * Looked up with findViewById on every access rather than cached.
     */
    private val listView: RecyclerView
        get() = findViewById(ViewIds.rv_waitlist)
    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.fl_progress)

    override val layoutResId = R.layout.activity_waitlist

    override fun getScreenName() = SCREEN_NAME

    private fun setupList() {
        val spanWidth = ScreenUtils.screenWidth()
        val listView = listView
        (listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val adapter = WaitlistAdapter(object : WaitlistAdapter.OfferActionListener {
            // A tap on the card opens the offer screen, while onOfferClick below is the delete
            // path fired from the card's overflow menu.
            override fun onOfferItemClick(position: Int, offer: Offer, itemId: Int) {
                waitlistManager.trackOfferOpen(offer, position, SCREEN_NAME, "WaitList")
                OfferActivity.start(this@WaitlistActivity, offer)
            }

            override fun onOfferClick(offer: Offer, position: Int) {
                waitlistManager.trackOfferClick(offer, position, SCREEN_NAME)
                presenter.onDeleteOfferClick(offer)
            }

            override fun onOfferWishlistClick(offer: Offer, position: Int) {
                waitlistManager.trackOfferWishlist(position, offer, "WaitList", SCREEN_NAME)
                presenter.onWishClick(offer)
            }

            override fun onCartClick(position: Int, offer: Offer) {
                presenter.onCartClick(offer, position)
            }

            // Shown offers are not tracked on this screen.
            override fun onOfferShown(section: Int, columnsCount: Int, offer: Offer) {
            }
        })
        // The adapter and the GridLayoutManager are both given spanCount(spanWidth), so they agree
        // on the number of columns.
        adapter.setColumnCount(spanCount(spanWidth))
        listView.adapter = adapter
        listView.addItemDecoration(OffersItemDecoration(listView.context, listOf(ViewType.OFFER.ordinal)))
        val spanCount = spanCount(spanWidth)
        val layoutManager = GridLayoutManager(listView.context, spanCount)
        layoutManager.spanSizeLookup = SpanSizeProvider(listView, this, spanWidth)
        listView.layoutManager = layoutManager
    }

    override fun setProgressVisible(isVisible: Boolean) {
        super.showProgress(isVisible)
    }

    override fun showUndoDelete(position: Int, offer: Offer, from: String) {
        // If no coordinator layout is found, no snackbar is shown and the deletion cannot be
        // undone.
        findCoordinatorLayout()?.let { parentLayout ->
            parentLayout.showSnackbar(
                    R.string.waitlist_track_offer_deleted,
                    R.string.common_cancel,
                    -1,
                    action = { presenter.restoreOffer(position, offer, from) })
        }
    }

    override fun loadOffers() {
        presenter.load()
    }

    override fun confirmDelete(offerId: Int) {
        presenter.onWishListChosen(offerId)
    }

    override fun showChooseWishlistDialog() {
        val fragmentManager = supportFragmentManager
        ChooseWishlistDialogOld.show(fragmentManager)
    }

    override fun showProgress(show: Boolean) {
        progressLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showItems(items: List<ListItem>) {
        // The empty-state fragment added by showEmptyState is removed by its tag before the list
        // is refilled.
        removeFragment(TAG_EMPTY_FRAGMENT)
        // Clearing first means setItems replaces the contents rather than adding to them.
        listAdapter.clear()
        listAdapter.setItems(items)
    }

    override fun showEmptyState() {
        replaceFragment(BaseFragments.createEmpty(SCREEN_NAME, false), TAG_EMPTY_FRAGMENT)
    }

    override fun openAuth() {
        AuthActivity.start(this)
    }

    override fun openWishlist(wishlistId: Int) {
        MainActivity.start(
                this,
                BottomNavFragment.BottomNavTab.WISHLISTS,
                directions = NavigationDirectionsWrapper(WishlistNavDirections.toWishlist(wishlistId)))
    }

    override fun removeItemById(offerId: Int) {
        (listView.adapter as WaitlistAdapter).removeOfferById(offerId)
    }

    override fun openNewWishlist() {
        NewWishlistActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RQ_CREATE_NEW_WISHLIST -> if (resultCode == Activity.RESULT_OK) {
                // -1 stands for a missing extra or missing data, and in that case no wishlist is
                // chosen.
                val wishlistId = data?.getIntExtra(EXTRA_KEY_WISHLIST_ID, -1) ?: -1
                if (wishlistId != -1) presenter.setChosenWishlist(wishlistId)
            }
            // When the auth result is anything other than RESULT_OK, the screen closes instead of
            // showing the list.
            RQ_SHOW_AUTH -> if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.menu_wait_list)

        // A fresh presenter is tracked as a screen view, but a restored one is not, so recreating
        // the activity (for example on rotation) does not count the screen twice.
        val restoredPresenter = PresenterStateHolder.restore(savedInstanceState) as? WaitlistPresenter
        presenter = if (restoredPresenter == null) {
            waitlistManager.trackScreen(SCREEN_NAME)
            WaitlistPresenter()
        } else {
            restoredPresenter
        }
        setupList()
    }

    override fun onResume() {
        super.onResume()
        // The view is attached before load so the presenter's callbacks have a target, and loading
        // on every resume refreshes the list when the user returns from the offer or auth screens.
        presenter.attach(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused before being stored, then super saves the rest of the activity
        // state.
        presenter.pause()
        PresenterStateHolder.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    // Headers take the whole row, offers take a single span.
    private class SpanSizeProvider(
        private val view: RecyclerView,
        private val activity: WaitlistActivity,
        private val spanWidth: Int
    ) : GridLayoutManager.SpanSizeLookup() {

        /**
         * With spanCount(spanWidth) = 3, a HEADER row returns 3 and fills the row, while an offer
         * or any other type returns 1. If the adapter is missing, itemViewType is null, which is
         * not the header ordinal, so the result is 1.
         */
        override fun getSpanSize(position: Int): Int {
            val itemViewType = view.adapter?.getItemViewType(position)
            val fullWidth = itemViewType == ViewType.HEADER.ordinal
            if (fullWidth) {
                return activity.spanCount(spanWidth)
            }
            return 1
        }
    }

    companion object {
        private const val SCREEN_NAME = "WaitListOffers"
        private const val TAG_EMPTY_FRAGMENT = "BaseEmptyFragment"
        private const val RQ_CREATE_NEW_WISHLIST = 100
        private const val RQ_SHOW_AUTH = 101
        private const val EXTRA_KEY_WISHLIST_ID = "wishlistId"

        fun createIntent(context: Context): Intent = Intent(context, WaitlistActivity::class.java)

        fun start(context: Context) {
            val intent = createIntent(context)
            // CLEAR_TOP together with SINGLE_TOP reuses a WaitlistActivity already in the task and
            // clears the screens above it, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
