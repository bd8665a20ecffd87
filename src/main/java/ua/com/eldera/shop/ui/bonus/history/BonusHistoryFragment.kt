/*
 * Shows the user's bonus history as a paged list. State from BonusHistoryViewModel is submitted to
 * a BonusHistoryAdapter, scrolling near the end asks the view model for the next page, and row
 * events are passed to it. A ShowOrderEvent sent back opens the matching order screen.
 */
package ua.com.eldera.shop.ui.bonus.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentBonusHistoryBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class BonusHistoryFragment : BonusHistoryFragmentBase(
  R.layout.fragment_bonus_history,
  R.id.toolbar,
  "bonus_history"
) {

  companion object {
    /**
     * Wraps the global action id so other screens can navigate here.
     */
    fun getDirections(): NavDirections = NavigationDirectionsWrapper(R.id.action_global_bonus_history)
  }

  override val viewModel by viewModels<BonusHistoryViewModel>()
  override fun isBottomBarShown(): Boolean = false

  private val binding by viewBinding(FragmentBonusHistoryBinding::bind)

  private fun observeViewModel() {
    // Bound to viewLifecycleOwner so updates stop when the view is destroyed while the fragment
    // lives on.
    viewModel.liveState.observe(viewLifecycleOwner) { submitHistory(it) }
  }

  // region ==================================== Views ======================================
  private fun submitHistory(state: BonusHistoryViewModel.UiState) {
    (binding.list.adapter as BonusHistoryAdapter).submitList(state.items)
  }

  private fun setupViews() {
    toolbar?.setTitle(R.string.bonus_title)

    binding.list.run {
      layoutManager = LinearLayoutManager(getRequiredContext())
      // Row events are not handled here; they are passed to onAdapterAction.
      adapter = BonusHistoryAdapter(object : ItemsListAdapter.ItemListener {
        override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
          viewModel.onAdapterAction(action)
        }
      })
      addOnScrollListener(object : LoadMoreScrollListener() {
        override fun onLoadMore(dx: Int, dy: Int) {
          // Each load-more callback asks the view model for another page.
          viewModel.loadNextPage()
        }
      })
    }
  }
  // endregion ================================================================================

  // region ==================================== Lifecycle ======================================
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Views come first: submitHistory casts the list adapter, which must already be set when the
    // first state arrives.
    setupViews()
    observeViewModel()
  }
  // endregion ================================================================================

  // region ================================== UI Events ====================================

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // Only ShowOrderEvent is handled; other unhandled events are ignored.
    when (event) {
      is BonusHistoryViewModel.ShowOrderEvent -> navigate(OrderFragment.actionById(event.id))
    }
  }
  // endregion ================================================================================
}
