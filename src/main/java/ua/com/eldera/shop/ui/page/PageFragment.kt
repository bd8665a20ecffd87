/*
 * Shows a page as a grid list built from PageViewModel's UI state, with a toolbar share action and
 * a scroll-to-top button. onViewCreated first builds the toolbar menu and the RecyclerView, then
 * observes uiState, then listens for a wishlist result. Each state update sets the title, submits
 * the items to the adapter and shows or hides the share item. Adapter callbacks go to the view
 * model, except link clicks, which the fragment opens itself. createDirections builds the
 * navigation target and its arguments for reaching this screen.
 */
package ua.com.eldera.shop.ui.page

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.viewBinding
import app.ui.ext.hideInvisible
import app.ui.ext.requiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.ListDividerDecoration
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentPageBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import logging.Logger
import ua.com.eldera.shop.util.ext.getSpanCount

@AndroidEntryPoint
class PageFragment :
        PageHiltFragment(R.layout.fragment_page, R.id.screen_page, "pages") {
    private var hasCustomToolbar: Boolean = false

    override val viewModel: PageViewModel by viewModels()

    fun usesCustomToolbar(): Boolean = hasCustomToolbar

    private val binding: FragmentPageBinding by viewBinding(FragmentPageBinding::bind)

    /**
     * Casts on every access, so it only works after setupViews has set a PageItemsAdapter and
     * while the view binding is alive; a null adapter here throws.
     */
    private val itemsAdapter get() = binding.recyclerView.adapter as PageItemsAdapter
    private val fabButton get() = binding.fabUp
    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and never reach
        // a released binding.
        viewModel.uiState.observe(viewLifecycleOwner) { onPageStateChanged(it) }
    }

    private fun onPageStateChanged(state: PageViewModel.UiState) {
        setTitle(state.title)
        itemsAdapter.submitList(state.items)
        // The toolbar may be null, and the share item exists only after setupViews inflated the
        // menu; without a toolbar the visibility change is skipped.
        toolbar?.menu?.findItem(R.id.action_share)?.isVisible = state.showShare
    }

    private fun registerResultListener() {
        // The key must match the one the wishlist screen uses when it sets its fragment result, or
        // this listener never fires.
        setFragmentResultListener("new_wishlist_fragment", listener = ::onWishlistResult)
    }

    private fun onWishlistResult(requestKey: String, result: Bundle) {
        // getInt returns 0 for a missing key, so a result without these entries passes 0 to the
        // view model.
        val wishlistId = result.getInt("result_wishlist_id")
        val offerId = result.getInt("result_offer_id")
        viewModel.onWishlistChosen(wishlistId, offerId)
    }

    private fun setupViews() {
        toolbar?.apply {
            inflateMenu(R.menu.fragment_page)
            setOnMenuItemClickListener { onMenuItemClick(it) }
        }
        binding.recyclerView.apply {
            setHasFixedSize(true)
            addItemDecoration(
                    ListDividerDecoration(context, listOf(R.layout.item_offer_default, R.layout.item_offer_grid, R.layout.item_offer_list))
            )
            // The column count comes from the context and the view model's configLimit.
            val spanCount = requiredContext.getSpanCount(viewModel.configLimit)
            val glm = GridLayoutManager(requiredContext, spanCount)
            // Banners, blocks and headers take the whole row
            glm.spanSizeLookup =
                    object : GridLayoutManager.SpanSizeLookup() {
                        // View types are layout ids. With spanCount 3, a title returns 3 and fills
                        // its row, while offers return 1, so three fit side by side. A null
                        // adapter also yields 1.
                        override fun getSpanSize(position: Int) =
                                when (adapter?.getItemViewType(position)) {
                                    R.layout.item_page_content_banner,
                                    R.layout.item_page_html,
                                    R.layout.item_page_title -> glm.spanCount
                                    else -> 1
                                }
                    }

            layoutManager = glm
            adapter =
                    PageItemsAdapter(
                            object : PageItemsAdapter.PageListener {
                                override fun openMoreLink(ids: String) {
                                    viewModel.expandBlock(ids)
                                }

                                override fun onOfferClicked(offer: Offer) {
                                    viewModel.addToCart(offer)
                                }

                                override fun onBuyClicked(offer: Offer) {
                                    viewModel.toggleComparison(offer)
                                }

                                override fun onItemEvent(event: ItemsListAdapter.ListEvent) {
                                    viewModel.onAdapterAction(event)
                                }

                                override fun openLink(url: String) {
                                    Logger.debug("onUrlClick: $url")
                                    this@PageFragment.openLink(url)
                                }

                                override fun onQuantityChanged(offer: Offer, quantity: Int) {
                                    viewModel.openOffer(offer)
                                }

                                override fun onOfferMoved(offer: Offer, position: Int) {
                                    viewModel.onWishlistChosen(position, offer.id)
                                }
                            }
                    )
        }
        fabButton.setOnDebouncedClickListener { onFabClick(it) }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning true marks the click as handled; any other item returns false so it can be
            // handled elsewhere.
            R.id.action_share -> {
                viewModel.shareHref()
                return true
            }
        }
        return false
    }

    private fun onFabClick(view: View) {
        // The button is hidden before the smooth scroll back to the first item starts.
        fabButton.hideInvisible()
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * setupViews must run before observeViewModel, because onPageStateChanged relies on the
     * adapter and menu that setupViews creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        registerResultListener()
    }

    companion object DirectionsFactory {
        /**
         * The page name and the optional UTM tags go into the argument bundle under fixed keys;
         * null tags are stored as a null value rather than left out.
         */
        fun createDirections(pageName: String, utmTags: UtmTags? = null): NavDirections =
                NavigationDirectionsWrapper(
                        R.id.fragment_page,
                        bundleOf("ARG_PAGE_NAME" to pageName, "ARG_UTM_TAGS" to utmTags)
                )
    }
}
