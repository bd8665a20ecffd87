/*
 * Runs the shopping cart screen. It draws each CartViewModel state as a list of cart items, an
 * error or empty-cart view, a horizontal carousel of recent offers, two checkout buttons showing
 * the total, and a toolbar overflow group for delete-all and move-all-to-wishlist. Taps from the
 * adapters, buttons and menu go to the view model. One-off events come back through
 * onUnhandledEvent and lead to messages, dialogs, navigation to checkout or the wishlist chooser.
 * Wishlist results arrive through one listener registered in onCreate and another registered in
 * onViewCreated. Between onResume and onPause, scroll and layout listeners keep choosing which
 * checkout button is shown.
 */
package ua.com.eldera.shop.screen.cart

import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import lib.recycler.snap.helper.EdgeSnapHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.CartProduct
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Wishlist
import ua.com.eldera.shop.screen.base.BaseScreen
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.checkout.CheckoutFragment
import ua.com.eldera.shop.screen.offer.services.description.ServiceDescriptionFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.screen.wishlists.ChooseWishlistDialog
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter
import app.ui.views.ListDividerDecoration
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.listenForResult
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.utils.exts.view.onSafeClick

class CartFragment : BaseViewModelFragment<CartViewModel>(R.layout.fragment_cart, R.id.cart, "Cart"), BaseScreen {

    override val viewModel: CartViewModel by viewModels()

