/*
 * Shows the loyalty bonus history screen: a program info header above a list of history rows. The
 * view model's uiState is observed, and each state is drawn in full by renderState. The view
 * accessors call findViewById through requireView on every read, so they work only while the
 * fragment's view exists. Taps on rows reach ItemClickListener, which opens the offer screen or
 * the main screen with an order fragment.
 */
package ua.com.eldera.shop.screen.bonus.history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.orders.order.OrderFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.widget.BonusInfoView
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext

class BonusHistoryFragment : BaseViewModelFragment<BonusHistoryViewModel>(
    R.layout.fragment_bonus_history, R.id.bonus_history, "BonusHistory"
) {
    override val viewModel: BonusHistoryViewModel by viewModels()

    /**
     * The cast only holds once setupViews has set a BonusHistoryItemsAdapter; reading this earlier
     * fails.
     */
    private val adapter: BonusHistoryItemsAdapter
        get() = recyclerView.adapter as BonusHistoryItemsAdapter

    /**
     * requireView throws if this is read after the view is destroyed or before it is created.
     */
    private val emptyView: TextView get() = requireView().findViewById(ViewIds.ID_EMPTY_VIEW)

    private val bonusInfoView: BonusInfoView get() = requireView().findViewById(ViewIds.ID_BONUS_INFO_VIEW)

    private val recyclerView: RecyclerView get() = requireView().findViewById(ViewIds.ID_RECYCLER_VIEW)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.program_loyalty_history_title)

        // setHasFixedSize tells the list that its own size does not depend on the adapter's
        // contents, so item changes do not resize it.
        with(recyclerView) {
            addItemDecoration(SimpleDividerItemDecoration(context, drawTopDivider = true))
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(fragmentContext)
            adapter = BonusHistoryItemsAdapter(ItemClickListener(this))
        }
    }

    private fun observeViewModel() {
        // Tying the observer to viewLifecycleOwner stops renderState once the view is gone, which
        // the requireView-based getters need.
        viewModel.uiState.observe(viewLifecycleOwner, { renderState(it) })
    }

    /**
     * A null programLoyalty leaves the header showing what it had before. The empty view shows
     * only for a zero-length list: 0 items gives VISIBLE, 3 gives GONE.
     */
    private fun renderState(state: BonusHistoryViewModel.UiState) {
        state.programLoyalty?.let { bonusInfoView.showProgramLoyalty(it) }
        emptyView.visibility = if (state.bonusHistoryItems.isEmpty()) View.VISIBLE else View.GONE
        adapter.setItems(state.bonusHistoryItems)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    /**
     * Keeps the RecyclerView only to get a Context for starting screens.
     */
    private class ItemClickListener(private val recyclerView: RecyclerView) : BonusHistoryItemsAdapter.Listener {
        override fun onOfferClick(id: Int) {
            OfferActivity.start(recyclerView.context, offerId = id)
        }

        override fun onOrderClick(id: Int) {
            MainActivity.start(recyclerView.context, Tab.MORE, OrderFragment.newInstance(id))
        }
    }

    companion object {

        /**
         * Builds the global navigation action that leads to this screen.
         */
        fun toBonusHistory(): NavigationDirectionsWrapper = NavigationDirectionsWrapper(R.id.action_global_bonus_history)
    }
}
