/*
 * Lists the other sellers of an offer in a grid that is backed by OtherSellersViewModel. Item
 * clicks from the adapter go to the view model unchanged, and each UiState it publishes replaces
 * the adapter's list. Results posted under "new_wishlist_fragment" supply a wishlist id and an
 * offer id, which go to updateWishlistStatus. toAllSellers builds the action into this screen and
 * bundles the offer id under "offerId".
 */
package ua.com.eldera.shop.ui.offer.taball.other_sellers

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.views.ListDividerDecoration
import app.ui.ext.requiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOtherSellersBinding
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getGridColumnCount
import viewbinding.viewBinding

class OtherSellersFragment : OtherSellersFragmentBase(R.layout.fragment_other_sellers, R.id.blank, "all_sellers") {

    override fun isBottomBarShown(): Boolean = false

    override val viewModel: OtherSellersViewModel by viewModels()
    private val binding by viewBinding(FragmentOtherSellersBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: the adapter must be attached before observing starts, because
        // updateItems casts the recycler's adapter to OtherSellersItemsAdapter and would fail if
        // no adapter were set.
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        observeViewModel()
        registerWishlistListener()
    }

    private fun setupRecycler() {
        setTitleRes(R.string.title_other_sellers)
        binding.recyclerView.run {
            setHasFixedSize(true)
            addItemDecoration(ListDividerDecoration(context))

            val columnCount = requiredContext.getGridColumnCount()
            layoutManager = GridLayoutManager(context, columnCount)
            // The adapter gets no data here; its list arrives through updateItems.
            adapter = OtherSellersItemsAdapter(::onItemClicked)
        }
    }

    private fun onItemClicked(event: ItemsListAdapter.ListEvent) {
        viewModel.onAdapterAction(event)
    }

    private fun observeViewModel() {
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // binding is never touched without a view.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, ::updateItems)
    }

    /**
     * submitList replaces the whole list with the items of the latest state, so each UiState must
     * carry the full list.
     */
    private fun updateItems(uiState: OtherSellersViewModel.UiState) {
        (binding.recyclerView.adapter as OtherSellersItemsAdapter).submitList(uiState.items)
    }

    private fun registerWishlistListener() {
        // The request key must match the key used when the result is set. Registering again on
        // each view creation replaces the earlier listener for this key.
        setFragmentResultListener("new_wishlist_fragment") { requestKey: String, bundle: Bundle ->
            onWishlistResult(requestKey, bundle)
        }
    }

    private fun onWishlistResult(@Suppress("UNUSED_PARAMETER") requestKey: String, bundle: Bundle) {
        // getInt gives 0 for a missing key, so an absent id reaches the view model as 0.
        val newWishlistId = bundle.getInt("result_wishlist_id")
        val offerId = bundle.getInt("result_offer_id")

        with(viewModel) {
            updateWishlistStatus(newWishlistId, offerId)
        }
    }

    companion object Directions {
        fun toAllSellers(offerId: Int): NavDirections = NavigationDirectionsWrapper(
            R.id.action_offer_taball_toAllSellers,
            bundleOf("offerId" to offerId)
        )
    }
}
