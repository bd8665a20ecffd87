/*
 * Shows a recommendation as a grid list driven by the view model's UI state. Each state sets the
 * title, hands the items to the adapter and shows or hides the error view. The view model is
 * activated on every resume and on each reload() call. Results posted under
 * "new_wishlist_fragment" are unpacked into a wishlist id and an offer id and passed to the view
 * model. A companion function builds the navigation directions that carry the recommendation and
 * optional UTM tags to this screen.
 */
package ua.com.eldera.shop.ui.recommendation

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.views.ListDividerDecoration
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentRecommendationBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Recommendation
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getSpanCount
import viewbinding.viewBinding

class RecommendationFragment : RecommendationFragmentBase(
    R.layout.fragment_recommendation,
    R.id.error,
    "recommendation"
) {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes of
     * the view.
     */
    override val viewModel: RecommendationViewModel by viewModels()

    private val binding by viewBinding(FragmentRecommendationBinding::bind)

    /**
     * The cast re-reads the adapter on each access, so it only works after setupRecycler has
     * installed a RecommendationItemsAdapter; before that the null or foreign adapter makes the
     * cast throw.
     */
    private val itemsAdapter get() = binding.list.adapter as RecommendationItemsAdapter

    private var reloadPending = false

    fun reload() {
        viewModel.onActivated()
    }

    override fun onResume() {
        super.onResume()
        // This runs on the first show and again every time the fragment returns to the foreground.
        viewModel.onActivated()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler must be set up before observing, because applyState reaches the adapter
        // through the itemsAdapter cast.
        setupRecycler()
        observeViewModel()
        registerResultListener()
    }

    private fun observeViewModel() {
        // Tying the observer to viewLifecycleOwner stops delivery once the view is destroyed, so
        // applyState never uses a dead binding.
        viewModel.uiStateLive.observe(viewLifecycleOwner, ::applyState)
    }

    private fun applyState(state: RecommendationViewModel.UiState) {
        setTitle(state.title)
        itemsAdapter.submitList(state.items)
        showErrorState(state.errorType)
    }

    private fun registerResultListener() {
        setFragmentResultListener("new_wishlist_fragment", ::onWishlistResult)
    }

    private fun onWishlistResult(requestKey: String, bundle: Bundle) {
        // getInt returns 0 for a missing key, so a bundle without these entries reports both ids
        // as 0.
        val wishlistId = bundle.getInt("result_wishlist_id")
        val offerId = bundle.getInt("result_offer_id")
        viewModel.onWishlistChosen(wishlistId, offerId)
    }

    private fun setupRecycler() = binding.list.apply {
        setHasFixedSize(true)
        addItemDecoration(ListDividerDecoration(context))

        val context = getRequiredContext()
        val spanCount = context.getSpanCount(viewModel.offersLimit)
        val layoutManager = GridLayoutManager(context, spanCount)
        // Header and button rows span the full width, offers take one cell
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With a span count of 3, a header at position 0 fills all 3 cells, and offers at
            // positions 1 to 3 take one cell each on the next row.
            override fun getSpanSize(position: Int): Int {
                // View types are layout resource ids, the same values the adapter switches on;
                // while no adapter is set, every position falls to one cell.
                return when (adapter?.getItemViewType(position)) {
                    R.layout.li_image_message, R.layout.li_text_button -> layoutManager.spanCount
                    else -> 1
                }
            }
        }
        // The qualified receiver is needed because the local layoutManager value shadows the
        // RecyclerView property of the same name.
        this@apply.layoutManager = layoutManager

        // Each callback forwards straight to a view model method, so the fragment keeps no state
        // of its own for these events.
        val listener = object : RecommendationItemsAdapter.Listener {
            override fun onOfferClicked(offer: Offer) {
                viewModel.addToCart(offer)
            }

            override fun onBuyClicked(offer: Offer) {
                viewModel.onCompareClick(offer)
            }

            override fun onQuantityChanged(offer: Offer, quantity: Int) {
                viewModel.onOfferClick(offer)
            }

            override fun onOfferMoved(offer: Offer, positionInAdapter: Int) {
                viewModel.onWishlistChosen(positionInAdapter, offer.id)
            }

            override fun onButtonClick() {
                viewModel.onButtonClick()
            }

            override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                viewModel.onAdapterAction(event)
            }
        }
        // The span lookup reads adapter lazily, so setting the adapter after the layout manager is
        // fine.
        adapter = RecommendationItemsAdapter(listener)
    }

    fun isReloadPending(): Boolean {
        return reloadPending
    }

    companion object {

        /**
         * The "recommendation" key is the same string handed to the base constructor; a null
         * utmTags is still stored under its key.
         */
        fun toRecommendation(recommendation: Recommendation, utmTags: UtmTags?): NavDirections {
            val args = bundleOf(
                "recommendation" to recommendation,
                "ARG_UTM_TAGS" to utmTags
            )
            return NavigationDirectionsWrapper(R.id.recommendationFragment, args)
        }

    }

}
