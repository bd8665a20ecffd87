/*
 * Runs the search screen: it wires the query field, the suggestion and history list and the scan,
 * clear and back buttons to a SearchPresenter, and implements the SearchView callbacks the
 * presenter uses to drive the UI. User actions (typing, the keyboard search key, list clicks,
 * swipes) go to the presenter, which answers by calling methods here such as showItems,
 * setProgressVisible or openOffer. The presenter is bound in onResume and unbound in onPause and
 * before state is saved. It is kept across recreation through PresenterState, so a restored
 * instance is reused instead of being built again. Navigation methods store the current query
 * through the data manager before starting the next activity.
 */
package ua.com.eldera.shop.ui.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.v2.model.results.SearchSuggestResult
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterState
import ua.com.eldera.shop.model.database.SearchHistory
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BottomNavFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.premium.PremiumFragment
import ua.com.eldera.shop.ui.adapter.ItemUi
import ua.com.eldera.shop.ui.barcodescanner.BarcodeScannerActivity
import ua.com.eldera.shop.ui.base.PageFragment
import ua.com.eldera.shop.ui.portal.PortalActivity
import ua.com.eldera.shop.ui.searchresults.SearchResultsActivity
import ua.com.eldera.shop.ui.section.SectionActivity
import ua.com.eldera.shop.ui.widget.swipe.ItemTouchHelperSimpleCallback
import ua.com.eldera.shop.utils.exts.isCameraSupported
import ua.com.eldera.shop.utils.exts.isPermissionGranted
import ua.com.eldera.shop.utils.exts.secondsToMillis
import app.ui.ext.hideKeyboard
import app.ui.ext.showKeyboard
import app.ui.ext.showSnackbar
import ua.com.eldera.shop.utils.exts.view.singleClick

class SearchActivity : BaseSearchActivity(), SearchView {
    /**
     * Assigned in onCreate before initViews, because every listener registered there calls into
     * it.
     */
    private lateinit var presenter: SearchPresenter
    /**
     * Attached to the list only while showItems is told to show the divider; otherwise it is
     * detached, so swipe-to-delete works only in that state.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Casts on every access, so it is valid only after initViews has put a SearchItemsAdapter on
     * the list.
     */
    private val searchAdapter: SearchItemsAdapter get() = listView.adapter as SearchItemsAdapter

    /**
     * Each view getter calls findViewById on every access rather than caching the view.
     */
    private val backButton: ImageView get() = findViewById(ViewIds.searchBackButton)
    private val clearButton: ImageView get() = findViewById(ViewIds.searchClearButton)
    private val premiumLayout: MaterialCardView get() = findViewById(ViewIds.searchPremiumLayout)
    private val listView: RecyclerView get() = findViewById(ViewIds.searchList)
    private val progressLayout: FrameLayout get() = findViewById(ViewIds.progressLayout)
    private val scanButton: ImageView get() = findViewById(ViewIds.searchScanButton)
    private val scanDivider: View get() = findViewById(ViewIds.searchScanDivider)
    private val searchInput: EditText get() = findViewById(ViewIds.searchInput)

    override fun getLayoutId() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isBackEnabled = false
        isOptionsMenuEnabled = false
        isNavigationMenuEnabled = false
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // A presenter restored from the bundle keeps its state and skips the screen-open event, so
        // only a fresh start logs it; if the restored object is not a SearchPresenter, the safe
        // cast yields null and a new one is created.
        presenter = PresenterState.restore(savedInstanceState) as? SearchPresenter ?: run {
            getAnalyticsManager().logScreenOpen("Search")
            SearchPresenter()
        }

        // launches from widget and shortcut
        when (intent.action) {
            "action_widget_search" -> getAnalyticsManager().logWidgetClick("Large", "Search")
            "action_shortcut_search" -> getAnalyticsManager().logShortcutClick("search")
        }