    /**
     * Each of these getters looks the view up again through requireView(), so reading one before
     * onViewCreated or after the view is destroyed throws. The two adapter casts fail until
     * initViews has assigned the adapters.
     */
    private val cartAdapter get() = cartRecycler.adapter as CartItemsAdapter
    private val offersAdapter get() = offersRecycler.adapter as OffersCarouselAdapter
    private val cartErrorView get() = requireView().findViewById<CartErrorView>(ViewIds.vCartErrors)
    private val checkoutButton get() = requireView().findViewById<Button>(ViewIds.vCheckout)
    private val checkoutFixedButton get() = requireView().findViewById<ExtendedFloatingActionButton>(ViewIds.vCheckoutFixed)
    private val recentLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutRecent)
    private val cartRecycler get() = requireView().findViewById<RecyclerView>(ViewIds.vCartItems)
    private val offersRecycler get() = requireView().findViewById<RecyclerView>(ViewIds.vRecentOffers)
    private val scrollView get() = requireView().findViewById<NestedScrollView>(ViewIds.vScrollView)

    /**
     * Stays -1 when there is no toolbar, because only initViews assigns it. The generated id is
     * always positive.
     */
    private var toolbarMenuGroupId: Int = -1

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Every emission
        // redraws the whole screen from the state.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state.errorType) {
                // An empty cart shows the recent offers inside the error view. That is why the
                // separate recent layout below is shown only when the cart has items.
                BaseViewModel.ErrorType.EMPTY -> cartErrorView.showEmptyCart(state.recentOffers)
                BaseViewModel.ErrorType.NONE -> cartErrorView.visibility = View.GONE
                else -> showError(state.errorType)
            }
            cartAdapter.setItems(state.items)
            recentLayout.visibility = if (state.items.isNotEmpty() && state.recentOffers.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
            offersAdapter.setItems(state.recentOffers)
            // Must follow cartAdapter.setItems, because the visibility check reads the adapter's
            // item count.
            updateCheckoutVisibility()
            updateTotal(state.totalCost)

            // Hides or shows both overflow items together, because they share toolbarMenuGroupId.
            toolbar?.menu?.setGroupVisible(toolbarMenuGroupId, state.showAllMenu)
        }
    }

    private fun registerWishlistResultListener() {
        // A bundle without the id yields -1, which is passed to the view model unchanged.
        setFragmentResultListener("ChooseWishlistDialog") { _, bundle ->
            val wishlistId = bundle.getInt("ChooseWishlistDialog_RESULT_CHOSEN_WISHLIST_ID", -1)
            viewModel.onWishlistChosen(wishlistId)
        }
    }

    private fun registerNewWishlistListener() {
        // Nothing is moved when the bundle has no Wishlist or the Wishlist has no id.
        listenForResult(this, "NEW_WISHLIST_FRAGMENT") { _, bundle ->
            bundle.getParcelable<Wishlist>("RESULT_NEW_WISHLIST")?.id?.let {
                viewModel.moveToWishlist(it)
            }
        }
    }

    private fun initViews() {
        toolbar?.apply {
            setTitle(R.string.cart_title)
            // Must be assigned before the items are added so both items join the group that the
            // state observer toggles.
            toolbarMenuGroupId = View.generateViewId()
            // Flags of 0 mean the item is never shown as an action, so it stays in the overflow
            // menu. Returning true marks the click as handled.
            menu.add(toolbarMenuGroupId, Menu.NONE, Menu.NONE, R.string.cart_delete_all)
                ?.setShowAsActionFlags(0)
                ?.setOnMenuItemClickListener {
                    showDeleteAllConfirmation()
                    true
                }
            menu.add(toolbarMenuGroupId, Menu.NONE, Menu.NONE, R.string.cart_offer_to_wishlist)
                ?.setShowAsActionFlags(0)
                ?.setOnMenuItemClickListener {
                    viewModel.moveAllToWishlist()
                    true
                }
        }
        cartRecycler.apply {
            setHasFixedSize(true)
            isFocusable = false
            // Nested scrolling is turned off, so this list does not take part in nested scroll
            // handling.
            isNestedScrollingEnabled = false
            // Two columns only on a tablet in landscape. A phone in landscape or a tablet in
            // portrait gets one column.
            val isTwoColumns = isTablet(fragmentContext) && isLandscape(fragmentContext)
            // Turning off change animations stops rows from cross-fading when a count or service
            // changes. The cast assumes the default item animator is in place.
            layoutManager = GridLayoutManager(context, if (isTwoColumns) 2 else 1)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = CartItemsAdapter(
                object : CartItemsAdapter.CartItemsListener {
                    override fun onOfferClick(offer: Offer, position: Int) {
                        // The last argument tells the view model which list the tap came from:
                        // "Cart" here, "emptyCart" for the error view and "recent" for the
                        // carousel.
                        viewModel.onOfferClick(offer, position, "Cart")
                    }

                    override fun onToggleSelection(position: Int) {
                        viewModel.toggleSelection(position)
                    }

                    override fun onDeleteClick(cartProduct: CartProduct, position: Int) {
                        viewModel.onDeleteCartProduct(cartProduct, position)
                    }

                    override fun onCountChange(cartProduct: CartProduct, count: Int) {
                        viewModel.onChangeCartItemCount(cartProduct, count)
                    }

                    override fun onServiceInfoClick(item: CartItem.CartOfferItem.OfferServiceItem) {
                        // Opening a service description goes straight to navigation, without the
                        // view model.
                        findNavController().navigateTo(ServiceDescriptionFragment.toServiceDescriptionDirections(item.serviceId))
                    }

                    override fun onCompareClick(offer: Offer, position: Int) {
                        viewModel.onAddOfferToComparisonClick(offer)
                    }

                    override fun onServiceCountChanged(itemPosition: Int, serviceId: Int, count: Int) {
                        viewModel.onServiceCountChanged(itemPosition, serviceId, count)
                    }

                    override fun onServiceUnselected(item: CartItem.CartOfferItem.OfferServiceItem) {
                        viewModel.onServiceUnselected(item)
                    }

                    override fun onServiceSelected(item: CartItem.CartOfferItem.OfferServiceItem, service: OfferService.Item, position: Int) {
                        viewModel.onServiceSelected(item, service, position)
                    }

                    override fun onWishClick(cartProduct: CartProduct) {
                        viewModel.onWishClick(cartProduct)
                    }
                }
            )
        }
        // The inline button sends "float" and the fixed button sends "static", so the view model
        // can tell which one was used.
        checkoutButton.onSafeClick { viewModel.checkout("float") }
        checkoutFixedButton.onSafeClick { viewModel.checkout("static") }
        cartErrorView.listener = object : CartErrorView.CartErrorListener {
            override fun onOfferClick(position: Int, offer: Offer, location: String) {
                viewModel.onOfferClick(offer, position, "emptyCart")
            }
        }
        offersRecycler.apply {
            isFocusable = false
            layoutManager = LinearLayoutManager(fragmentContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ListDividerDecoration(fragmentContext))
            // Scrolling settles with an item aligned to the start edge.
            EdgeSnapHelper(Gravity.START).attachToRecyclerView(this)
            adapter = OffersCarouselAdapter(
                object : OffersCarouselAdapter.OfferListener {
                    override fun onOfferClick(position: Int, offer: Offer, location: String) {
                        viewModel.onOfferClick(offer, position, "recent")
                    }

                    override fun onOfferAttached(position: Int, offer: Offer, location: String) {
                        // Attach notifications are ignored for the recent carousel.
                        return
                    }
                },
                "recent"
            )
        }
    }

    // Shows either the inline checkout button or the floating one, depending on which of them sits lower on screen
    private fun updateCheckoutVisibility() {
        checkoutButton.getLocationOnScreen(checkoutLocation)
        checkoutFixedButton.getLocationOnScreen(fixedCheckoutLocation)
        // getLocationOnScreen fills [x, y], so index 1 is the top edge on screen. Suppose the
        // fixed button is at y=1800. If the inline button is at 2400, only the fixed one shows. If
        // the inline button is at 1200, only the inline one shows. At equal y, or with an empty
        // cart, both are hidden.
        val fixedYLocation = fixedCheckoutLocation[1]
        val checkoutYLocation = checkoutLocation[1]
        val isNotEmpty = cartAdapter.itemCount != 0
        // INVISIBLE rather than GONE keeps both buttons laid out, so their positions can still be
        // compared on the next scroll.
        checkoutButton.visibility = if (isNotEmpty && fixedYLocation > checkoutYLocation) View.VISIBLE else View.INVISIBLE
        checkoutFixedButton.visibility = if (isNotEmpty && fixedYLocation < checkoutYLocation) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Deleting everything happens only from the positive button. Cancel just closes the dialog.
     */
    private fun showDeleteAllConfirmation() {
        MaterialAlertDialogBuilder(fragmentContext)
            .setMessage(R.string.cart_delete_all_confirmation_title)
            .setPositiveButton(R.string.common_delete) { _, _ -> viewModel.onDeleteCartProducts() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> }
            .show()

    }

    /**
     * Both buttons get the same pay label and formatted price joined by the center_dot_separator
     * string. ShowTempTotalCost also calls this, updating the total without a new state.
     */
    private fun updateTotal(totalCost: Int) {
        val textPay = getString(R.string.cart_pay_button_text)
        val textSum = formatPrice(totalCost)
        checkoutButton.text = getString(R.string.center_dot_separator, textPay, textSum)
        checkoutFixedButton.text = getString(R.string.center_dot_separator, textPay, textSum)
    }

    override fun showBadConnection() {
        // Retry calls viewModel.reset(). The inline button is hidden here, but the next scroll,
        // layout or state update recomputes both buttons.
        cartErrorView?.showNoConnection { viewModel.reset() }
        checkoutButton.visibility = View.GONE
    }

    override fun showBadRequest() {
        cartErrorView?.showBadRequest { viewModel.reset() }
        checkoutButton.visibility = View.GONE
    }

    override fun onClearState() {
        // Returns the cart list to its first item.
        cartRecycler.scrollToPosition(0)
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CartViewModel.ShowAllItemsMovedToWishlist -> {
                // offer_count uses event.count both to choose the plural form and as its format
                // argument. offer_moved uses it only to choose the form. For example, a count of 3
                // selects the plural for 3 in both.
                val offerCount = resources.getQuantityString(R.plurals.offer_count, event.count, event.count)
                val offerMoved = resources.getQuantityString(R.plurals.offer_moved, event.count)
                val message = getString(R.string.cart_all_moved_to_wishlist, offerCount, offerMoved)
                showMessage(message)
            }
            is CartViewModel.ShowAllItemsDeleted -> {
                val offerCount = resources.getQuantityString(R.plurals.offer_count, event.count, event.count)
                val offerDeleted = resources.getQuantityString(R.plurals.offer_deleted, event.count)
                val message = getString(R.string.cart_all_deleted, offerCount, offerDeleted)
                showMessage(message)
            }
            is CartViewModel.ShowCheckoutActivity -> {
                val type = getString(R.string.checkout_type)
                // The checkout_type string and a Fingerprint built from the current context go to
                // checkout along with the purchases and the payment id.
                findNavController().navigateTo(CheckoutFragment.toCheckoutDirections(event.purchases, event.paymentId, type, Fingerprint(fragmentContext)))
            }
            is CartViewModel.ShowErrorDialog -> {
                // The server message is rendered as HTML, and OK just closes the dialog.
                MaterialAlertDialogBuilder(fragmentContext)
                    .setMessage(event.message.fromHtml())
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            is CartViewModel.DeleteCartProduct -> cartAdapter.removeProduct(event.cartProduct)
            is CartViewModel.ShowTempTotalCost -> updateTotal(event.totalCost)
            is BaseViewModel.Dismiss -> findNavController().navigateTo(ChooseWishlistDialog.createDirections())
        }
    }

    /**
     * Registered here, not in onViewCreated, so the chooser result listener is set once per
     * fragment instance rather than once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerWishlistResultListener()
    }

    override fun onPause() {
        super.onPause()
        // Removing in onPause pairs with adding in onResume, so the same listener instances are
        // attached only while the fragment is resumed and are never added twice.
        scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        scrollView.removeOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onResume() {
        super.onResume()
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        scrollView.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before observeViewModel, because the observer reads the adapters and
        // toolbarMenuGroupId that initViews sets up.
        initViews()
        observeViewModel()
        registerNewWishlistListener()
    }

    /**
     * Reused on every scroll and layout callback, so no new array is created each time.
     */
    private val checkoutLocation = IntArray(2)
    private val fixedCheckoutLocation = IntArray(2)
    /**
     * Kept in fields so onPause removes the same instances that onResume added.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateCheckoutVisibility() }
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateCheckoutVisibility() }

    companion object {

        /**
         * Builds the global action to this screen. When paymentId is left as null, the bundle
         * stores "paymentId" as null.
         */
        fun toCartDirections(showCheckout: Boolean = false, paymentId: Int? = null): NavigationDirectionsWrapper {
            val args = bundleOf(
                "showCheckout" to showCheckout,
                "paymentId" to paymentId
            )
            return NavigationDirectionsWrapper(R.id.action_global_cartFragment, args)
        }
    }
}
