/*
 * Displays a recommendation's items in a grid and keeps the toolbar title, list and error view in
 * step with the view model's state. The RecyclerView is set up with its adapter before the state
 * is observed, because each state update casts and fills that adapter. Item clicks go straight to
 * the view model, and the view model is reset on every resume and whenever an error is cleared. Of
 * the events the base class leaves unhandled, only a code event is acted on: it opens the wishlist
 * tab with that code.
 */
package ua.com.eldera.shop.screen.recommendation

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.columnCount
import ua.com.eldera.shop.utils.exts.fragmentContext

class RecommendationFragment : BaseViewModelFragment<RecommendationViewModel>(
    R.layout.fragment_recommendation,
    R.id.RecommendationFragment,
    "Recommendation"
) {

    companion object {
        /**
         * Builds the global navigation action, putting the recommendation in the arguments bundle
         * under the key "recommendation".
         */
        fun recommendationDirections(recommendation: Recommendation): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_RecommendationFragment,
                bundleOf("recommendation" to recommendation)
            )
    }

    override val viewModel by viewModels<RecommendationViewModel>()

    /**
     * Throws if the RecyclerView is missing or its adapter is not a RecommendationItemsAdapter, so
     * it is only safe after setupRecyclerView has run.
     */
    private val itemsAdapter get() = recyclerView?.adapter as RecommendationItemsAdapter

    override val isNavigationVisible: Boolean = false
    /**
     * Looked up again on every access; it is null while the fragment has no view.
     */
    private val recyclerView: RecyclerView? get() = view?.findViewById(ViewIds.recommendationItems)

    override fun onResume() {
        super.onResume()
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Must come after setupRecyclerView so the adapter exists when the first state arrives.
        observeViewModel()
    }

    override fun onErrorCleared() {
        viewModel.reset()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // Any other event type is ignored here.
        if (event is BaseViewModel.ShowCode) {
            navigateToTab(Tab.WISHLISTS, WishlistFragment.actionToWishlist(event.code))
        }
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner, ::updateUi)
    }

    private fun updateUi(uiState: RecommendationViewModel.UiState) {
        setToolbarTitle(uiState.title)
        itemsAdapter.submitList(uiState.items)
        showError(uiState.errorType)
    }

    private fun setupRecyclerView() {
        // Fails fast if the layout lacks the list view.
        val recyclerView = recyclerView!!
        recyclerView.run {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context, listOf(ViewType.OFFER.ordinal)))
            val spanCount = fragmentContext.columnCount()
            val layoutManager = GridLayoutManager(fragmentContext, spanCount)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Header and button rows take the full width
                override fun getSpanSize(position: Int): Int =
                    this@run.adapter?.getItemViewType(position)?.let {
                        // The adapter's view types are layout ids; with spanCount 3, a header or
                        // button row spans 3 columns and an offer takes 1.
                        when (it) {
                            R.layout.item_recommendation_header, R.layout.item_recommendation_button -> spanCount
                            else -> 1
                        }
                    } ?: 1
            }
            // Set only after the span lookup is attached, so the first layout pass already uses
            // the full-width rules.
            this.layoutManager = layoutManager
            adapter = RecommendationItemsAdapter(object : RecommendationItemsAdapter.Listener {
                override fun onOfferClick(position: Int, offer: Offer, viewType: Int) =
                    viewModel.onOfferClick(position, offer)

                override fun onWishClick(position: Int, viewType: Int, offer: Offer) =
                    viewModel.onWishClick(position, offer, viewType)

                override fun onCartClick(position: Int, offer: Offer) =
                    viewModel.onCartClick(position, offer)

                override fun onButtonClick() = viewModel.showButtonContent()
            })
        }
    }
}