        initViews()
    }

    private fun initViews() {
        // hide barcode scanner if not supported
        if (!isCameraSupported()) {
            // The divider is hidden together with the button so no separator is left beside a
            // missing control.
            scanButton.isVisible = false
            scanDivider.isVisible = false
        }
        // premium click
        premiumLayout.singleClick {
            getAnalyticsManager().logPremiumClick("Search", "suggest")
            openPremium()
        }
        // list view
        listView.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = SearchItemsAdapter(object : SearchItemsAdapter.Listener {
                override fun onOfferClick(offer: Offer) {
                    presenter.onOfferClick(offer)
                }

                override fun onSectionClick(type: SearchSuggestResult.Type, section: SearchSuggestResult.Section) {
                    presenter.onSectionClick(type, section)
                }

                override fun onHistoryClick(item: SearchHistory) {
                    getAnalyticsManager().logSearchHistoryClick(item.query)
                    presenter.onHistoryItemClick(item)
                }

                override fun onClearHistoryClick() {
                    getAnalyticsManager().logSearchHistoryClear("click")
                    // Clearing the whole history needs confirmation; analytics records the first
                    // click and then either "apply" or "cancel", depending on the button pressed.
                    MaterialAlertDialogBuilder(this@SearchActivity).apply {
                        setTitle(R.string.search_history_title)
                        setMessage(R.string.search_history_clear_message)
                        setPositiveButton(R.string.common_delete) { _, _ ->
                            getAnalyticsManager().logSearchHistoryClear("apply")
                            presenter.onHistoryClearClick()
                        }
                        setNegativeButton(R.string.common_cancel) { _, _ ->
                            getAnalyticsManager().logSearchHistoryClear("cancel")
                        }
                    }.create().show()
                }

                override fun onHistoryDeleteClick(historyItem: SearchHistory) {
                    MaterialAlertDialogBuilder(this@SearchActivity).apply {
                        setMessage(
                            getString(R.string.search_history_delete, historyItem.query)
                        )
                        // A single entry is deleted only from the positive button; the cancel
                        // button has no listener and just closes the dialog.
                        setPositiveButton(R.string.common_delete) { _, _ ->
                            presenter.onDeleteHistoryItemClick(historyItem)
                        }
                        setNegativeButton(R.string.common_cancel, null)
                    }.create().show()
                }

                override fun onSuggestQueryClick(query: String) {
                    getAnalyticsManager().logSearchSuggestClick(query)
                    searchInput.run {
                        // Setting the text fires the text watcher registered below, so the
                        // presenter receives the suggestion as if it had been typed; the selection
                        // puts the cursor at the end, e.g. index 5 for "phone".
                        setText(query)
                        setSelection(query.length)
                    }
                }

                override fun onSuggestTextClick(text: String) {
                    getAnalyticsManager().logSearchSuggestClick(text)
                    searchInput.run {
                        setText(text)
                        setSelection(text.length)
                    }
                }
            })
        }
        // touch helper for swipe to delete history item
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelperSimpleCallback() {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Only the adapter position is passed; the presenter turns it into a history
                // entry.
                presenter.onSwipeHistoryItem(viewHolder.adapterPosition)
            }
        })

        // scan click
        scanButton.setOnClickListener {
            BarcodeScannerActivity.start(this)
        }
        // back click
        backButton.setOnClickListener {
            searchInput.hideKeyboard()
            onBackPressed()
        }
        // clear text click
        clearButton.setOnClickListener {
            // Goes through the text watcher too, so the presenter is told the query is now empty.
            searchInput.setText("")
        }
        searchInput.run {
            // start search
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        // Only the search action is acted on, yet the listener returns true for
                        // every action id, so all editor actions count as consumed.
                        presenter.onSearchClick(searchInput.text.toString())
                    }
                }
                true
            }
            // pass text changes to presenter
            addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Sent on every change with the full current text, not only the changed part.
                    presenter.onSearchTextChanged(s.toString())
                }
            })

            // focus input and show keyboard
            requestFocus()
            showKeyboard()
        }
    }

    override fun onResume() {
        super.onResume()
        // Binding and then loading on each resume refreshes the list whenever the user comes back
        // from another screen.
        presenter.bind(this)
        presenter.load()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbind()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinding before saving keeps a reference to this activity out of the saved presenter.
        presenter.unbind()
        PresenterState.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestart() {
        super.onRestart()
        // Posted with a 200 ms delay instead of being called directly, so the keyboard is
        // requested again after the activity comes back to the foreground.
        searchInput.postDelayed({ searchInput.showKeyboard() }, 200L)
    }

    override fun setPremiumVisible(visible: Boolean) {
        premiumLayout.isVisible = visible
    }

    override fun setProgressVisible(visible: Boolean) {
        progressLayout.isVisible = visible
    }

    override fun setSearchText(searchText: String) {
        searchInput.setText(searchText)
        searchInput.setSelection(searchText.length)
    }

    override fun showItems(items: List<ItemUi>, showDivider: Boolean) {
        logSearchScreens()

        // Passing null detaches the swipe helper, so history rows cannot be swiped away while no
        // divider is shown.
        itemTouchHelper.attachToRecyclerView(if (showDivider) listView else null)
        searchAdapter.setNewItems(items)
    }

    fun logSearchScreens() {
        logPage("Search", "SearchResults")
    }

    override fun setAdapterLoading(show: Boolean) {
        searchAdapter.isLoading = show
    }

    override fun showClearButton() {
        clearButton.isVisible = true
        // The clear button and the scan controls share one spot: this method and showScanButton
        // switch all three views in opposite directions.
        scanButton.isVisible = false
        scanDivider.isVisible = false
    }

    override fun showScanButton() {
        clearButton.isVisible = false
        scanButton.isVisible = true
        scanDivider.isVisible = true
    }

    override fun showHistoryDeleted() {
        // The safe call means no snackbar appears when there is no coordinator layout; otherwise
        // it stays 8 seconds and its action asks the presenter to restore the deleted entries.
        getCoordinatorLayout()?.showSnackbar(
            R.string.search_history_deleted,
            R.string.common_cancel,
            8.secondsToMillis()
        ) { presenter.onRestoreHistoryClick() }
    }

    override fun showBarcodeGuide() {
        getAnalyticsManager().logGuideShow("barcode", "searchBar", "Search")
        // The target is built for scanButton with the barcode guide text, then given the primary
        // color, 0.75f, true, the hint font and white before being shown.
        val target = f.a.a.b.g(scanButton, getString(R.string.main_guide_barcode_scanner))
        target.k(R.color.colorPrimary)
        target.j(0.75f)
        target.r(true)
        target.q(ResourcesCompat.getFont(this, R.font.font_search_hint))
        target.n(android.R.color.white)
        f.a.a.c.w(this, target, object : f.a.a.c.m() {
            // Both overrides log the same guide click and start the scanner; only this one also
            // calls view.j(true).
            override fun a(view: f.a.a.c) {
                getAnalyticsManager().logGuideClick("barcode", "searchBar", "Search")
                BarcodeScannerActivity.start(this@SearchActivity)
                view.j(true)
            }

            override fun c(view: f.a.a.c) {
                super.c(view)
                getAnalyticsManager().logGuideClick("barcode", "searchBar", "Search")
                BarcodeScannerActivity.start(this@SearchActivity)
            }
        })
    }

    override fun refresh() {
        presenter.load()
    }

    override fun openSearchPage() {
        logPage("Search")
        // The fragment is added with the same "Search" tag that is logged as its page name.
        addFragment(PageFragment.newInstance("Search", true), "Search")
    }

    override fun openSearchResultsPage() {
        logPage("SearchResults")
        addFragment(PageFragment.newInstance("SearchResults", true), "SearchResults")
    }

    override fun openPremium() {
        searchInput.hideKeyboard()
        // The keyboard is hidden first, then the main activity opens on the MORE tab with the
        // premium fragment.
        MainActivity.start(this, BottomNavFragment.BottomNavTab.MORE, fragment = PremiumFragment.newInstance())
    }

    override fun openSearchResults(searchText: String, searchId: Int, sectionId: Int) {
        // The query is stored before leaving so it can be read back through the data manager
        // later.
        getDataManager().setLastSearchText(searchText)
        SearchResultsActivity.start(this, searchText, searchId, sectionId)
    }

    override fun openSection(sectionId: Int) {
        // The query comes from the input field at click time, not from the presenter.
        getDataManager().setLastSearchText(searchInput.text.toString())
        SectionActivity.start(this, sectionId)
    }

    override fun openOffer(offer: Offer) {
        val query = searchInput.text.toString()
        getAnalyticsManager().logSearchOfferClick(query, offer)
        getDataManager().setLastSearchText(query)
        OfferActivity.start(this, offer)
    }

    override fun openPortal(portalId: Int) {
        getDataManager().setLastSearchText(searchInput.text.toString())
        PortalActivity.start(this, portalId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner is relaunched only when request code 250 returns and the camera permission
        // is granted at that moment.
        if (requestCode == 250 && isPermissionGranted(Manifest.permission.CAMERA)) {
            BarcodeScannerActivity.start(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 251) {
            // firstOrNull guards against an empty result array, which Android returns when the
            // permission request is interrupted.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                BarcodeScannerActivity.start(this)
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing search screen
            // and hands it this intent instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }

    override fun getScreenName(): String = "Search"
}
