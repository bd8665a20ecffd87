/*
 * Shows a grid of offers similar to one offer, driven by the view model's UI state LiveData.
 * onViewCreated builds the views first (grid, adapter, sort drawer, scroll-up button) and only
 * then observes state, because each state update casts the list adapter. Each emitted state
 * refreshes the title, the counter total, the list items, the sort label and the sort options. A
 * scroll listener exists only between onResume and onPause and reports the last visible position
 * to the counter. The companion builds the navigation directions that carry the offer id.
 */
package ua.com.eldera.shop.ui.offer.taball.similar

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideInvisible
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSimilarOffersBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.FiltersView
import ua.com.eldera.shop.util.ext.getSpanCount

class SimilarOffersFragment : SimilarOffersFragmentBase(
    R.layout.fragment_similar_offers,
    R.id.screen_similar_offers,
    "similar_goods"
) {
    private val binding by viewBinding(FragmentSimilarOffersBinding::bind)

    private val similarOffersViewModel by viewModels<SimilarOffersViewModel>()

    /**
     * Gives the base class this fragment-scoped view model through its abstract property, so both
     * use one instance.
     */
    override val viewModel: SimilarOffersViewModel get() = similarOffersViewModel

    val isFiltered: Boolean = false

    /**
     * Observing with viewLifecycleOwner drops the observer when the view is destroyed. It must run
     * after setupViews, or the adapter cast below throws.
     */
    private fun observeViewModel() = with(viewModel.uiStateLiveData) {
        observe(viewLifecycleOwner) { state ->
            setTitle(state.title)

            binding.counter.setTotal(state.total)
            (binding.itemsList.adapter as OfferItemsListAdapter).submitList(state.items)

            // sort title
            binding.llSort.isVisible = !state.sortTitle.isNullOrEmpty()
            binding.titleText.text = state.sortTitle
            // filters and sorts
            binding.filters.showSorts(state.sortItems)
        }
    }

    private fun setupViews() {
        binding.llSort.setOnDebouncedClickListener {
            binding.drawerLayout.openDrawer(Gravity.END)
        }
        binding.itemsList.apply {
            // The column count comes from the view model's viewType through getSpanCount.
            layoutManager = GridLayoutManager(
                getRequiredContext(),
                getRequiredContext().getSpanCount(viewModel.viewType)
            )
            // Tells RecyclerView that adapter changes never resize the list view itself, so layout
            // passes can be skipped.
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))
            adapter = OfferItemsListAdapter(object : OfferItemsListAdapter.OfferListener {
                override fun onOfferMoved(offer: Offer, position: Int) {
                    viewModel.onWishClick(position, offer.id)
                }

                override fun onOfferClicked(offer: Offer) {
                    viewModel.addToCart(offer)
                }

                override fun onBuyClicked(offer: Offer) {
                    viewModel.addToComparison(offer)
                }

                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }

                // Quantity changes are ignored on this screen.
                override fun onQuantityChanged(offer: Offer, position: Int) {}
            })
        }
        // Only apply and sort selection do anything here; every filter callback is a no-op. Both
        // close the end-side drawer.
        binding.filters.setClickListener(object : FiltersView.FiltersListener {
            override fun onApply() {
                binding.drawerLayout.closeDrawer(Gravity.END)
            }

            override fun onReset() = Unit
            override fun onRetry() = Unit

            override fun onFilterRemoved(name: String) = Unit
            override fun onFilterGroupCleared(name: String) = Unit
            override fun onFilterValueSelected(name: String, value: String) = Unit
            override fun onFilterValueRemoved(name: String, value: String) = Unit
            override fun onSubsectionSelected(subsectionId: String) = Unit
            override fun onSortSelected(name: String) {
                viewModel.onSortSelected(name)
                binding.drawerLayout.closeDrawer(Gravity.END)
            }
        })
        // The button is hidden before the scroll starts, so repeated taps cannot queue more
        // scrolls.
        binding.fabUp.setOnDebouncedClickListener {
            binding.fabUp.hideInvisible()
            binding.itemsList.smoothScrollToPosition(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // On each scroll the counter gets the last visible adapter position. This is -1
        // (RecyclerView.NO_POSITION) when no item is visible.
        binding.itemsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                binding.counter.setLastVisible(
                    (binding.itemsList.layoutManager as GridLayoutManager).findLastVisibleItemPosition())
            }
        })
    }

    /**
     * This removes every scroll listener, not just the one from onResume. Pairing it with onResume
     * stops a new listener from piling up on each resume.
     */
    override fun onPause() {
        binding.itemsList.clearOnScrollListeners()
        super.onPause()
    }

    /**
     * Events the base class does not handle are dropped.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    companion object Directions {
        /**
         * The Int is stored under the key "offerId" in the bundle of the go_similar_goods action.
         */
        fun of(offerId: Int): NavDirections = NavigationDirectionsWrapper(
            actionId = R.id.go_similar_goods,
            arguments = bundleOf("offerId" to offerId)
        )
    }
}
