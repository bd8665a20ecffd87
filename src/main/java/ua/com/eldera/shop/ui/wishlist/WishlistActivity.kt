package ua.com.eldera.shop.ui.wishlist

import android.app.Activity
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
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.OfferManagers
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.managers.UserManager
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.base.EmptyFragmentFactory
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.offer.OfferActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.wishlists.WishlistsActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.CollectionUtils.AppUtils
import ua.com.eldera.shop.utils.CollectionUtils.NumberFormatter
import ua.com.eldera.shop.utils.CollectionUtils.TextFormatter

class WishlistActivity : MenuActivity(), WishlistView, ChooseWishlistDialog.Listener {

    /**
     * Each access looks the view up again with findViewById; nothing is cached.
     */
    private val headerLayout get() = findViewById<ConstraintLayout>(ViewIds.wishlist_cl_header_layout)
    private val listView get() = findViewById<RecyclerView>(ViewIds.wishlist_rv_list)
    private val buyAllButton get() = findViewById<Button>(ViewIds.wishlist_btn_buy_all)
    private val countView get() = findViewById<TextView>(ViewIds.wishlist_tv_count)
    private val sumView get() = findViewById<TextView>(ViewIds.wishlist_tv_sum)
    private val shareButton get() = findViewById<ImageView>(ViewIds.wishlist_iv_share)
    private val newWishlistButton get() = findViewById<ExtendedFloatingActionButton>(ViewIds.wishlist_fab_new)
    private val progressLayout get() = findViewById<FrameLayout>(ViewIds.horizontal_progress_fl_loader)

    private lateinit var presenter: WishlistPresenter

    override val layoutId: Int
        get() = R.layout.activity_wishlist

    /**
     * This cast only works after setUpList has installed a WishlistAdapter.
     */
    private val listAdapter
        get() = listView.adapter as WishlistAdapter

    /**
     * This is evaluated on every read, so the tracking source follows the login state at the
     * moment of each event.
     */
    public override val trackingSource: String
        get() = if (UserManager.isLogin) "RemoteWishList" else "LocalWishList"

    override fun setEditMode(editMode: Boolean) {
        listAdapter.setEditMode(editMode)
    }

    override fun refresh() {
        presenter.load()
    }

    override fun onWishlistShown() {
        super.onWishlistShown()
        presenter.onWishlistInfoClick()
    }

