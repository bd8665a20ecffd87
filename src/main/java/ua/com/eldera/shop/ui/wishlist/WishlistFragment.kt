/*
 * Shows one wishlist as a grid of offers, with a header that counts items, a footer with the total
 * sum, and buttons to buy all or share. WishlistViewModel publishes a UiState through LiveData,
 * and render applies it to the views and to the adapter list. Toolbar, button and adapter actions
 * are passed on to the view model. Events the base class leaves unhandled come back through
 * onUnhandledEvent to open dialogs or navigate. Results from the choose-wishlist dialog and the
 * new-wishlist screen return through fragment result listeners and go to onOfferActionResult.
 */
package ua.com.eldera.shop.ui.wishlist

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.ext.hideInvisible
import app.ui.ext.requiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.LoadMoreScrollListener
import app.ui.views.ListDividerDecoration
import app.ui.views.SpannedTextBuilder
import viewbinding.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWishlistBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.ui.wishlists.WishlistsViewModel
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.navigateIfAvailable

class WishlistFragment :
    InjectableWishlistFragment(
        R.layout.fragment_wishlist, R.id.wishlist_fragment, "my_wishlists"
    ) {

    override val viewModel by viewModels<WishlistViewModel>()
    private val binding by viewBinding(FragmentWishlistBinding::bind)
    /**
     * Read from the RecyclerView on each access. The cast holds only after setupViews has set a
     * WishlistItemsAdapter, so it must not be used before that.
     */
    private val wishlistAdapter get() = binding.recycler.adapter as WishlistItemsAdapter

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        // Hides the header while loading; render shows it again when the next state has items.
        binding.clHeaderLayout.visibility = View.GONE
    }

    override fun onLoadingFinished() {
        super.onLoadingFinished()
        // The header stays hidden when loading ends and comes back only through render.
        binding.clHeaderLayout.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel. LiveData can deliver a stored state as soon
        // as it is observed, and render then reads wishlistAdapter, which only exists once
        // setupViews has set it.
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and binding can
        // no longer be used.
        viewModel.uiStateLiveData.observe(viewLifecycleOwner, ::render)
    }

    private fun render(state: WishlistViewModel.UiState) {
        setTitle(state.title)
        binding.vEmpty.isVisible = state.showEmpty
        binding.clHeaderLayout.isVisible = state.items.isNotEmpty()
        // isInvisible keeps the button's space in the layout, so the header keeps its shape when
        // the count is zero or less.
        binding.bBuyAll.isInvisible = state.count <= 0
        // Gives a grey label with a colon, a space, then the plural string for the count; for
        // example, a count of 1 picks the quantity string's singular form.
        binding.counter.text = SpannedTextBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(requiredContext, R.color.grey80)))
            .appendString(String.format("%s:", getString(R.string.cart_items)))
            .popSpan()
            .appendSpace()
            .appendString(resources.getQuantityString(R.plurals.a11y_products, state.count, state.count))
            .build()

        binding.footerText.text = SpannedTextBuilder()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(requiredContext, R.color.grey80)))
            .appendString(getString(R.string.text_summ))
            .popSpan()
            .appendSpace()
            .appendString(state.sum.formatPrice())
            .build()
        binding.ivShare.isVisible = state.showShare
        wishlistAdapter.submitList(state.items)
        // The scroll-up button is hidden on every state update, not only when it is tapped.
        binding.fabUp.hideInvisible()
    }

    private fun registerResultListeners() {
        // Request keys must match the keys the result senders use; the listeners are registered on
        // each view creation.
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            onChooseWishlistResult(bundle)
        }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle ->
            onNewWishlistResult(bundle)
        }
    }

    private fun onChooseWishlistResult(bundle: Bundle) {
        // Missing keys fall back to -11 and -1, and these are passed to the view model unchanged.
        val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11)
        val offerId = bundle.getInt("RESULT_OFFER_ID", -1)
        viewModel.onOfferActionResult(wishlistId, offerId)
    }

    private fun onNewWishlistResult(bundle: Bundle) {
        // No defaults are given, so an absent key reads as 0.
        val wishlistId = bundle.getInt("result_wishlist_id")
        val offerId = bundle.getInt("result_offer_id")
        viewModel.onOfferActionResult(wishlistId, offerId)
    }

    private fun setupViews() {
        getToolbar()?.setOnDebouncedClickListener(onClick = ::onNavigationClick)
        binding.bBuyAll.setOnDebouncedClickListener { onBuyAllClick(it) }
        binding.ivShare.setOnDebouncedClickListener { onShareClick(it) }
        with(binding.recycler) {
            addItemDecoration(ListDividerDecoration(context))
            // Column count comes from the context and the view model's items-per-page value.
            val spanCount = requiredContext.getSpanCount(viewModel.itemsPerPage)
            val manager = GridLayoutManager(requiredContext, spanCount).apply {
                // Wishlist item rows take the full width of the grid
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) =
                        if (adapter?.getItemViewType(position) == R.layout.item_wishlist_item) {
                            // View types are compared with a layout resource id. With 3 columns,
                            // for example, an item_wishlist_item row spans all 3, while any other
                            // view type fills one cell, three to a row.
                            this@apply.spanCount
                        } else {
                            1
                        }
                }
            }
            layoutManager = manager
            val wishlistActionsListener = object : WishlistItemsAdapter.WishlistActionsListener {
                // The offer card's cart button
                override fun onOfferClicked(offer: Offer) {
                    viewModel.addOffersToCart(offer)
                }

                // The offer card's compare button
                override fun onBuyClicked(offer: Offer) {
                    viewModel.onCompareClick(offer)
                }

                // A tap on the card's image at this position
                override fun onQuantityChanged(offer: Offer, quantity: Int) {
                    viewModel.onOfferClick(offer, quantity)
                }

                override fun onOfferMoved(offer: Offer, position: Int) {
                    viewModel.onOfferActionResult(position, offer.id)
                }

                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(event)
                }

                override fun removeById(id: Int) {
                    viewModel.onDeleteClick(id)
                }

                override fun addToCart(offer: Offer) {
                    viewModel.addOffersToCart(offer)
                }

                override fun onItemFadedOut(offer: Offer) {
                    viewModel.onWaitClick(offer)
                }
            }
            adapter = WishlistItemsAdapter(wishlistActionsListener)
            addOnScrollListener(object : LoadMoreScrollListener() {
                // Runs when the scroll listener asks for more items; the paging itself happens in
                // the view model.
                override fun onLoadMore(dx: Int, dy: Int) = viewModel.onLoadMore()
            })
            binding.fabUp.setOnDebouncedClickListener(onClick = ::onFabClick)
            // Tapping the empty-state view navigates to the FatMenuFragment destination.
            binding.vEmpty.setOnClick { onEmptyMenuClick() }
        }
    }

    private fun onNavigationClick(view: View) {
        viewModel.onEditWishlistClick()
    }

    private fun onBuyAllClick(view: View) {
        viewModel.onBuyAllClick()
    }

    private fun onShareClick(view: View) {
        viewModel.shareWishlistLink()
    }

    private fun onFabClick(view: View) {
        binding.fabUp.hideInvisible()
        // Scrolls smoothly here, unlike the instant jump that ScrollToBegin triggers.
        binding.recycler.smoothScrollToPosition(0)
    }

    private fun onEmptyMenuClick() {
        navigate(FatMenuFragment.navigationDirections)
    }

    /**
     * amount picks the plural form inside the confirmation message. Only the positive button leads
     * to buyAllOffers; cancel just dismisses the dialog.
     */
    private fun showBuyAllDialog(amount: Int) {
        val message = getString(
            R.string.dialog_wishlist_buy_all_confirmation,
            resources.getQuantityString(R.plurals.a11y_products, amount, amount)
        )
        MaterialAlertDialogBuilder(requiredContext)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_wishlist_move_to_cart) { _, _ ->
                onBuyAllConfirmed()
            }
            .setNegativeButton(R.string.dialog_button_cancel, null)
            .create()
            .show()
    }

    private fun onBuyAllConfirmed() {
        viewModel.buyAllOffers()
    }

    /**
     * Any event type not listed here is dropped, since the when has no else branch.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is WishlistsViewModel.ChooseWishlist -> {
                // event.ignorableWishlistId and event.id are passed into the dialog's directions.
                findNavController().navigateIfAvailable(
                    ChooseWishlistDialog.buildNavigationDirections(
                        event.ignorableWishlistId, event.id
                    )
                )

            }
            is WishlistViewModel.ShowEditWishlist -> {
                findNavController().navigateIfAvailable(
                    NewWishlistFragment.buildDirections(
                        event.wishlist
                    )
                )
            }
            is WishlistViewModel.ShowBuyAllConfirmationDialog -> showBuyAllDialog(event.offersCount)
            is BaseViewModel.ScrollToBegin -> binding.recycler.scrollToPosition(0)
        }
    }

    companion object {
        /**
         * Both arguments go into the bundle under the keys "wishlistId" and "wishlistHash" for the
         * wishlist navigation graph. An omitted id defaults to -1.
         */
        fun getDirections(
            wishlistId: Int = -1,
            wishlistHash: String = ""
        ): NavigationDirectionsWrapper {
            val bundle = bundleOf(
                "wishlistId" to wishlistId,
                "wishlistHash" to wishlistHash
            )
            return NavigationDirectionsWrapper(R.id.nav_graph_wishlist, bundle)
        }
    }
}
