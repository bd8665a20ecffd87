/*
 * Shows one wish list as a grid of offers, with a header that gives the offer count and total sum,
 * plus buttons to buy all, share and create a new list. The activity is a passive view: user
 * actions go to WishlistPresenter, and the presenter answers through the WishlistView callbacks
 * such as showOffers, showEmpty and showSummary. The presenter is restored from saved state, or
 * built from the intent's list id or hash in onCreate. It is attached and reloaded on every
 * resume, and detached on pause and before state is saved. Results from the new wish list screen
 * come back through onActivityResult, keyed by request code.
 */
package ua.com.eldera.shop.ui.wishlist

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.OfferManagers
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.wishlists.WishlistsActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.AppUtils
import ua.com.eldera.shop.utils.exts.formatPriceWithCurrency
import ua.com.eldera.shop.utils.formatters.TextFormatter

class WishlistActivity : MenuActivity(), WishlistView, ChooseWishlistDialog.Listener {

    /**
     * Each getter runs findViewById on every read instead of holding a view reference.
     */
    private val headerLayout get() = findViewById<ConstraintLayout>(ViewIds.wishlist_cl_header_layout)
    private val listView get() = findViewById<RecyclerView>(ViewIds.wishlist_rv_list)
    private val buyAllButton get() = findViewById<Button>(ViewIds.wishlist_btn_buy_all)
    private val countView get() = findViewById<TextView>(ViewIds.wishlist_tv_count)
    private val sumView get() = findViewById<TextView>(ViewIds.wishlist_tv_sum)
    private val shareButton get() = findViewById<ImageView>(ViewIds.wishlist_iv_share)
    private val newWishlistButton get() = findViewById<ExtendedFloatingActionButton>(ViewIds.wishlist_fab_new)
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.horizontal_progress_fl_loader)

    /**
     * Assigned in onCreate, either restored or freshly built; every other method assumes that has
     * already happened.
     */
    private lateinit var presenter: WishlistPresenter

    override val layoutResId: Int
        get() = R.layout.activity_wishlist

    override val screenName: String
        get() = "Wishlist"

    /**
     * The cast relies on setUpList having installed a WishlistAdapter and throws if another
     * adapter is set.
     */
    private val listAdapter
        get() = listView.adapter as WishlistAdapter

    /**
     * Evaluated on every read, so a guest's events are tagged "LocalWishList" and a signed-in
     * user's "RemoteWishList".
     */
    val trackingSource: String
        get() = if (UserManager.isLoggedIn()) "RemoteWishList" else "LocalWishList"

    override fun reloadScreen() {
        presenter.load()
    }

    /**
     * The presenter decides what to show and may answer with showWishlistInfo.
     */
    override fun onTitleClicked() {
        super.onTitleClicked()
        presenter.onWishlistInfoClick()
    }

    /**
     * Builds the grid, wires adapter callbacks to the presenter, and binds the header and floating
     * buttons.
     */
    private fun setUpList() {
        listView.run {
            val context = this.context

            addItemDecoration(SimpleDividerItemDecoration(context))

            val spanCount = AppUtils.getGridSpanCount(this@WishlistActivity)

            val spanSizeLookup = WishlistSpanSizeLookup(this, spanCount)

            // With a span count of 2, each offer takes one cell while the loader row takes both,
            // as decided by WishlistSpanSizeLookup.
            val layoutManager = GridLayoutManager(this@WishlistActivity, spanCount).apply {
                this.spanSizeLookup = spanSizeLookup
            }

            setLayoutManager(layoutManager)

            // Most callbacks only forward to the presenter; a photo click is handled here by
            // logging and opening the offer screen directly.
            adapter = WishlistAdapter(object : WishlistAdapter.WishListener {
                override fun onCartClick(position: Int, offer: Offer) {
                    this@WishlistActivity.presenter.onCartClick(offer, position)
                }

                // The adapter position is not passed on; only the offer and the chosen list id
                // are.
                override fun onWishlistSelected(position: Int, wishlistId: Int, offer: Offer) {
                    this@WishlistActivity.presenter.chooseWishlistForOffer(offer, wishlistId)
                }

                override fun onOfferAttached(position: Int, offer: Offer) {
                }

                override fun onPhotoClick(position: Int, offer: Offer, photoIndex: Int) {
                    Analytics.AnalyticsTracker.trackOfferClick(
                        offer,
                        position,
                        trackingSource,
                        "wishlist"
                    )
                    OfferActivity.Launcher.startWithOffer(this@WishlistActivity, offer)
                }

                // Passes the adapter position unchanged to the presenter's removeOfferById.
                override fun onMoveOffer(position: Int) {
                    this@WishlistActivity.presenter.removeOfferById(position)
                }

                // Analytics are logged before the presenter is told, and the presenter receives
                // only the offer id.
                override fun onDeleteOffer(position: Int, offer: Offer) {
                    Analytics.AnalyticsTracker.trackOfferDelete(offer, position, trackingSource)
                    this@WishlistActivity.presenter.onDeleteClick(offer.id)
                }
            })
        }

        // The click is tracked first; the presenter may then ask for confirmation through
        // showTooManyOffers.
        buyAllButton.setOnClickListener {
            Analytics.AnalyticsTracker.trackBuyAllClick(
                "wishlist",
                trackingSource
            )
            presenter.onBuyAllClick()
        }
        shareButton.setOnClickListener { presenter.onWishlistShareClick() }
        newWishlistButton.setOnClickListener { presenter.onAddWishlistClick() }
    }

    /**
     * Shows the already-in-cart message and records the location the presenter reports.
     */
    override fun showAlreadyAdded(location: String) {
        showMessageRes(R.string.error_already_in_cart)
        Analytics.AnalyticsTracker.trackLocation(location, trackingSource)
    }

    /**
     * WishlistView.showDialog is Activity's final showDialog(id), which asks for the dialog here: the
     * new wish list screen opens under the id as its request code (100 makes a list, then the lists'
     * screen opens; 106 makes the list that the kept offer goes to), and no managed dialog is kept.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onCreateDialog(id: Int): Dialog? {
        NewWishlistActivity.launchActivity(this, id)
        return null
    }

    /**
     * INVISIBLE rather than GONE keeps the header layout in place; a count of 0 or less hides the
     * button.
     */
    override fun showSummary(count: Int, sum: Double, currency: String, allOffersInCart: Boolean) = with(buyAllButton) {
        visibility = if (count <= 0) View.INVISIBLE else View.VISIBLE
    }.also {
        // Only the label sits inside the black_60 colour span; the plural count after endSpan
        // keeps the default colour, so a count of 3 is rendered by the offer_count plural for 3.
        countView.text = SpannableBuilder().apply {
            startSpan(ForegroundColorSpan(ContextCompat.getColor(this@WishlistActivity, R.color.black_60)))
            append(getString(R.string.wishlists_count))
            endSpan()
            append(resources.getQuantityString(R.plurals.offer_count, count, count))
        }.build()

        sumView.text = SpannableBuilder().apply {
            startSpan(ForegroundColorSpan(ContextCompat.getColor(this@WishlistActivity, R.color.black_60)))
            append(getString(R.string.wishlists_sum))
            endSpan()
            append(formatPriceWithCurrency(sum, currency))
        }.build()
    }

    /**
     * Opens the list picker with this id preselected; the choice comes back through
     * onStreetSelected.
     */
    override fun setSelectedWishlist(wishlistId: Int) {
        ChooseWishlistDialog.show(supportFragmentManager, wishlistId)
    }

    /**
     * Only the Yes button continues to onBuyAllConfirmed; Cancel just closes the dialog.
     */
    override fun showTooManyOffers(offersCount: Int) {
        getString(R.string.wishlist_buy_all_confirmation, resources.getQuantityString(R.plurals.offer_count, offersCount, offersCount)).let { message ->
            MaterialAlertDialogBuilder(this)
                .setMessage(message)
                .setPositiveButton(R.string.common_yes, DialogInterface.OnClickListener { _, _ -> presenter.onBuyAllConfirmed() })
                .setNegativeButton(R.string.common_cancel, null)
                .create().show()
        }
    }

    override fun setTitle(title: String) {
        setToolbarTitle(TextFormatter.formatTitle(title))
    }

    override fun setShareEnabled(visible: Boolean) {
        shareButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The tag must match the one used in showEmpty so that the empty fragment is the one removed.
     */
    override fun showOffers(items: List<WishlistOfferItem>) {
        removeFragment("BaseEmptyFragment")
        headerLayout.visibility = View.VISIBLE
        listAdapter.updateItems(items)
    }

    /**
     * Clears only OFFER-type items from the adapter and leaves the header's visibility unchanged.
     */
    override fun showEmpty() {
        showFragment(
            BaseEmptyFragment.newInstance("Wishlist"),
            "BaseEmptyFragment"
        )
        listAdapter.clear(ViewType.OFFER)
    }

    /**
     * ChooseWishlistDialog.Listener callback; the chosen list id goes to the presenter.
     */
    override fun onStreetSelected(wishlistId: Int) {
        presenter.onWishListChosen(wishlistId)
    }

    /**
     * Starts a new instance of this screen for the given id rather than reloading this one.
     */
    fun openWishlist(wishlistId: Int) {
        Launcher.start(this, wishlistId)
    }

    /** The offer is already in the user's wish list of this place: that list opens. */
    override fun showOfferInWishlist(position: Int) {
        DataManager.getWishlists().getOrNull(position)?.let { openWishlist(it.id) }
    }

    /**
     * A list that was not found is shown the same way as an empty one.
     */
    override fun showWishlistNotFound() = showEmpty()

    override fun showToast(messageRes: Int) = showMessageRes(messageRes)

    override fun onOffersBought() = openCart()

    /**
     * Only records the add-to-cart event; the cart change itself is not made here.
     */
    override fun showAddingToCart(offer: Offer, position: Int) {
        Analytics.AnalyticsTracker.trackAddToCart(
            offer,
            "wishlist",
            position,
            trackingSource
        )
    }

    /**
     * Request code 101 has no branch in onActivityResult, so the sign-in result does not reach the
     * presenter from there.
     */
    override fun showLogin() {
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE_AUTH)
    }

    override fun setEditVisible(visible: Boolean) {
        newWishlistButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Request code 105 opens the list's details; onActivityResult ignores that code.
     */
    override fun showWishlistInfo(wishlist: Wishlist) {
        NewWishlistActivity.launchActivity(
            this,
            105,
            wishlist
        )
    }

    override fun setProgressVisible(visible: Boolean) {
        progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Acts only on RESULT_OK with a "wishlist_id" other than -1; for example, request 106
     * returning id 7 calls onWishListChosen(7), while a missing extra reads as -1 and is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val wishlistId = data?.getIntExtra("wishlist_id", -1)
            if (wishlistId != null && wishlistId != -1) {
                when (requestCode) {
                    100 -> {
                        WishlistsActivity.start(this)
                        // After a list is created, the lists' screen opens and this one closes.
                        finish()
                    }
                    106 -> {
                        presenter.onWishListChosen(wishlistId)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics and logging run only when the presenter is newly built, not when it is
        // restored.
        presenter = PresenterStateManager.restore<WishlistPresenter>(savedInstanceState) ?: run {
            val id = intent.getIntExtra("wishlist_id", -1)
            val hash = intent.getStringExtra("extra_wish_list_hash")
            // With no id (-1) and an empty or null hash there is nothing to load, so the screen
            // closes and setUpList is skipped.
            if (hash.isNullOrEmpty() && id == -1) {
                finish()
                return
            }

            Analytics.AnalyticsTracker.trackWishlistView(trackingSource)
            OfferManagers.ErrorLogger.log("$id $hash")
            EventTracker.logWishlistView(
                trackingSource,
                id
            )
            // One of the two may be a placeholder (-1 or null); the presenter receives both.
            WishlistPresenter(id, hash)
        }
        setUpList()
    }

    /**
     * Detaching stops presenter callbacks from reaching a paused screen; scroll listeners are
     * cleared together with it.
     */
    override fun onPause() {
        super.onPause()
        presenter.detachView()
        listView.clearOnScrollListeners()
    }

    /**
     * Reloading on every resume refreshes the list after the user returns from the offer, cart or
     * list screens.
     */
    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.load()
    }

    /**
     * Detaches before saving, so the presenter is stored without this view attached; onResume
     * attaches it again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Two entry points: start passes a list id and createIntent passes a share hash, under the
     * same keys that onCreate reads.
     */
    companion object Launcher {

        private const val REQUEST_CODE_AUTH = 101

        fun start(context: Context, wishListId: Int) {
            context.run {
                startActivity(Intent(this, WishlistActivity::class.java).apply {
                    putExtra("wishlist_id", wishListId)
                })
            }
        }

        fun createIntent(context: Context, wishListHash: String): Intent {
            return Intent(context, WishlistActivity::class.java).apply {
                putExtra("extra_wish_list_hash", wishListHash)
            }
        }
    }
}
