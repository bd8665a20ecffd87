/*
 * Shows one wishlist as a grid of offers under a header with item count, total sum, a share icon
 * and a buy-all action. onViewCreated first wires the views, so every click, scroll and adapter
 * callback is forwarded to WishlistViewModel. It then observes wishlistUiState, which redraws the
 * header and replaces the adapter's items on each emission. Results from the choose-wishlist
 * dialog and the edit-wishlist screen come back as a wishlist id passed to onWishlistChosen.
 * Events the base class leaves unhandled arrive in onUnhandledEvent, which navigates or shows the
 * buy-all confirmation.
 */
package ua.com.eldera.shop.screen.wishlist

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listener.ScrollListener
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.screen.wishlists.WishlistsViewModel
import ua.com.eldera.shop.ui.adapter.ViewType
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.setResultListener
import ua.com.eldera.shop.utils.exts.spanCount
import ua.com.eldera.shop.utils.exts.view.animateVisibility
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class WishlistFragment : BaseViewModelFragment<WishlistViewModel>(R.layout.fragment_wishlist, R.id.wishlistFragment, "Wishlist") {

    override val viewModel: WishlistViewModel by viewModels()

    /**
     * Casts whatever adapter the RecyclerView holds, so it is only valid after initViews has
     * installed a WishlistItemsAdapter; onViewCreated calls initViews before observeViewModel for
     * this reason.
     */
    private val adapter get() = findRecyclerView().adapter as WishlistItemsAdapter

    /**
     * Each finder looks the view up again in the current root, so no reference outlives a
     * recreated view; requireView throws if called before the view exists or after it is
     * destroyed.
     */
    private fun findHeader() = requireView().findViewById<ConstraintLayout>(ViewIds.wishlistHeader)
    private fun findBuyAllView() = requireView().findViewById<TextView>(ViewIds.wishlistBuyAll)
    private fun findCountView() = requireView().findViewById<TextView>(ViewIds.wishlistCount)
    private fun findSumView() = requireView().findViewById<TextView>(ViewIds.wishlistSum)
    private fun findShareView() = requireView().findViewById<ImageView>(ViewIds.wishlistShare)
    private fun findRecyclerView() = requireView().findViewById<RecyclerView>(ViewIds.wishlistItems)
    private fun findButtonUp() = requireView().findViewById<FloatingActionButton>(ViewIds.wishlistButtonUp)

    private fun observeViewModel() {
        with(viewModel) {
            wishlistUiState.observe(viewLifecycleOwner) { uiState ->
                showError(uiState.errorType)
                // The header is hidden whenever the item list is empty, regardless of count or
                // sum.
                findHeader().isVisible = uiState.items.isNotEmpty()
                // isInvisible keeps the buy-all label's space in the layout when count is zero or
                // below, so the header does not reflow.
                findBuyAllView().isInvisible = uiState.count <= 0
                // The plural form is chosen by uiState.count and the same count fills the
                // placeholder, so a count of 3 selects the "other" or "few" form, depending on
                // locale.
                findCountView().text = SpannableBuilder()
                    .span(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black_60)))
                    .append(getString(R.string.wishlists_count))
                    .appendSpace()
                    .append(resources.getQuantityString(R.plurals.offer_count, uiState.count, uiState.count))
                    .build()
                findSumView().text = SpannableBuilder()
                    .span(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.black_60)))
                    .append(getString(R.string.wishlists_sum))
                    .appendSpace()
                    .append(uiState.sum.formatPrice())
                    .build()
                findShareView().isVisible = uiState.showShare
                // Each emission hands the adapter the whole current list rather than a delta.
                adapter.setItems(uiState.items)
                findButtonUp().animateVisibility()
            }
            // Loading state goes straight to the base fragment's showLoading.
            loadingState.observe(viewLifecycleOwner, ::showLoading)
        }
    }

    private fun initResultListeners() {
        // A result without the id key yields -1, which is still forwarded to onWishlistChosen.
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -1)
            viewModel.onWishlistChosen(wishlistId)
        }
        // If the new-wishlist result carries no Wishlist, the lambda returns early and the view
        // model is not called.
        setResultListener("NEW_WISHLIST_FRAGMENT") { _, bundle ->
            val wishlistId = bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id ?: return@setResultListener
            viewModel.onWishlistChosen(wishlistId)
        }
    }

    private fun initViews() {
        // findToolbar may return null, in which case no edit click is wired.
        findToolbar()?.setThrottledClickListener { viewModel.onEditClick() }

        findBuyAllView().setThrottledClickListener { viewModel.onBuyAllClick() }

        findShareView().setThrottledClickListener { viewModel.onShareClick() }

        findRecyclerView().run {
            addItemDecoration(ListDividerDecoration(context))
            // The same span count goes to the grid and to LoaderSpanSizeLookup, so a loader row
            // can take the full width.
            val spanCount = requireContext().spanCount()
            layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
                spanSizeLookup = LoaderSpanSizeLookup(this@run, spanCount)
            }

            // Argument order differs between adapter and view model: offer comes before index in
            // the view model calls. onWishClick drops pageId.
            adapter = WishlistItemsAdapter(object : WishlistItemsAdapter.Listener {
                override fun onOfferClick(index: Int, offer: Offer, pageId: Int) {
                    viewModel.onOfferClick(index, offer, pageId)
                }

                override fun onWishClick(pageId: Int, index: Int, offer: Offer) {
                    viewModel.onWishClick(offer, index)
                }

                override fun onCartClick(index: Int, offer: Offer) {
                    viewModel.onCartClick(offer, index)
                }

                override fun onDeleteOffer(index: Int, offer: Offer) {
                    viewModel.onDeleteClick(offer, index)
                }

                override fun onMoveOffer(index: Int) {
                    // Only the index is passed; the view model picks the offer and later emits
                    // ChooseWishlist.
                    viewModel.onWishlistPicked(index)
                }
            })
            // onLoadMore is called on every scroll callback with no position check here, so any
            // limit on repeated loading is not applied in this fragment.
            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    viewModel.onLoadMore()
                }
            })
            findButtonUp().setThrottledClickListener {
                findButtonUp().animateVisibility()
                smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Confirming calls onBuyAllConfirmed; cancel has no listener and only dismisses the dialog.
     */
    private fun showBuyAllDialog(offersCount: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.wishlist_buy_all_confirmation, resources.getQuantityString(R.plurals.offer_count, offersCount, offersCount)))
            .setPositiveButton(R.string.common_yes) { _, _ -> viewModel.onBuyAllConfirmed() }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
            .show()
    }

    /**
     * The base error view is shown first, then the header is removed so stale totals are not shown
     * beside it.
     */
    override fun showBadConnection() {
        super.showBadConnection()
        findHeader().visibility = View.GONE
    }

    override fun showBadRequest() {
        super.showBadRequest()
        findHeader().visibility = View.GONE
    }

    /**
     * When ShowCode arrives, the fragment navigates to this same destination, passing the code as
     * wishlistId. Every event not listed falls through to Unit and is ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) = when (event) {
        is WishlistsViewModel.ChooseWishlist -> findNavController().navigateTo(ChooseWishlistDialog.newInstance(event.ignorableWishlistId))
        is WishlistViewModel.ShowEditWishlist -> findNavController().navigateTo(NewWishlistFragment.newInstance(event.wishlist, "105"))
        is WishlistViewModel.ShowBuyAllConfirmationDialog -> showBuyAllDialog(event.offersCount)
        is BaseViewModel.ShowCode -> findNavController().navigateTo(actionToWishlist(wishlistId = event.code))
        else -> Unit
    }

    /**
     * Order matters: views and the adapter must exist before the observer touches them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        initResultListeners()
    }

    override fun openFatMenu() {
        openTab(Tab.FAT_MENU)
    }

    companion object {

        /**
         * Both arguments are always put in the bundle, so the destination receives -1 and an empty
         * hash when they are not supplied.
         */
        fun actionToWishlist(
            wishlistId: Int = -1,
            wishlistHash: String = ""
        ) = NavigationDirectionsWrapper(R.id.action_global_wishlistFragment, bundleOf(Pair("wishlistId", wishlistId), Pair("wishlistHash", wishlistHash)))
    }

    // The loader item takes the whole row, every other item takes one span.
    private class LoaderSpanSizeLookup(
        private val recyclerView: RecyclerView,
        private val spanCount: Int
    ) : GridLayoutManager.SpanSizeLookup() {

        /**
         * A null adapter makes the comparison false, giving span 1. With spanCount 2, a loader at
         * any position returns 2, and an offer returns 1.
         */
        override fun getSpanSize(position: Int): Int {
            val adapter = recyclerView.adapter
            return if (adapter?.getItemViewType(position) == ViewType.LOADER.ordinal) spanCount else 1
        }
    }
}
