/*
 * Displays the cart as a grid list backed by the activity-scoped CartViewModel and keeps a fixed
 * checkout button in step with the checkout item inside that list. On view creation it passes
 * one-shot navigation arguments to the view model, builds the toolbar menu and the list, starts
 * observing UI state and registers fragment-result listeners for the wishlist, auth and gift
 * flows. Each UI state replaces the adapter list, the checkout item position, the menu visibility
 * and the total text on the fixed button. View model events reach onUnhandledEvent and open
 * dialogs, snackbars or navigation. The scroll and child-attach listeners exist only between
 * onResume and onPause, and both feed updateFabVisibility, which decides whether the fixed button
 * or the in-list checkout view is shown.
 */
package ua.com.eldera.shop.ui.cart

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding.viewBinding
import app.ui.ext.requireRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCartBinding
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.MainActivity
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.checkout.CheckoutFragment
import ua.com.eldera.shop.ui.dialogs.offer.ChooseGiftDialog
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.offer.services.OfferServicesViewModel
import ua.com.eldera.shop.ui.offer.services.description.ServiceDescriptionFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getPhoneColumnCount

class CartFragment : CartFragmentBase(R.layout.fragment_cart, R.id.toolbar, "cart"),
    MainActivity.TabReselectListener {

    /**
     * Scoped to the activity, so the same CartViewModel instance and its state outlive this
     * fragment's view.
     */
    override val viewModel: CartViewModel by activityViewModels()
    private val binding by viewBinding(FragmentCartBinding::bind)

    /**
     * List item view tagged TAG_CHECKOUT_VIEW while RecyclerView has it attached; null when that
     * item is off screen or the fragment is paused.
     */
    private var checkoutView: View? = null
    /**
     * Reusable buffers for getLocationInWindow, so scroll callbacks do not allocate; index 1 holds
     * the y coordinate.
     */
    private val checkoutLocation = intArrayOf(0, 0)
    private val fabLocation = intArrayOf(0, 0)
    /**
     * Adapter position of the checkout item from the latest UI state; a negative value means there
     * is no such item.
     */
    private var checkoutPosition = -1

    /**
     * Keeps checkoutView pointing at the attached checkout item so its window position can be
     * compared with the fixed button.
     */
    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            if (view.tag == TAG_CHECKOUT_VIEW) checkoutView = view
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            if (view.tag == TAG_CHECKOUT_VIEW) checkoutView = null
        }
    }

    /**
     * Re-evaluates which checkout button to show on every scroll step.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateFabVisibility()
        }
    }

    /**
     * Shows at most one of the two checkout buttons. Example: with checkoutPosition 5 and last
     * fully visible row 7 the in-list view shows; with last row 3 and the checkout view not
     * attached, the fixed button shows.
     */
    private fun updateFabVisibility() {
        // The GridLayoutManager set in setupViews is a LinearLayoutManager, so this cast holds.
        with(binding.recyclerView.layoutManager as LinearLayoutManager) {
            // Falls back to the last partly visible row when no row is fully visible, such as when
            // one item is taller than the list.
            val position = findLastCompletelyVisibleItemPosition().let {
                if (it == RecyclerView.NO_POSITION) null else it
            } ?: findLastVisibleItemPosition()
            // The checkout item lies at or above the last visible row, so it is on screen and the
            // fixed button is hidden.
            if (checkoutPosition in 0..position) {
                binding.fabCheckoutFixed.isVisible = false
                checkoutView?.isVisible = true
            } else {
                // No checkout item exists, or the list shows no rows, so both buttons are hidden.
                if (checkoutPosition < 0 || position == RecyclerView.NO_POSITION) {
                    binding.fabCheckoutFixed.isVisible = false
                    checkoutView?.isVisible = false
                } else {
                    // The checkout item is below the visible rows and not attached, so only the
                    // fixed button can offer checkout.
                    if (checkoutView == null) {
                        binding.fabCheckoutFixed.isVisible = true
                        checkoutView?.isVisible = false
                    } else {
                        // The checkout item is attached but not fully visible; the window y
                        // positions of both views decide which one shows.
                        binding.fabCheckoutFixed.getLocationInWindow(fabLocation)
                        checkoutView?.getLocationInWindow(checkoutLocation)
                        // the fixed button is shown while the checkout item is still below it
                        val showFab = checkoutLocation[1] > fabLocation[1]
                        binding.fabCheckoutFixed.isVisible = showFab
                        checkoutView?.isVisible = !showFab
                    }
                }
            }
        }
    }

    /**
     * The arguments are removed after reading so that a recreated view does not repeat the
     * checkout request. paymentId and downPayment are null only when there are no arguments at
     * all; a missing or null-valued key yields 0 or 0.0 from Bundle.
     */
    private fun consumeArguments() {
        val showCheckout = arguments?.getBoolean(ARG_SHOW_CHECKOUT) ?: false
        val paymentId = arguments?.getInt(ARG_SELECT_PAYMENT_OPTION_ID)
        val downPayment = arguments?.getDouble(ARG_DOWN_PAYMENT)
        // reset arguments
        arguments?.remove(ARG_SHOW_CHECKOUT)
        arguments?.remove(ARG_SELECT_PAYMENT_OPTION_ID)
        arguments?.remove(ARG_DOWN_PAYMENT)
        // update viewModel
        viewModel.updateCheckoutParams(showCheckout, paymentId, downPayment)
    }

    private fun observeViewModel() {
        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        viewModel.uiStateLive.observe(viewLifecycleOwner) {
            checkoutPosition = it.checkoutButtonItemPosition
            (binding.recyclerView.adapter as CartItemsAdapter).submitList(it.items) {
                if (isResumed) updateFabVisibility()
            }
            // Emissions delivered while the fragment is started but not resumed update the list
            // without being tracked.
            if (isResumed) viewModel.trackCartView()
            setTotalText(it.totalCost)

            // Both bulk actions share the showAllMenu flag.
            toolbar?.menu?.findItem(R.id.action_move_all_wishlist)?.isVisible = it.showAllMenu
            toolbar?.menu?.findItem(R.id.action_clear_selected)?.isVisible = it.showAllMenu
        }
    }

    private fun registerResultListeners() {
        setFragmentResultListener(NEW_WISHLIST_FRAGMENT) { _, bundle ->
            val wishlistId = bundle.getInt(ARG_WISHLIST_ID)
            val offerId = bundle.getInt(ARG_OFFER_ID)
            viewModel.moveToWishlist(wishlistId, offerId)
        }
        // Missing keys pass the defaults -11 and -1 straight to moveToWishlist.
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -11)
            val offerId = bundle.getInt(RESULT_OFFER_ID, -1)
            viewModel.moveToWishlist(wishlistId, offerId)
        }
        // A result stored earlier would be delivered as soon as the listener is registered;
        // clearing first keeps a stale auth result from triggering onCheckoutRetry.
        clearFragmentResult(AUTH_FRAGMENT)
        setFragmentResultListener(AUTH_FRAGMENT) { _, bundle ->
            viewModel.onCheckoutRetry(bundle.getBoolean(AUTH_FRAGMENT_SUCCESS_FLAG, false))
        }
        // Under this key RESULT_ID is read as the offer id and RESULT_OFFER_ID as the gift id;
        // each defaults to -1 when absent.
        setFragmentResultListener(CHOOSE_GIFT_DIALOG) { _, bundle ->
            val offerId = bundle.getInt(RESULT_ID, -1)
            val giftServiceId = bundle.getInt(RESULT_GIFT_ID, -1)
            val giftId = bundle.getInt(RESULT_OFFER_ID, -1)
            viewModel.onGiftConfirm(offerId, giftServiceId, giftId)
        }
    }

    private fun setupViews() {
        // Setting toolbar
        toolbar?.run {
            setTitle(R.string.cart_title)
            inflateMenu(R.menu.menu_cart)
            // Returns true for every item, so clicks on unmatched ids are also consumed.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_move_all_wishlist -> viewModel.onMoveToWishlistClick()
                    R.id.action_clear_selected -> viewModel.onRemoveSelectedClick()
                }
                true
            }
        }

        // RecyclerView
        with(binding.recyclerView) {
            val spanCount = requireRequiredContext().getPhoneColumnCount()
            layoutManager = GridLayoutManager(
                context,
                spanCount
            ).apply {
                // The lookup reads view types through this RecyclerView's adapter, which is
                // assigned just below, before any layout pass asks for span sizes.
                spanSizeLookup = CartSpanSizeLookup(this@with, spanCount)
            }

            // Every adapter event is forwarded to the view model unchanged.
            adapter = CartItemsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(
                    action: ItemsListAdapter.ListEvent,
                ) {
                    viewModel.onAdapterAction(action)
                }
            })
        }

        binding.fabCheckoutFixed.setOnDebouncedClickListener {
            viewModel.onCheckoutClick("static")
        }
    }

    /**
     * Confirm calls onDeleteSelectedClick; cancel only dismisses.
     */
    private fun showClearCartDialog() {
        MaterialAlertDialogBuilder(requireRequiredContext())
            .setMessage(R.string.dialog_empty_cart)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.onDeleteSelectedClick()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Confirm asks the view model to refresh the cart; cancel only dismisses.
     */
    private fun showRemoveUnavailableDialog() {
        MaterialAlertDialogBuilder(requireRequiredContext())
            .setMessage(R.string.product_delete_not_available)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.onCartRefresh()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showMoveAllToWishlistDialog() {
        MaterialAlertDialogBuilder(requireRequiredContext())
            .setMessage(R.string.dialog_all_product_to_wishlist)
            .setPositiveButton(R.string.confirm) { _, _ ->
                viewModel.onMoveAllToWishlist()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Builds the message, then a colon and each title in bold on its own line; message "X" with
     * titles A and B gives "X:", "A", "B" on separate lines. With no titles only the message is
     * shown. The single button has no listener, so it only dismisses.
     */
    private fun showInfoDialog(message: String, titles: List<String>) {
        val text = SpannedTextBuilder()
            .appendString(message).apply {
                if (titles.isNotEmpty()) appendColon().appendNewline()

                titles.forEach { title ->
                    pushSpan(StyleSpan(Typeface.BOLD))
                    appendString(title)
                    popSpan().appendNewline()
                }
            }
            .build()

        MaterialAlertDialogBuilder(requireRequiredContext())
            .setMessage(text)
            .setPositiveButton(R.string.clear_all, null)
            .create()
            .show()
    }

    private fun setTotalText(total: Double) {
        val prefix = getString(R.string.fragment_cart_label_total_title)
        val formattedPrice = total.formatPrice()
        // Produces "prefix • price" for the fixed button; ShowTempTotalCost reuses this to show an
        // interim total.
        val text = String.format("%s \u2022 %s", prefix, formattedPrice)
        binding.fabCheckoutFixed.text = text
    }

    /**
     * The fixed button is hidden while an error is shown.
     */
    override fun showBadConnectionError() {
        super.showBadConnectionError()
        binding.fabCheckoutFixed.isVisible = false
    }

    override fun showBadRequestError() {
        super.showBadRequestError()
        binding.fabCheckoutFixed.isVisible = false
    }

    /**
     * Reselecting the tab scrolls the cart back to the top.
     */
    override fun onReselected() {
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * Listeners are detached while paused and checkoutView is dropped, since attach events are no
     * longer tracked.
     */
    override fun onPause() {
        super.onPause()
        binding.recyclerView.removeOnScrollListener(scrollListener)
        binding.recyclerView.removeOnChildAttachStateChangeListener(childAttachListener)
        checkoutView = null
    }

    override fun onResume() {
        super.onResume()
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        // Picks up a checkout view that was already attached before the listener was added.
        checkoutView = binding.recyclerView.findViewWithTag<View>(TAG_CHECKOUT_VIEW)
    }

    /**
     * setupViews must run before observeViewModel, which casts the adapter to CartItemsAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        consumeArguments()
        setupViews()
        observeViewModel()
        registerResultListeners()
    }

    /**
     * Handles view model events not consumed by the base class.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CartViewModel.ShowAllItemsMovedToWishlist -> {
                val products = resources.getQuantityString(
                    R.plurals.common_plural_products,
                    event.count,
                    event.count
                )
                // The lists plural is chosen by the same count but takes no format argument.
                val wishlists = resources.getQuantityString(R.plurals.common_plural_lists, event.count)
                showSnackbar(getString(R.string.snackbar_all_products_to_wishlist, products, wishlists))
            }
            is CartViewModel.ShowAllItemsDeleted -> {
                val products = resources.getQuantityString(
                    R.plurals.common_plural_products,
                    event.count,
                    event.count
                )
                val descendants = resources.getQuantityString(
                    R.plurals.common_plural_products_descendant_count,
                    event.count
                )
                showSnackbar(getString(R.string.snackbar_all_products_removed, products, descendants))
            }
            is CartViewModel.ShowCheckout -> {
                val checkoutTitle = getString(R.string.fragment_order_checkout_view_title)
                // Opens checkout with the event's purchases and payment data and a Fingerprint
                // built from the current context.
                navigate(
                    CheckoutFragment.createDirections(
                        purchases = event.purchases,
                        checkoutType = checkoutTitle,
                        fingerprint = Fingerprint(requireRequiredContext()),
                        paymentId = event.paymentId,
                        downPayment = event.downPayment,
                        partialPurchase = event.partialPurchase
                    )
                )
            }
            is CartViewModel.ShowErrorDialog -> showInfoDialog(event.message, event.offersTitles)
            is CartViewModel.ShowTempTotalCost -> {
                setTotalText(event.totalCost)
            }
            is BaseViewModel.ChooseWishlistNew -> navigate(
                ChooseWishlistDialog.buildNavigationDirections(offerId = event.offerId)
            )
            is CartViewModel.ShowSelectItemsPrompt -> showRemoveUnavailableDialog()
            is CartViewModel.ShowDeleteSelectedDialog -> showClearCartDialog()
            is CartViewModel.ShowMoveAllToWishlistDialog -> showMoveAllToWishlistDialog()
            is OfferServicesViewModel.ServiceDescriptionEvent -> navigate(
                ServiceDescriptionFragment.createDirections(event.offerService)
            )
            is OfferViewModel.ShowChooseGiftDialog -> ChooseGiftDialog.toChooseGift(event.offerId, event.gifts).also {
                navigate(it)
            }
            is CartViewModel.ShowEmptyCart -> updateFabVisibility()
            else -> {}
        }
    }

    companion object {

        /**
         * Tag that identifies the checkout item's view inside the list.
         */
        private const val TAG_CHECKOUT_VIEW = "TAG_CHECKOUT_VIEW"

        private const val ARG_SHOW_CHECKOUT = "showCheckout"
        private const val ARG_SELECT_PAYMENT_OPTION_ID = "paymentId"
        private const val ARG_DOWN_PAYMENT = "downPayment"
        private const val ARG_UTM_TAGS = "ARG_UTM_TAGS"

        private const val NEW_WISHLIST_FRAGMENT = "new_wishlist_fragment"
        private const val ARG_WISHLIST_ID = "result_wishlist_id"
        private const val ARG_OFFER_ID = "result_offer_id"
        private const val RESULT_OFFER_ID = "RESULT_OFFER_ID"
        private const val AUTH_FRAGMENT = "AUTH_FRAGMENT"
        private const val AUTH_FRAGMENT_SUCCESS_FLAG = "success"
        private const val CHOOSE_GIFT_DIALOG = "CHOOSE_GIFT_DIALOG"
        private const val RESULT_ID = "RESULT_ID"
        private const val RESULT_GIFT_ID = "RESULT_GIFT_ID"

        /**
         * Values go into the bundle as given; a null paymentId or downPayment is stored as null,
         * which consumeArguments reads back as 0 or 0.0.
         */
        fun navigationDirections(
            showCheckout: Boolean = false,
            paymentId: Int? = null,
            downPayment: Double? = null,
            tags: UtmTags? = null
        ): NavigationDirectionsWrapper {
            return NavigationDirectionsWrapper(
                R.id.action_dashboard,
                bundleOf(
                    ARG_SHOW_CHECKOUT to showCheckout,
                    ARG_SELECT_PAYMENT_OPTION_ID to paymentId,
                    ARG_DOWN_PAYMENT to downPayment,
                    ARG_UTM_TAGS to tags
                )
            )
        }
    }
}
