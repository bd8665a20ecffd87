/*
 * TabCharacteristicsFragment shows an offer's characteristics in a RecyclerView, using the
 * OfferViewModel owned by its parent fragment. On view creation it installs the layout manager and
 * adapter first, then observes two streams. Each characteristics state replaces the adapter's list
 * and switches blocking loading on or off. Each scroll event smooth-scrolls the given position to
 * the top. Item events from the adapter flow back to the same view model through onAdapterAction.
 */
package ua.com.eldera.shop.ui.offer.tabcharacteristics

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferTabCharacteristicsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import viewbinding.viewBinding

@AndroidEntryPoint
class TabCharacteristicsFragment : TabCharacteristicsHiltFragment(
    R.layout.fragment_offer_tab_characteristics,
    "product_characteristics",
) {

    /**
     * With SNAP_TO_START, the target row ends at the top edge of the list rather than whichever
     * edge is nearest.
     */
    private class StartSnapScroller(context: Context) : LinearSmoothScroller(context) {

        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }

    private val binding by viewBinding(FragmentOfferTabCharacteristicsBinding::bind)
    /**
     * The cast only works after setupRecyclerView has set the adapter; with no adapter it throws.
     */
    private val characteristicsAdapter: CharacteristicItemsAdapter get() = binding.list.adapter as CharacteristicItemsAdapter

    // Shares the view model of the parent offer screen.
    private val viewModel by viewModels<OfferViewModel>(ownerProducer = ::requireParentFragment)

    private fun observeViewModel() {
        // Tying both observers to viewLifecycleOwner stops delivery once the view is destroyed, so
        // binding is not touched afterwards.
        viewModel.characteristicsLiveData.observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.characteristicsScrollLiveData.observe(viewLifecycleOwner) { scrollToPosition(it) }
    }

    private fun onStateChanged(state: OfferViewModel.CharacteristicsUiState) {
        characteristicsAdapter.submitList(state.items)
        // A state with loading true shows BLOCKING loading; any other state clears it with NONE.
        showLoadingState(if (state.loading) BaseViewModel.LoadingType.BLOCKING else BaseViewModel.LoadingType.NONE)
    }

    private fun scrollToPosition(position: Int) {
        val scroller = StartSnapScroller(requireContext())
        scroller.targetPosition = position
        // When no layout manager is set, the safe call skips the scroll.
        binding.list.layoutManager?.startSmoothScroll(scroller)
    }

    private fun setupRecyclerView() {
        with(binding.list) {
            layoutManager = LinearLayoutManager(getRequiredContext())
            adapter = CharacteristicItemsAdapter(
                object : ItemsListAdapter.ItemListener {
                    override fun onItemEvent(action: ItemsListAdapter.ListEvent) = viewModel.onAdapterAction(action)
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before observing, because state callbacks read
        // characteristicsAdapter.
        setupRecyclerView()
        observeViewModel()
    }
}
