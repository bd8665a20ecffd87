/*
 * Shows the locally stored scan history as a swipeable grid of offers and hands every user action
 * to a ScanHistoryPresenter, which calls back through the ScanHistoryView methods to show
 * progress, items, counts, dialogs and navigation. The presenter is taken from the saved state
 * when one is there. It is bound in onResume and unbound in onPause and before state is saved, so
 * its view calls only reach a resumed screen. An ImpressionTracker follows the list while the
 * screen is resumed and also decides whether the list may scroll. Views are looked up with
 * findViewById on every access.
 */
package ua.com.eldera.shop.ui.scanhistory

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.database.ScanHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.OfferSection
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.OfferAdapter
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.base.BaseEmptyFragment
import ua.com.eldera.shop.ui.widget.swipe.ImpressionTracker
import ua.com.eldera.shop.ui.widget.swipe.SwipeToDeleteCallback
import ua.com.eldera.shop.ui.wishlistnew.NewWishlistActivity
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.getColumnCount
import ua.com.eldera.shop.utils.exts.getGridSpanCount
import app.ui.ext.showSnackbar

@AndroidEntryPoint(BaseActivity::class)
class ScanHistoryActivity : Hilt_ScanHistoryActivity(), ScanHistoryView {
    companion object {
        /**
         * CLEAR_TOP with SINGLE_TOP brings an instance already in the back stack to the front and
         * finishes the activities above it, instead of stacking a second history screen.
         */
        fun start(context: Context) {
            Intent(context, ScanHistoryActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override val layoutId: Int = R.layout.activity_scan_history
    override val screenName = "ScanHistory"

    private lateinit var presenter: ScanHistoryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.scan_history_title)
        // Reuses the presenter stored by onSaveInstanceState when the bundle holds one of this
        // type. On a first launch, or when the restored object is of another type, a new presenter
        // is created.
        presenter = PresenterStateManager.restore(savedInstanceState) as? ScanHistoryPresenter ?: ScanHistoryPresenter()
        setupViews()
    }

    override fun onPause() {
        super.onPause()
        // Undoes onResume: the view is unbound, tracking stops and all scroll listeners on the
        // list are removed, so nothing added while resumed stays attached when the screen comes
        // back.
        presenter.unbindView()
        impressionTracker.stop(listView)
        listView.clearOnScrollListeners()
    }

    override fun onResume() {
        super.onResume()
        // Binds before loading so the loaded results have a view to go to. Loading runs on every
        // resume, so the list is refreshed after returning from another screen.
        presenter.bindView(this)
        presenter.load()
        impressionTracker.start(listView)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinds before saving so the presenter is stored with no view attached. onResume binds
        // it again.
        presenter.unbindView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        clearButton.setOnClickListener { onClearAllClick(it) }
        filterLayout.setOnClickListener { onFilterClick(it) }

        listView.apply {
            layoutManager = GridLayoutManager(context, this@ScanHistoryActivity.getGridSpanCount())
            // Adapter events go straight to the presenter. Note that the presenter methods take
            // the offer first and the id last, unlike the listener.
            adapter = ScanHistoryAdapter(object : OffersItemsAdapter.Listener {
                override fun onOfferUpdated(offerId: Int, data: Offer, position: Int) {
                    presenter.onOfferUpdated(offerId, data, position)
                }

                override fun onWishClick(offerId: Int, position: Int, data: Offer) {
                    presenter.onWishClick(data, position, offerId)
                }

                override fun onCartClick(offerId: Int, data: Offer) {
                    presenter.onCartClick(data, offerId)
                }
            })
            addItemDecoration(SimpleDividerItemDecoration(context))
            layoutManager = object : GridLayoutManager(context, 1) {
                // Vertical scrolling is refused while the impression tracker reports that it is
                // scrolling.
                override fun canScrollVertically() = !impressionTracker.isScrolling
            }

            val callbacks = object : SwipeToDeleteCallback.SwipeCallbacks {
                override fun onSwipeStarted(viewHolder: SwipeToDeleteCallback.SwipeViewHolder) {
                    // The row is dropped from impression tracking as soon as a swipe begins,
                    // before it is removed.
                    impressionTracker.remove(viewHolder)
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
                    // The item is read at the swiped position before removeItem runs, because
                    // after removal that position holds the next item. The presenter gets the item
                    // and its position, which showUndoSnackbar can later hand back to onUndoOffer.
                    val scanOffer = scanAdapter.getItem(position)
                    presenter.onSwipeOffer(scanOffer, position)
                    scanAdapter.removeItem(scanOffer)
                }
            }
            ItemTouchHelper(SwipeToDeleteCallback(0, ItemTouchHelper.LEFT, callbacks)).attachToRecyclerView(listView)
        }
    }

    private fun onClearAllClick(v: View?) {
        // Clearing only happens through the confirm button. Cancel just closes the dialog.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.common_popup_clear_all_title)
            .setMessage(R.string.scan_history_clear_all_really)
            .setPositiveButton(R.string.common_delete, ::onConfirmClearAll)
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .create()
            .show()
    }

    private fun onConfirmClearAll(dialog: DialogInterface, button: Int) {
        presenter.onClearClick()
    }

    private fun onFilterClick(v: View?) {
        presenter.updateCounters()
    }

    override fun showProgress(isShow: Boolean) {
        progressLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showEmptyFragment() {
        // Removes the fragment that showEmptyScreen added, so both must use the tag
        // BaseEmptyFragment.
        removeFragment("BaseEmptyFragment")
    }

    override fun logScreenView(totalItems: Int) {
        analyticsManager.logScreenView(screenName)
    }

    override fun loadHistory() {
        presenter.load()
    }

    override fun openWishlistsTab(offerId: Int) {
        MainActivity.openTab(this, Tab.WISHLISTS, WishlistFragment.newInstance(offerId))
    }

    override fun openNewWishlist() {
        NewWishlistActivity.launchActivity(this)
    }

    override fun logOfferAdded(offer: Offer, counter: Int) {
        analyticsManager.logOfferAdded(offer, counter, screenName)
    }

    override fun showUndoSnackbar(offer: Offer, scanOffer: ScanHistory, position: Int) {
        // The snackbar's action hands the swiped offer, its history entry and its old position
        // back to the presenter so it can be put back.
        coordinatorLayout.showSnackbar(R.string.scan_history_item_undo, R.string.scan_history_undo, -1) {
            presenter.onUndoOffer(offer, scanOffer, position)
        }
    }

    // <editor-fold desc="ITEMS">
    override fun showEmptyScreen() {
        replaceFragment(BaseEmptyFragment.newInstance(screenName), "BaseEmptyFragment")
    }

    override fun showItems(items: List<OfferAdapter.OfferItem>) {
        scanAdapter.setItems(items)
    }
    // </editor-fold>

    // <editor-fold desc="SELECT SECTION DIALOG">
    override fun showSectionsDialog(sections: List<OfferSection>, oldSelectedSections: List<OfferSection>) {
        // A mutable copy of the old selection is edited in place by the checkbox callback and read
        // by Apply. Example: with section ids 3, 5 and 8 and an old selection of 5, checked starts
        // as false, true, false.
        val selectedSectionsIds: ArrayList<Int> = ArrayList(oldSelectedSections.map { it.id })
        val checked = BooleanArray(sections.size) { selectedSectionsIds.contains(sections[it].id) }
        val items = Array(sections.size) { sections[it].title }

        // Apply sends the checked sections, and the negative button sends an empty list to clear
        // the filter. Closing the dialog any other way sends nothing, and the edited ids are
        // dropped.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.common_categories)
            .setMultiChoiceItems(items, checked) { _, which, isChecked ->
                onSectionChecked(selectedSectionsIds, sections, which, isChecked)
            }
            .setPositiveButton(R.string.common_apply) { _, _ -> onApplySections(sections, selectedSectionsIds) }
            .setNegativeButton(R.string.main_all) { _, _ -> onClearAllSections() }
            .create()
            .show()
    }

    private fun onSectionChecked(
        selectedSectionsIds: ArrayList<Int>,
        sections: List<OfferSection>,
        which: Int,
        isChecked: Boolean
    ) {
        // The dialog calls this only when a box changes state, so each check adds the id once and
        // each uncheck removes it again.
        if (isChecked) {
            selectedSectionsIds.add(sections[which].id)
        } else {
            selectedSectionsIds.remove(sections[which].id)
        }
    }

    private fun onApplySections(sections: List<OfferSection>, selectedSectionsIds: ArrayList<Int>) {
        // Filters the full section list rather than mapping the ids, so the result keeps the order
        // of sections.
        presenter.onSectionsSelected(sections.filter { selectedSectionsIds.contains(it.id) })
    }

    private fun onClearAllSections() {
        presenter.onSectionsSelected(emptyList())
    }
    // </editor-fold>

    override fun addOfferToWishlist(offer: Offer, offerId: Int) {
        analyticsManager.logOfferToWishlist(offer, offerId, screenName)
    }

    override fun showOffer(offer: Offer, position: Int) {
        OfferActivity.start(this, offer, position = position)
    }

    override fun showCount(count: Int) {
        // Any count above zero uses the plural form with the number filled in, such as 1 or 5.
        // Zero or below shows the no-categories string.
        countView.text = if (count > 0) resources.getQuantityString(R.plurals.offers_search_count, count, count) else
            getString(R.string.common_categories_no)
    }

    // <editor-fold desc="ON RESULT">
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 100 is handled. The wishlist is read from the
        // ARG_WISHLIST extra, and a null intent or a missing extra is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            data?.getParcelableExtra<Wishlist>("ARG_WISHLIST")?.let { presenter.onWishSelected(it.id) }
        }
    }
    // </editor-fold>

