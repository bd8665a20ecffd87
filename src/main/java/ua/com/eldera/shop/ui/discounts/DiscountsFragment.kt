/*
 * Shows promotions in a grid that loads further pages as the user scrolls, driven by
 * DiscountsViewModel. onViewCreated first builds the recycler, adapter and listeners, then
 * observes uiState, so each new state goes into the adapter and sets whether the empty view shows.
 * Item taps and scroll-to-end signals go to the view model. It answers with a PromoSelectedEvent,
 * which handleEvent turns into navigation to that promotion's detail screen. Tapping the empty
 * view leads to the promotions screen instead.
 */
package ua.com.eldera.shop.ui.discounts

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentDiscountsBinding
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.discount.DiscountFragment
import ua.com.eldera.shop.ui.promotions.PromotionsFragment
import ua.com.eldera.shop.util.ext.getGridColumnCount
import viewbinding.viewBinding

@AndroidEntryPoint
class DiscountsFragment : DiscountsHiltFragment(
    R.layout.fragment_discounts,
    R.id.fragmentTopPromotions,
    "top_promotion"
) {
    companion object {
        fun getDirections(): NavDirections = DiscountsFragmentDirections.actions
    }

    override val viewModel: DiscountsViewModel by viewModels()

    private val binding by viewBinding(FragmentDiscountsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // This must come after setupViews: LiveData can deliver the current state at once, and the
        // adapter cast in renderState would fail if the adapter were not set yet.
        observeState()
    }

    private fun observeState() {
        // The observer is tied to the view lifecycle, so no state is rendered into a destroyed
        // binding, and the latest state is delivered again when the view is recreated.
        viewModel.uiState.observe(viewLifecycleOwner) {
            renderState(it)
        }
    }

    /**
     * The cast relies on setupViews having installed a DiscountsAdapter.
     */
    private fun renderState(uiState: DiscountsViewModel.UiState) {
        (binding.recycler.adapter as DiscountsAdapter)
            .submitList(uiState.items)
        // This is true only when a load has succeeded and returned no promotions at all.
        binding.vEmpty.isVisible = uiState.showEmpty
    }

    private fun setupViews() = with(binding) {
        setTitle(R.string.top_promotions)
        recycler.setHasFixedSize(true)
        val columnCount = getRequiredContext().getGridColumnCount()
        recycler.layoutManager = GridLayoutManager(getRequiredContext(), columnCount)
        recycler.adapter = DiscountsAdapter(object : ItemsListAdapter.ItemListener {
            override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(action)
            }
        })
        recycler.addOnScrollListener(object : LoadMoreScrollListener() {
            // The page and item count from the listener are ignored; the view model uses its own
            // loaded and total counts to decide whether another page exists.
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                viewModel.loadMore()
            }
        })
        fabUp.setOnDebouncedClickListener { scrollToTop(it) }
        vEmpty.setOnClick { onEmptyViewClick() }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // The base class handles shared events first; only PromoSelectedEvent is acted on here.
        super.handleEvent(event)
        when (event) {
            is DiscountsViewModel.PromoSelectedEvent -> {
                navigate(
                    DiscountFragment.promoDirections(
                        promoName = event.promoName,
                        promoInfo = event.promoInfo
                    )
                )
            }
        }
    }

    private fun scrollToTop(view: View) {
        binding.fabUp.hideInvisible()
        binding.recycler.smoothScrollToPosition(0)
    }

    private fun onEmptyViewClick() {
        canNavigateUp()
        navigate(PromotionsFragment.toDirections())
    }

}
