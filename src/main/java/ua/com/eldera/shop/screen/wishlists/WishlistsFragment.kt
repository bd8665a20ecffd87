/*
 * Shows the user's wishlists in a RecyclerView and keeps it in step with WishlistsViewModel: each
 * emitted state is rendered in one pass, while adapter callbacks and the toolbar create action are
 * forwarded to the view model. Events the base class leaves unhandled become navigation or a
 * delete confirmation dialog, and fragment results from the choose, create and edit screens are
 * fed back into the view model. onViewCreated must set up views before observing, because the
 * adapter getter only works once initViews has installed the adapter.
 */
package ua.com.eldera.shop.screen.wishlists

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.new_wishlist.NewWishlistFragment
import ua.com.eldera.shop.screen.wishlist.WishlistFragment
import ua.com.eldera.shop.utils.exts.getFragmentContext
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.utils.exts.screenWidth
import ua.com.eldera.shop.utils.exts.setResultListener

class WishlistsFragment : BaseViewModelFragment<WishlistsViewModel>(
    R.layout.fragment_wishlists,
    R.id.wishlists,
    "Wishlists"
), BaseScreen {
    override val viewModel by viewModels<WishlistsViewModel>()

    /**
     * Valid only after initViews has set the adapter; before that the cast fails.
     */
    private val itemsAdapter: WishlistsItemsAdapter
        get() = recyclerView.adapter as WishlistsItemsAdapter

    private val createMenuItem: MenuItem?
        get() = toolbar?.menu?.findItem(R.id.action_create_new_wishlist)

    /**
     * Uses view!!, so it may only be read while the fragment's view exists.
     */
    private val recyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.wishlistsRecyclerView)

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so state delivery stops when the view is destroyed and
        // resumes with the latest state on recreation.
        viewModel.state.observe(viewLifecycleOwner, ::applyViewState)
    }

    private fun applyViewState(state: WishlistsViewModel.WishlistViewState) {
        itemsAdapter.updateItems(state.items)
        showLoading(state.loadingType)
        showError(state.errorType)
        // Runs after showError, so the state's flag decides the final visibility even when the
        // error overrides below hid the item.
        createMenuItem?.isVisible = state.showNewWishlistMenu
    }

    private fun registerResultListeners() {
        viewModel.apply {
            // A missing id arrives as -1 and is passed to the view model unchanged.
            setFragmentResultListener("ChooseWishlistDialog") { _, data ->
                val wishlistId = data.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -1)
                onMoveToWishlistSelected(wishlistId)
            }
            // A result without a parcelable wishlist is ignored.
            setResultListener("NEW_WISHLIST_FRAGMENT") { _, data ->
                val wishlist = data.getParcelable("RESULT_NEW_WISHLIST") as Wishlist?
                    ?: return@setResultListener
                onWishlistCreated(wishlist)
            }
            // "105" is the location passed when opening the edit screen in onUnhandledEvent, so
            // this result is always an edit.
            setResultListener("105") { _, data ->
                val wishlist = data.getParcelable("RESULT_NEW_WISHLIST") as Wishlist?
                    ?: return@setResultListener
                onWishlistEdited(wishlist)
            }
            // "106" comes from the create flow started by CreateWishlistEvent; the new wishlist's
            // id becomes the move target, just like a choice from the dialog.
            setResultListener("106") { _, data ->
                val wishlistId = (data.getParcelable("RESULT_NEW_WISHLIST") as Wishlist?)?.id
                    ?: return@setResultListener
                onMoveToWishlistSelected(wishlistId)
            }
        }
    }

    private fun initViews() {
        toolbar?.apply {
            setTitle(R.string.wish_lists_title)
            inflateMenu(R.menu.wishlists)
            setOnMenuItemClickListener(::onMenuItemClicked)
        }

        val imageHeight = resources.getDimensionPixelOffset(R.dimen.orders_photo_height)
        val imageMargin = resources.getDimensionPixelOffset(R.dimen.dp_8)

        // How many offer photos fit into one row across the screen
        val spanCount = screenWidth(getFragmentContext()) / (imageHeight + imageMargin * 2)
        // Both thresholds are multiples of spanCount: with 7 columns, a phone gets 7 and 14, a
        // tablet 14 and 35.
        val threshold = spanCount * if (isTablet(getFragmentContext())) 2 else 1
        val thresholdExpanded = spanCount * if (isTablet(getFragmentContext())) 5 else 2

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = WishlistsItemsAdapter(
            object : WishlistsItemsAdapter.WishlistActionListener {
                // Callbacks are mapped onto view model handlers whose names differ, such as expand
                // changes going to onShowOffersClicked and share to onWishlistClicked.
                override fun onExpandedChanged() {
                    viewModel.onShowOffersClicked()
                }

                override fun shareWishlist(wishlist: Wishlist) {
                    viewModel.onWishlistClicked(wishlist)
                }

                override fun editWishlist(wishlist: Wishlist) {
                    viewModel.onEditWishlistClicked(wishlist)
                }

                override fun deleteWishlist(wishlist: Wishlist) {
                    viewModel.onRemoveWishlistClicked(wishlist.id)
                }

                override fun moveWishlist(id: Int) {
                    viewModel.onMoveProductsClicked(id)
                }

                override fun openWishlist(wishlist: Wishlist, location: String) {
                    viewModel.onWishlistOffersClicked(wishlist, location)
                }
            },
            spanCount, threshold, thresholdExpanded
        )
    }

    private fun onMenuItemClicked(item: MenuItem): Boolean {
        // Reports the click as consumed only for the create action.
        return if (item.itemId == R.id.action_create_new_wishlist) {
            viewModel.onNewWishlistClicked()
            true
        } else false
    }

    private fun showDeleteDialog(wishlist: Wishlist) {
        // The offer count drives both the plural form and the number shown, e.g. 3 selects the
        // plural for three offers.
        val totalOffers = wishlist.offersIds.size
        val title = getString(
            R.string.wishlists_delete_message,
            wishlist.formattedTitle,
            resources.getQuantityString(R.plurals.offer_count, totalOffers, totalOffers)
        )

        // The negative button has no listener, so it only dismisses the dialog.
        MaterialAlertDialogBuilder(getFragmentContext())
            .setTitle(R.string.wishlists_delete_title)
            .setMessage(title)
            .setPositiveButton(R.string.common_delete) { dlg, id ->
                onDeleteConfirmed(wishlist, dlg, id)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create().show()
    }

    private fun onDeleteConfirmed(wishlist: Wishlist, dialog: DialogInterface, result: Int) {
        // Only the wishlist id reaches the view model; the dialog and button arguments are not
        // used.
        viewModel.onDeleteWishlistConfirmed(wishlist.id)
    }

    override fun showBadConnection() {
        super.showBadConnection()
        // Connection and request errors hide the create action until a later state shows it again.
        createMenuItem?.isVisible = false
    }

    override fun showBadRequest() {
        super.showBadRequest()
        createMenuItem?.isVisible = false
    }

    override fun showEmpty() {
        // The empty view's action opens the new wishlist screen without a location.
        emptyView?.showByType {
            findNavController().navigate(NewWishlistFragment.newWishlistDirections())
        }
    }

    override fun onClearState() {
        // Returns the list to its top when the state is cleared.
        recyclerView.scrollToPosition(0)
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // No else branch, so event types not listed here are dropped silently.
        when (event) {
            is WishlistsViewModel.ChooseWishlistEvent -> {
                // The id passed lets the dialog leave one wishlist out of the choices.
                findNavController().navigate(ChooseWishlistDialog.createDirections(event.ignorableWishlistId))
            }
            is WishlistsViewModel.CreateWishlistEvent -> {
                findNavController().navigate(NewWishlistFragment.newWishlistDirections(location = "106"))
            }
            is WishlistsViewModel.EditWishlistEvent -> {
                findNavController().navigate(NewWishlistFragment.newWishlistDirections(event.wishlist, "105"))
            }
            is WishlistsViewModel.DeleteWishlistEvent -> showDeleteDialog(event.wishlist)
            is BaseViewModel.OpenWishlistEvent -> findNavController().navigate(WishlistFragment.wishlistDirections(event.code))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: the adapter must exist before state arrives, and listeners are registered
        // last.
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
        registerResultListeners()
    }
}