    override fun setColumnCount(count: Int) {
        // The span comes from the derived column count, while the adapter is given the raw count.
        // The tracker span follows parity: a derived count of 4 sets 2, and a count of 3 sets 3.
        val columnCount = getColumnCount(count)
        (listView.layoutManager as GridLayoutManager).spanCount = columnCount
        scanAdapter.setColumnCount(count)
        if (columnCount % 2 == 0) {
            impressionTracker.setSpan(2)
        } else {
            impressionTracker.setSpan(3)
        }
    }

    // <editor-fold desc="VIEWS">
    private val clearButton: Button
        get() = findViewById(ViewIds.scan_history_b_clear)
    private val coordinatorLayout: CoordinatorLayout
        get() = findViewById(ViewIds.coordinator)
    private val listView: RecyclerView
        get() = findViewById(ViewIds.scan_history_rv_list)
    private val progressLayout: FrameLayout
        get() = findViewById(ViewIds.layout_progress)
    private val countView: TextView
        get() = findViewById(ViewIds.scan_history_tv_count)
    private val filterLayout: LinearLayout
        get() = findViewById(ViewIds.scan_history_ll_filter)
    /**
     * Casts the adapter installed in setupViews. Reading this before setupViews runs would throw.
     */
    private val scanAdapter: ScanHistoryAdapter
        get() = listView.adapter as ScanHistoryAdapter
    /**
     * Created with the activity and shared by the swipe callbacks, the layout manager's scroll
     * check, setColumnCount and the resume and pause hooks.
     */
    private val impressionTracker = ImpressionTracker<ScanHistoryAdapter.OfferViewHolder>()
    // </editor-fold>
}
