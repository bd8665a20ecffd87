/*
 * Shows the user's wishlists as a list and hands every user action to a WishlistsPresenter, which
 * answers through the WishlistsView callbacks such as showWishlistItems, showEmpty, openWishlist
 * and selectWishlist. The presenter is attached and reloaded on each resume, and detached on pause
 * and before state is saved. Row buttons in the adapter either go to the presenter or open other
 * screens. NewWishlistActivity reports back through onActivityResult, keyed by the request codes
 * in the companion. The presenter survives recreation through PresenterStateManager, and screen
 * analytics are sent only when a new presenter has to be built.
 */
package ua.com.eldera.shop.ui.wishlists

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.EventTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.base.menu.MenuActivity
import ua.com.eldera.shop.ui.wishlist.ChooseWishlistDialog
import ua.com.eldera.shop.ui.wishlist.WishlistActivity
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.utils.AppUtils

class WishlistsActivity : MenuActivity(), WishlistsView, ChooseWishlistDialog.Listener {

    /**
     * The cast works only after initViews has installed a WishlistsAdapter. Before that the
     * adapter is null and the non-null cast throws.
     */
    private val wishlistsAdapter: WishlistsAdapter
        get() = listView.adapter as WishlistsAdapter

    private lateinit var presenter: WishlistsPresenter

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val listView: RecyclerView
        get() = findViewById(ViewIds.wishlists_rv_list)

