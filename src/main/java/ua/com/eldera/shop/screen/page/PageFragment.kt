/*
 * Shows a page as a grid list driven by PageViewModel. Each Success state sets the toolbar title
 * and hands its items to the adapter, while Loading and Error states go to the base fragment's
 * displays. Taps in the adapter go back to the view model, and every wishlist id the view model
 * emits opens the wishlist tab through MainActivity's launcher. A fragment result keyed
 * "NEW_WISHLIST_FRAGMENT" adds the current offer to the wishlist just created. initViews runs
 * before observeViewModel so that the adapter which handleState casts to is already attached.
 */
package ua.com.eldera.shop.screen.page

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.utils.exts.view.hideWithAnimation
import ua.com.eldera.shop.utils.exts.view.setDebouncedClick

class PageFragment : BaseViewModelFragment<PageViewModel>(
    R.layout.fragment_page,
    R.id.pageFragment,
    "Pages"
) {

    companion object {
        /**
         * Wraps PageDirections.actionToPage so that callers can navigate to this screen with a
         * page name.
         */
        fun directionsFor(pageName: String): NavDirections = PageDirections.actionToPage(pageName)
    }

    override val viewModel: PageViewModel by viewModels()
    override var navigationVisible: Boolean = false

    /**
     * These getters look the views up again on every access, and view!! throws when the fragment
     * has no view, so they may only be used while the view exists.
     */
    private val itemsAdapter: PageItemsAdapter
        get() = recyclerView.adapter as PageItemsAdapter
    private val buttonUp: FloatingActionButton get() = view!!.findViewById(ViewIds.buttonUp)
    private val recyclerView: RecyclerView get() = view!!.findViewById(ViewIds.recyclerView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        observeViewModel()
        registerResultListener()
    }

    private fun observeViewModel() = with(viewModel) {
        state.observe(viewLifecycleOwner, ::handleState)
        // Each Int this LiveData emits is used as the id of the wishlist to open.
        wishlistCount.observe(viewLifecycleOwner, ::openWishlist)
    }

    private fun handleState(state: PageViewModel.ViewState) {
        when (state) {
            is PageViewModel.ViewState.Success -> {
                setToolbarTitle(state.title)
                itemsAdapter.updateItems(state.items)
            }
            is PageViewModel.ViewState.Loading -> showLoading(state.type)
            is PageViewModel.ViewState.Error -> showError(state.type)
        }
    }

    private fun openWishlist(wishlistId: Int) {
        MainActivity.launcher.start(
            fragmentContext(),
            Tab.WISHLISTS,
            WishlistFragment.directions.actionToWishlist(wishlistId)
        )
    }

    /**
     * If the result bundle holds no Wishlist, the listener returns without touching the view model
     * or the list.
     */
    private fun registerResultListener() = setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
        val wishlistId: Int = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id ?: return@setResultListener
        viewModel.addCurrentOfferToWishlist(wishlistId)
        // Rebinds every row so that the wishlist change made by the view model shows in the list.
        itemsAdapter.notifyDataSetChanged()
    }

    private fun initViews() {
        with(recyclerView) {
            setHasFixedSize(true)
            // Dividers are drawn only for rows of the OFFER view type, which is passed by its
            // ordinal.
            addItemDecoration(ListDividerDecoration(context, listOf(ViewType.OFFER.ordinal)))

            val spanCount = fragmentContext().getSpanCount()
            // The lookup gives HTML, title and "more" rows the full width and every other row one
            // span. With spanCount 2, offers sit two to a row while a title fills its own row.
            layoutManager = GridLayoutManager(fragmentContext(), spanCount).apply {
                spanSizeLookup = PageSpanSizeLookup(this@with, spanCount)
            }
            adapter = PageItemsAdapter(object : PageItemsAdapter.PageListener {
                override fun onPhotoClick(offerId: Int, offer: Offer, position: Int) {
                    viewModel.onDetailsClick(offerId, offer)
                }

                override fun onCartClick(position: Int, offer: Offer) {
                    viewModel.onCartClick(position, offer)
                }

                override fun onWishlistSelected(
                    wishlistId: Int,
                    position: Int,
                    offer: Offer
                ) {
                    viewModel.onWishlistClick(wishlistId, offer, position)
                }

                override fun onUrlClick(url: String) = openLink(url)
                override fun onIdsSelected(ids: String) = viewModel.expandBlock(ids)
            })
        }

        // Hides the button first, then scrolls smoothly back to the first row.
        buttonUp.setDebouncedClick {
            buttonUp.hideWithAnimation()
            recyclerView.smoothScrollToPosition(0)
        }
    }
}