    private fun setUpList() {
        listView.run {
            val context = this.context

            addItemDecoration(SimpleDividerItemDecoration(context))

            val spanCount = AppUtils.getGridSpanCount(this@WishlistActivity)

            // With this lookup, a loader item spans all spanCount columns of the grid.
            val spanSizeLookup = WishlistSpanSizeLookup(this, spanCount)

            val layoutManager = GridLayoutManager(this@WishlistActivity, spanCount).apply {
                this.spanSizeLookup = spanSizeLookup
            }

            setLayoutManager(layoutManager)

            adapter = WishlistAdapter(object : WishlistAdapter.WishlistListener {
                override fun onCartClick(position: Int, offer: Offer) {
                    this@WishlistActivity.presenter.onCartClick(offer, position)
                }

                override fun onChooseWishlistClick(position: Int, image: Int, offer: Offer) {
                    this@WishlistActivity.presenter.chooseWishlistForOffer(offer, image)
                }

                override fun onOfferClick(position: Int, offer: Offer, id: Int) {
                    Analytics.AnalyticsTracker.trackOfferClick(
                        offer,
                        position,
                        trackingSource,
                        "wishlist"
                    )
                    OfferActivity.Launcher.startWithOffer(this@WishlistActivity, offer)
                }

                override fun onMoveOffer(position: Int) {
                    this@WishlistActivity.presenter.removeOfferById(position)
                }

                override fun onDeleteOffer(position: Int, offer: Offer) {
                    Analytics.AnalyticsTracker.trackOfferDelete(offer, position, trackingSource)
                    this@WishlistActivity.presenter.onDeleteClick(offer.id)
                }
            })
        }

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

    override fun reportLocation(location: String) {
        Analytics.AnalyticsTracker.trackLocation(location, trackingSource)
    }

    override fun openNewWishlist(wishlistId: Int) {
        NewWishlistActivity.NewWishlistLauncher.start(this, wishlistId)
    }

    override fun updateSummary(count: Int, sum: Int, currency: String, hasUncheckedOffers: Boolean) = with(buyAllButton) {
        // INVISIBLE rather than GONE keeps the button's space in the header when the count is zero
        // or below.
        visibility = if (count <= 0) View.INVISIBLE else View.VISIBLE
    }.also {
        countView.text = SpannableBuilder().apply {
            startSpan(ForegroundColorSpan(ContextCompat.getColor(this@WishlistActivity, R.color.black_60)))
            append(getString(R.string.wishlists_count))
            endSpan()
            // The plural form is chosen by count, and count is also passed as the format argument,
            // e.g. count 3 gives the "other" form with 3 filled in.
            append(resources.getQuantityString(R.plurals.offer_count, count, count))
        }.build()

        sumView.text = SpannableBuilder().apply {
            startSpan(ForegroundColorSpan(ContextCompat.getColor(this@WishlistActivity, R.color.black_60)))
            append(getString(R.string.wishlists_sum))
            endSpan()
            append(NumberFormatter.formatPrice(sum, currency))
        }.build()
    }

    override fun showChooseWishlistDialog(offerId: Int) {
        ChooseWishlistDialog.show(supportFragmentManager, offerId)
    }

    override fun showBuyAllConfirmation(offersCount: Int) {
        // The offer count is shown as a localized plural inside the confirmation text. Only "yes"
        // reaches the presenter, and cancel just dismisses.
        getString(R.string.wishlist_buy_all_confirmation, resources.getQuantityString(R.plurals.offer_count, offersCount, offersCount)).let { message ->
            MaterialAlertDialogBuilder(this)
                .setMessage(message)
                .setPositiveButton(R.string.common_yes, DialogInterface.OnClickListener { _, _ -> presenter.onBuyAllConfirmed() })
                .setNegativeButton(R.string.common_cancel, null)
                .create().show()
        }
    }

    override fun setTitle2(title: String) {
        setToolbarTitle(TextFormatter.format(title))
    }

    override fun setShareVisible(visible: Boolean) {
        shareButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showItems(items: List<WishlistOfferItem>) {
        // This tag must match the one used in showEmptyState, or the empty fragment stays on top
        // of the list.
        removeFragment("BaseEmptyFragment")
        headerLayout.visibility = View.VISIBLE
        listAdapter.updateItems(items)
    }

    override fun showEmptyState() {
        showFragment(
            EmptyFragmentFactory.FragmentFactory.newInstance("Wishlist"),
            "BaseEmptyFragment"
        )
        listAdapter.clearItems()
    }

    override fun onStreetSelected(wishlistId: Int) {
        presenter.onWishListChosen(wishlistId)
    }

    override fun openWishlist(wishlistId: Int) {
        Launcher.start(this, wishlistId)
    }

    override fun trackOfferAdd(offer: Offer, position: Int) {
        Analytics.AnalyticsTracker.trackAddToCart(
            offer,
            "wishlist",
            position,
            trackingSource
        )
    }

    override fun openAuth() {
        AuthActivity.start(this)
    }

    override fun setNewWishlistVisible(visible: Boolean) {
        newWishlistButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun editWishlist(wishlist: Wishlist) {
        NewWishlistActivity.NewWishlistLauncher.startForEdit(
            this,
            105,
            wishlist
        )
    }

    override fun setProgressVisible(visible: Boolean) {
        progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without RESULT_OK, or without a usable wishlist_id, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            val wishlistId = data?.getIntExtra("wishlist_id", -1)
            if (wishlistId != null && wishlistId != -1) {
                when (requestCode) {
                    100 -> {
                        // After request 100 this screen is replaced by the list of wishlists
                        // rather than kept in the back stack.
                        WishlistsActivity.start(this)
                        finish()
                    }
                    106 -> {
                        // For request 106 the returned id goes to the presenter as the chosen
                        // wishlist.
                        presenter.onWishListChosen(wishlistId)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter comes back from saved state when there is one. Only a fresh start reads
        // the intent extras and sends the view analytics below, so a recreated screen is not
        // counted twice.
        presenter = (PresenterStateManager.restore(savedInstanceState) as WishlistPresenter?) ?: run {
            // -1 is the "no id" value, and it matches the default read in onActivityResult.
            val id = intent.getIntExtra("wishlist_id", -1)
            val hash = intent.getStringExtra("extra_wish_list_hash")
            // Either a hash or an id other than -1 is needed. Without both, the activity finishes
            // and returns before setUpList runs.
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
            WishlistPresenter(id, hash)
        }
        setUpList()
    }

    /**
     * Pause and resume are paired, so the presenter only holds this view while it is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        presenter.detachView()
        listView.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // The list is reloaded on every resume, including a return from another screen.
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is passed to PresenterStateManager.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * start opens a wishlist by id and createIntent opens one by hash. onCreate accepts either of
     * them.
     */
    companion object Launcher {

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
