/*
 * Lists the user's wishlists in a RecyclerView fed by WishlistsViewModel's UI state, and that view
 * model is shared at activity scope. Row actions and the toolbar add item are forwarded to the
 * view model. Its events are turned by handleEvent into navigation to ChooseWishlistDialog or
 * NewWishlistFragment, or into a delete confirmation. Results from those screens come back through
 * fragment result listeners and are passed to the view model again. The add item's visibility
 * follows state.showNewWishlistMenu while resumed and is forced off on pause.
 */
package ua.com.eldera.shop.ui.wishlists

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentWishlistsBinding
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.isPortrait
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import viewbinding.viewBinding

class WishlistsFragment :
    Hilt_WishlistsFragment(R.layout.fragment_wishlists, R.id.screen, "my_wishlists"),
    MainActivity.TabReselectListener {

    override val viewModel: WishlistsViewModel by activityViewModels()
    private val binding by viewBinding(FragmentWishlistsBinding::bind)

    /**
     * Works only after initViews has set the adapter; onViewCreated calls initViews before
     * observeViewModel so the first updateUi finds it.
     */
    private val itemsAdapter: WishlistsAdapter
        get() = binding.recyclerView.adapter as WishlistsAdapter

    /**
     * The add item is hidden whenever the screen pauses. On resume and in updateUi it is shown
     * again from state.showNewWishlistMenu.
     */
    override fun onPause() {
        super.onPause()
        findAddMenuItem()?.isVisible = false
    }

    override fun onResume() {
        super.onResume()
        // Before the first state arrives the value is null, so the item stays hidden.
        findAddMenuItem()?.isVisible = viewModel.uiStateLiveData.value?.showNewWishlistMenu == true
    }

    override fun onReselected() {
        binding.recyclerView.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        registerFragmentResultListeners()
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        when (event) {
            is WishlistsViewModel.ChooseWishlist -> navigateIfAvailable(
                findNavController(),
                ChooseWishlistDialog.buildNavigationDirections(event.ignorableWishlistId, event.id)
            )
            is WishlistsViewModel.ShowEditWishlist -> navigateIfAvailable(
                findNavController(),
                NewWishlistFragment.buildDirections(event.wishlist, event.wishlist.id)
            )
            is WishlistsViewModel.ShowDeleteWishlistDialog -> showDeleteConfirmation(event.wishlist)
            else -> super.handleEvent(event)
        }
    }

    /**
     * Null when there is no toolbar or the menu lacks the item, so callers use a safe call and
     * skip the update.
     */
    private fun findAddMenuItem() = getToolbar()?.menu?.findItem(R.id.top_action_wishlist_add)

    private fun observeViewModel() {
        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { updateUi(it) }
    }

    private fun updateUi(state: WishlistsViewModel.UiState) {
        itemsAdapter.submitList(state.items)
        findAddMenuItem()?.isVisible = state.showNewWishlistMenu
        binding.vEmpty.isVisible = state.showEmpty
    }

    private fun registerFragmentResultListeners() {
        // Each key matches the one its sender uses, and both handlers pass the ids back to the
        // shared view model.
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle -> onChooseWishlistResult(bundle) }
        setFragmentResultListener("new_wishlist_fragment") { _, bundle -> onNewWishlistResult(bundle) }
    }

    private fun onChooseWishlistResult(bundle: Bundle) {
        // Both ids fall back to -1 when their key is missing.
        val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -1)
        val offerId = bundle.getInt("RESULT_OFFER_ID", -1)
        viewModel.handleWishlistChoice(offerId, wishlistId)
    }

    private fun onNewWishlistResult(bundle: Bundle) {
        // Unlike the choose result, a missing wishlist id reads as 0 here, while the offer id
        // still falls back to -1; the pair goes to onChooseWishlist rather than
        // handleWishlistChoice.
        val wishlistId = bundle.getInt("result_wishlist_id")
        val offerId = bundle.getInt("result_offer_id", -1)
        viewModel.onChooseWishlist(offerId, wishlistId)
    }

    private fun initViews() {
        getToolbar()?.apply {
            setTitle(R.string.my_wishlists)
            inflateMenu(R.menu.top_actions_wishlist)
            setOnMenuItemClickListener { onMenuItemClicked(it) }
        }
        val itemW = resources.getDimensionPixelOffset(R.dimen.wishlist_item_width)
        // How many items fit across the screen width
        val columnCount: Int = getScreenWidth(getRequiredContext(this)) / itemW
        // Integer division: a 1080 px screen with 360 px items gives 3 columns, so portrait yields
        // 6 expanded and 15 collapsed, and landscape yields 3 and 6. An item wider than the screen
        // makes all three counts 0, and they are passed to WishlistsAdapter as is.
        val expandedCount: Int = columnCount * if (isPortrait(getRequiredContext(this))) 2 else 1
        val collapsedCount: Int = columnCount * if (isPortrait(getRequiredContext(this))) 5 else 2

        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = WishlistsAdapter(
                object : WishlistsAdapter.WishlistActionListener {
                    override fun onShowOffers(wishlist: Wishlist, location: String) {
                        viewModel.openWishlistOffers(wishlist, location)
                    }

                    override fun onClearOffers(wishlistId: Int) {
                        viewModel.chooseWishlist(wishlistId)
                    }

                    override fun onEditWishlist(wishlist: Wishlist) {
                        viewModel.editWishlist(wishlist)
                    }

                    override fun onShareWishlist(wishlist: Wishlist) {
                        viewModel.shareWishlist(wishlist)
                    }

                    override fun onDeleteWishlist(wishlist: Wishlist) {
                        // The click only reaches the view model here; the fragment's own
                        // confirmation dialog opens when a ShowDeleteWishlistDialog event arrives
                        // in handleEvent.
                        viewModel.onDeleteWishlistClick(wishlist.id)
                    }
                },
                columnCount, expandedCount, collapsedCount
            )
        }
        // The empty placeholder navigates straight to a blank NewWishlistFragment, whereas the
        // toolbar add item goes through the view model's onAddWishlistClick.
        binding.vEmpty.setOnClick { openNewWishlist() }
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        // Returning true marks the add click as consumed; other ids return false and are left to
        // other handlers.
        return if (item.itemId == R.id.top_action_wishlist_add) {
            viewModel.onAddWishlistClick()
            true
        } else {
            false
        }
    }

    private fun openNewWishlist() {
        navigate(NewWishlistFragment.buildDirections())
    }

    private fun showDeleteConfirmation(wishlist: Wishlist) {
        val offerCount: Int = wishlist.offersIds.size
        // The offer count both picks the plural form and fills it; for example, 3 ids select the
        // quantity-3 form of wishlist_offer_count with 3 inserted.
        val offerCountText = resources.getQuantityString(R.plurals.wishlist_offer_count, offerCount, offerCount)
        val message = getString(R.string.wishlist_confirm_delete_message, wishlist.getFormattedTitle(), offerCountText)
        MaterialAlertDialogBuilder(getRequiredContext(this))
            .setTitle(R.string.wishlist_confirm_delete_title)
            .setMessage(message)
            .setPositiveButton(R.string.delete) { _, _ -> deleteWishlist(wishlist) }
            .setNegativeButton(R.string.cancel, null)
            .create()
            .show()
    }

    private fun deleteWishlist(wishlist: Wishlist) {
        viewModel.deleteWishlist(wishlist.id)
    }

    companion object {
        fun buildNavigationDirections() = NavigationDirectionsWrapper(
            R.id.action_global_wishlists
        )
    }
}