    private val newButton: ExtendedFloatingActionButton
        get() = findViewById(ViewIds.wishlists_fab_new)
    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.horizontal_progress_fl_loader)

    override fun getLayoutId(): Int = R.layout.activity_wishlists

    override val screenName: String = "WishlistList"

    private fun initViews() {
        // The number of columns is the screen width divided by the photo size, using integer
        // division. For example, 1080 px / 180 px gives 6, and 1000 px / 180 px gives 5. The same
        // count goes to the presenter and to the adapter.
        val photoWidth = resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
        val colCount = AppUtils.screenWidth(this) / photoWidth
        presenter.setMaxCountInWidth(colCount)

        listView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(listView.context)
            adapter = WishlistsAdapter(object : WishlistsAdapter.WishlistActionListener {
                override fun onClearOffers(wishlistId: Int) {
                    // Clearing a list's offers is tracked as moving products, and the presenter
                    // gets the id of the list being emptied.
                    Analytics.tracker.sendEvent("moveProducts", "ListOfRemoteWishLists")
                    presenter.onWishlistSelected(wishlistId)
                }

                override fun onShowOffers(wishlist: Wishlist, type: String) {
                    WishlistActivity.start(this@WishlistsActivity, wishlist.id)
                }

                override fun onEditWishlist(wishlist: Wishlist) {
                    // The same edit action is logged under a different category depending on
                    // whether the user is signed in.
                    if (UserManager.isLoggedIn()) {
                        Analytics.tracker.sendEvent("editList", "ListOfRemoteWishLists")
                    } else {
                        Analytics.tracker.sendEvent("editList", "Wishlists")
                    }
                    presenter.onWishlistClicked(wishlist)
                }

                override fun onShareWishlist(wishlist: Wishlist) = shareLink(wishlist.href)

                override fun onDeleteWishlist(wishlist: Wishlist) {
                    Analytics.tracker.sendEvent("removeList", "ListOfRemoteWishLists")
                    showDeleteDialog(wishlist)
                }
            }, colCount, colCount, colCount)
        }

        // The FAB passes a freshly built Wishlist to the same path as editing. openWishlist uses
        // REQUEST_EDIT_NEW_WISHLIST only when that wishlist's id is -1.
        newButton.setOnClickListener { presenter.onWishlistClicked(Wishlist()) }
    }

    private fun showDeleteDialog(wishlist: Wishlist) {
        // The offer count is used twice: once to pick the plural form and once as the number in
        // the text. With 3 offers, the plural string for 3 is placed into the message.
        val offers = wishlist.offersIds.size
        val message = getString(
            R.string.wishlists_delete_message, wishlist.formattedTitle,
            resources.getQuantityString(R.plurals.offer_count, offers, offers)
        )

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.wishlists_delete_title)
            .setMessage(message)
            .setPositiveButton(R.string.common_delete) { _, _ -> presenter.onDeleteWishlist(wishlist) }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /** No list was chosen to move the goods to (the chooser's last row): a new one is made for them. */
    override fun showNoWishlistChosen() {
        NewWishlistActivity.launchActivity(this, REQUEST_NEW_WISHLIST)
    }

    override fun selectWishlist(position: Int) {
        val fm = supportFragmentManager
        // The chooser dialog opens on the given row. The row the user picks comes back through
        // onStreetSelected.
        ChooseWishlistDialog.show(fm, position)
    }

    override fun showWishlistItems(items: List<WishlistItem>) {
        // The empty-state fragment is added and removed under the same tag, so a list arriving
        // after an empty result replaces that placeholder.
        removeFragment("BaseEmptyFragment")

        wishlistsAdapter.submitList(items)
        newButton.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        showFragment(BaseEmptyFragment.newInstance("WishlistList"), "BaseEmptyFragment")
        // The FAB is hidden while the empty fragment is shown and returns with the next non-empty
        // list.
        newButton.visibility = View.GONE
    }

    override fun onStreetSelected(position: Int) {
        presenter.onChooseWishList(position)
    }

    override fun showLogin() {
        Analytics.tracker.sendEvent("synchronizeLists", "Wishlists")

        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_AUTH)
    }

    override fun openWishlist(wishlist: Wishlist) {
        // Both codes open the same editor. Only the results differ: a new list is passed on to the
        // presenter, while an edited one is only logged.
        val requestCode = if (wishlist.id == -1) REQUEST_EDIT_NEW_WISHLIST else REQUEST_EDIT_WISHLIST
        Analytics.tracker.sendEvent("newList", "ListOfRemoteWishLists")

        NewWishlistActivity.launchActivity(this, requestCode, wishlist)
    }

    override fun setProgressVisible(isVisible: Boolean) {
        // takeIf gives VISIBLE when isVisible is true and null otherwise, so the elvis falls back
        // to GONE.
        progressLayout.visibility = View.VISIBLE.takeIf { isVisible } ?: View.GONE
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK is ignored for every request code. REQUEST_AUTH has no
        // branch at all.
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            REQUEST_NEW_WISHLIST -> {
                // A missing Intent or a missing extra gives null or -1, and then nothing is
                // chosen. A valid id goes to onChooseWishList, the same call the chooser dialog
                // makes.
                val wishlistId = data?.getIntExtra("wishlist_id", -1)
                if (wishlistId != null && wishlistId != -1) presenter.onChooseWishList(wishlistId)
            }

            REQUEST_EDIT_WISHLIST -> {
                Analytics.tracker.sendEvent("saveList", "ListOfRemoteWishLists")
            }

            REQUEST_EDIT_NEW_WISHLIST -> {
                Analytics.tracker.sendEvent("saveNewList", "ListOfRemoteWishLists")
                // The extra's key is the simple class name. The safe cast skips the update when
                // the extra is absent or of another type.
                val wishlist = data?.getSerializableExtra(Wishlist::class.java.simpleName) as? Wishlist
                wishlist?.let { presenter.updateWishlist(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.wish_lists_title)

        // Restore gives back the saved presenter after recreation. Only when there is none is a
        // new presenter built and the screen events sent, so recreating the screen does not report
        // it twice.
        presenter = PresenterStateManager.restore(savedInstanceState) as? WishlistsPresenter
            ?: run {
                EventTracker.sendScreen("WishlistList")

                if (UserManager.isLoggedIn()) {
                    Analytics.tracker.sendScreen("ListOfRemoteWishLists")
                } else {
                    Analytics.tracker.sendScreen("Wishlists")
                }
                WishlistsPresenter()
            }

        // Must run after the presenter is assigned, because it calls setMaxCountInWidth.
        initViews()
    }

    override fun onPause() {
        super.onPause()

        // While paused, the presenter has no view to call.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()

        presenter.attach(this)
        // load runs on every resume, including a return from WishlistActivity or
        // NewWishlistActivity.
        presenter.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is detached first, so it is saved with no view attached.
        presenter.detachView()

        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * The base class's reload runs the same load as onResume.
     */
    override fun reloadScreen(): Unit = presenter.load()

    companion object {

        private const val REQUEST_NEW_WISHLIST = 106
        private const val REQUEST_EDIT_WISHLIST = 105
        private const val REQUEST_EDIT_NEW_WISHLIST = 100
        private const val REQUEST_AUTH = 101

        fun createIntent(context: Context): Intent {
            return Intent(context, WishlistsActivity::class.java)
                .apply {
                    // If this screen is already in the task, CLEAR_TOP closes the activities above
                    // it, and SINGLE_TOP makes the existing instance take the intent instead of a
                    // new one being created.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
        }

        fun start(context: Context) = context.startActivity(createIntent(context))
    }
}
