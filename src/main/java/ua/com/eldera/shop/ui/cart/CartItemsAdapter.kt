/*
 * Turns a list of cart items into four kinds of rows: offers, kits, a select-all header and a
 * checkout button; any other item gets a plain holder. The view type is a layout resource id.
 * onCreateViewHolder picks a holder by that id, and onBindViewHolder picks the bind method by the
 * item's subtype, so each item's view type has to match its subtype. The holders register click,
 * check and quantity callbacks that read the item bound at the time of the event. Those callbacks
 * write selection, quantity or expand state back onto that item and report it to the adapter's
 * listener as one of the ListEvent objects declared at the end. All offer rows share one view pool
 * for their nested service lists.
 */
package ua.com.eldera.shop.ui.cart

import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.CheckedItemBinding
import databinding.KitItemBinding
import databinding.OfferItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.view.NumberPickerView
import ua.com.eldera.shop.ui.util.ext.holderContext
import ua.com.eldera.shop.ui.util.ext.holderResources
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.formatDiscountPercent
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.offerTitle

class CartItemsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    /**
     * Callback set with one method per cart action, on top of the generic ItemListener; the
     * holders below report their actions through onItemEvent.
     */
    interface CartItemsListener : ItemListener {
        /**
         * Click on remove-from-cart menu item for [offerId].
         */
        fun onRemove(offerId: Int)

        /**
         * Click on move-to-wishlist menu item for [offerId].
         */
        fun onMoveToWishlist(offerId: Int)

        /**
         * Selection of cart product [productId] toggled.
         */
        fun onItemSelected(productId: Int)

        /**
         * Toggle all offers at external 'checkbox' state [selected].
         */
        fun onAllSelected(selected: Boolean)

        /**
         * Quantity of offer [offerId] changed to [quantity].
         */
        fun onQuantityChanged(offerId: Int, quantity: Int)

        /**
         * [offer] card click with current [quantity].
         */
        fun onOfferClicked(offer: Offer, quantity: Int)

        /**
         * Toggle services expanded state for offer [offerId].
         */
        fun onExpandToggled(offerId: Int)
    }

    /**
     * One pool for every offer row's nested services list, so service row views can be recycled
     * from one offer row to another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    /**
     * The view inflated from the view type is used only by the checkout row and the default case;
     * offer, kit and select rows inflate their own layouts instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = parent.inflate(viewType).let { view ->
        when (viewType) {
            R.layout.cart_item_offer_cart -> OfferViewHolder(parent.inflate(R.layout.offer_item), viewPool)
            R.layout.cart_item_kit -> KitViewHolder(parent.inflate(R.layout.kit_item))
            R.layout.cart_item_select -> CheckedItemViewHolder(parent.inflate(R.layout.checked_item))
            R.layout.cart_item_checkout -> CheckoutViewHolder(view)
            else -> PlainItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts assume each holder was created for the same item type; items of any other
        // subtype are left unbound.
        when (val item = getItem(position) as ListItem) {
            is CartItem.OfferCartItem -> (holder as OfferViewHolder).bindOffer(item)
            is CartItem.KitItem -> (holder as KitViewHolder).bindKit(item)
            is CartItem.SelectItem -> (holder as CheckedItemViewHolder).bindSelectable(item)
            is CartItem.CheckoutItem -> (holder as CheckoutViewHolder).bindCheckout(item)
        }
    }

    /**
     * View holder of offer item
     */
    inner class OfferViewHolder(itemView: View, sharedViewPool: RecyclerView.RecycledViewPool) : InnerItemViewHolder(itemView) {
        private val binding = OfferItemBinding.bind(itemView)
        /**
         * Read through a getter so the holder always uses the adapter's listener.
         */
        private val listener get() = this@CartItemsAdapter.listener
        /**
         * Shows the row's context menu each time the overflow button is tapped.
         */
        private val menuHelper = PopupMenuHolder()
        private val gift: View = itemView.findViewById(R.id.ll_gift)
        private val giftImage: LoadableImageView = itemView.findViewById(R.id.giftImageView)
        private val giftTitle: TextView = itemView.findViewById(R.id.tv_gift_title)
        private val chooseGift: View = itemView.findViewById(R.id.b_choose)

        init {
            // The gift's buttons report the offer bound at click time, as the row's click does.
            chooseGift.setOnClickListener {
                (item as? CartItem.OfferCartItem)?.cartProduct?.offer?.let { listener.onItemEvent(OfferEvents.GiftChooseClick(it.id)) }
            }
            // The info button sends no offer id, so it reports the same event for every row.
            itemView.findViewById<View>(R.id.iv_info).setOnClickListener { listener.onItemEvent(OfferEvents.GiftInfoClick) }
            // The card falls back to the set's offer when the cart product has no direct offer; if
            // neither exists, no event is sent.
            binding.c.setOnClickListener {
                val item = item as? CartItem.OfferCartItem
                val offer = item?.cartProduct?.offer ?: item?.cartProduct?.set?.offer
                if (item != null && offer != null) listener.onItemEvent(OfferEvents.ShowOfferClick(offer.id))
            }
            // The nested list and its adapter are set up once per holder; each bind only submits a
            // new list in updateServices.
            binding.k.apply {
                setRecycledViewPool(sharedViewPool)
                layoutManager = LinearLayoutManager(context)
                adapter = CartServiceAdapter(listener)
            }
        }

        fun bindOffer(item: CartItem.OfferCartItem) {
            val product = item.cartProduct
            // With no direct offer and no set offer, binding stops here, and the row keeps
            // whatever it showed for its previous item.
            val offer = item.cartProduct.offer ?: item.cartProduct.set?.offer ?: return

            binding.m.also {
                // The discount badge appears only for a positive percent.
                it.isVisible = product.cost.discountPercent > 0
                it.text = product.cost.discountPercent.formatDiscountPercent()
            }
            binding.f.loadImageForSize(offer.image, PhotoSize.SMALL)
            binding.b.apply {
                // The old listener is removed first so that setting isChecked during a bind does
                // not send a ToggleSelection.
                setOnCheckedChangeListener(null)
                // A null selection hides the checkbox; the checked value then defaults to true.
                isVisible = item.selected != null
                isChecked = item.selected ?: true
                setOnCheckedChangeListener { _, isChecked ->
                    (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also {
                        it.selected = isChecked
                        // The new state is stored on the item so a later rebind shows it. The
                        // event carries the cart key, not the offer id.
                        listener.onItemEvent(ToggleSelection(it.cartProduct.cartKey))
                    }
                }
            }
            binding.p.text = offer.offerTitle()
            // The gift block, its image and the choose button each have their own visibility flag,
            // so a shown gift block can still have no image or no button.
            gift.isVisible = item.showGift
            giftImage.isVisible = item.gift != null
            giftImage.loadImageForSize(item.gift?.offer?.image, PhotoSize.SMALL)
            giftTitle.text = item.gift?.offer?.title
            chooseGift.isVisible = item.enableSelectGift
            product.discount.let { discount ->
                when {
                    discount == null -> {
                        binding.n.isVisible = false
                    }
                    // A positive count takes precedence over the coupon flag. A discount with
                    // count 0 and no coupon hides the label.
                    discount.count > 0 -> {
                        // For a count of 3, the plural form for 3 is picked and then inserted into
                        // the discount label.
                        val discountCount = holderResources.getQuantityString(R.plurals.count_products, discount.count, discount.count)
                        binding.n.text = holderResources.getString(R.string.cart_item_discount, discountCount)
                        binding.n.isVisible = true
                    }
                    discount.coupon -> {
                        binding.n.text = holderResources.getString(R.string.cart_item_discount_coupon)
                        binding.n.isVisible = true
                    }
                    else -> {
                        binding.n.isVisible = false
                    }
                }
            }
            binding.s.also {
                it.showOldPrice()
                // Prices are truncated to whole units before display.
                it.setPrices(product.cost.newValue.toInt(), product.cost.oldValue.toInt())
            }
            binding.r.updatePrices(offer.minMonthPrice, offer.minMonthPercentDiscount, product.cost.oldValue, product.cost.discountPercent)
            binding.q.apply {
                // The picker allows at most 999 of one offer.
                setValueAndRange(product.quantity, maxValue = 999)
                setOnSelectListener(object : NumberPickerView.OnSelectListener { override fun onSelect(quantity: Int) {
                    (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also {
                        // The price is scaled by the unit price. Example: cost 300.0 for quantity
                        // 3, new quantity 5 gives 300.0 / 3 * 5 = 500.0. The divisor is the cart
                        // product's quantity, not the item quantity set below, so repeated changes
                        // all scale from the same stored values.
                        val price = it.cartProduct.cost.newValue / it.cartProduct.quantity * quantity
                        val oldPrice = it.cartProduct.cost.oldValue / it.cartProduct.quantity * quantity
                        binding.s.setPrices(price.toInt(), oldPrice.toInt())
                        it.quantity = quantity
                        // The offer captured in this bind matches the current item, because each
                        // bind replaces this listener.
                        listener.onItemEvent(QuantityChangedEvent(offerOrKitId = offer.id, count = quantity))
                    }
                } })
            }
            // The minimum-quantity notice appears only for a minimum above 1; the shared container
            // at the next step shows if either notice does.
            val isMinQuantity = offer.cartMinQuantity > 1
            val isPreorder = !offer.preorderText.isNullOrEmpty()
            binding.i.isVisible = isMinQuantity || isPreorder
            binding.l.isVisible = isMinQuantity
            binding.l.text = holderResources.getString(R.string.cart_item_quantity_range, offer.cartMinQuantity)
            binding.o.isVisible = isPreorder
            // ifEmpty maps an empty preorder text to null, so the default preorder string is used
            // in that case.
            binding.o.text = offer.preorderText?.ifEmpty { null } ?: holderResources.getString(R.string.cart_product_preorder)
            // The menu is rebuilt on every tap, so the wishlist entry reflects the wishlist state
            // at that moment. The string ids double as menu item ids.
            binding.e.setOnClickListener {
                menuHelper.showPopup {
                    PopupMenu(holderContext, binding.e).also { menu ->
                        menu.menu.apply {
                            (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also {
                                // The move-to-wishlist entry is added only when the offer is not
                                // already in any wishlist.
                                if (!WishlistsRepository.instance.isOfferInWishlists(offer.id))
                                    add(1, R.string.menu_item_wishlist, Menu.NONE, holderResources.getString(R.string.menu_item_wishlist))
                                add(1, R.string.menu_item_remove, Menu.NONE, holderResources.getString(R.string.menu_item_remove))
                            }
                        }
                        menu.setOnMenuItemClickListener {
                            // Returning true marks the click as handled; unknown ids fall through
                            // to false.
                            when (it.itemId) {
                                R.string.menu_item_remove -> {
                                    (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also { listener.onItemEvent(DeleteItem(offer.id)) }
                                    return@setOnMenuItemClickListener true
                                }
                                R.string.menu_item_wishlist -> {
                                    (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also { listener.onItemEvent(MoveToWishlist(offer.id)) }
                                    return@setOnMenuItemClickListener true
                                }
                            }
                            return@setOnMenuItemClickListener false
                        }
                    }
                }
            }
            val services = item.availableServices
            // A null or empty services list hides the whole services section.
            if (!services.isNullOrEmpty()) {
                binding.j.isVisible = true
                binding.h.setOnClickListener {
                    (this@OfferViewHolder.item as? CartItem.OfferCartItem)?.also {
                        // Expanded state lives on the item, so recycling the row keeps it. The
                        // toggle redraws with animation and reports the offer id.
                        it.showServices = !it.showServices
                        updateServices(it, true)
                        listener.onItemEvent(ToggleExpanded(offer.id))
                    }
                }
                updateServices(item)
            } else {
                binding.j.isVisible = false
            }
        }

        /**
         * Expanded rows show the list, hide the summary price and point the arrow at -90 degrees.
         * Collapsed rows hide the list, show the services total only when it is above 0 and point
         * the arrow at 90 degrees. Without animate the rotation is set directly, so binding a
         * recycled row does not play an animation.
         */
        private fun updateServices(item: CartItem.OfferCartItem, animate: Boolean = false) {
            if (item.showServices) {
                binding.k.isVisible = true
                binding.t.isVisible = false
                item.availableServices?.also {
                    (binding.k.adapter as CartServiceAdapter).submitList(it)
                }
                if (animate) binding.g.animate().rotation(-90f) else binding.g.rotation = -90f
            } else {
                binding.k.isGone = true
                binding.t.isVisible = item.servicesPrice > 0.0
                binding.t.setPrices(item.servicesPrice.toInt())
                if (animate) binding.g.animate().rotation(90f) else binding.g.rotation = 90f
            }
        }
    }

    /**
     * View holder of kit item with list of offers
     */
    inner class KitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = KitItemBinding.bind(itemView)
        private val listener get() = this@CartItemsAdapter.listener
        private val menuHelper = PopupMenuHolder()

        init {
            // Offer taps inside a kit open that offer, but only while a kit item is bound to this
            // row.
            binding.e.adapter = CartKitAdapter(object : CartKitAdapter.Listener {
                override fun onOfferClicked(offer: Offer) {
                    (item as? CartItem.KitItem)?.also { listener.onItemEvent(OfferEvents.ShowOfferClick(offer.id)) }
                }
            })
            binding.e.layoutManager = LinearLayoutManager(holderContext)
            // A divider is drawn after the last offer row as well.
            binding.e.addItemDecoration(SimpleDividerItemDecoration(holderContext, showLastDivider = true))
        }

        private fun getOffersAdapter() = binding.e.adapter as CartKitAdapter

        fun bindKit(item: CartItem.KitItem) {
            val product = item.cartProduct
            // The checkbox is hidden when the selection is null, and its listener is reset only
            // when a selection exists.
            binding.b.isVisible = item.selected != null
            item.selected?.also { selected ->
                binding.b.setOnCheckedChangeListener(null)
                binding.b.isChecked = selected
                binding.b.setOnCheckedChangeListener { _, isChecked ->
                    (this.item as? CartItem.KitItem)?.also {
                        it.selected = isChecked
                        listener.onItemEvent(ToggleSelection(it.cartProduct.cartKey))
                    }
                }
            }
            binding.f.text = product.kit?.title
            binding.h.setPrices(product.cost.newValue.toInt(), product.cost.oldValue.toInt())
            binding.g.apply {
                setValueAndRange(product.quantity, maxValue = 999)
                setOnSelectListener(object : NumberPickerView.OnSelectListener { override fun onSelect(quantity: Int) {
                    (this@KitViewHolder.item as? CartItem.KitItem)?.also {
                        // Same unit-price scaling as in offer rows. The new count is stored as
                        // changedQuantity, and the event carries the kit id, or 0 when there is no
                        // kit.
                        val price = it.cartProduct.cost.newValue / it.cartProduct.quantity * quantity
                        val oldPrice = it.cartProduct.cost.oldValue / it.cartProduct.quantity * quantity
                        binding.h.setPrices(price.toInt(), oldPrice.toInt())
                        it.changedQuantity = quantity
                        listener.onItemEvent(QuantityChangedEvent(offerOrKitId = it.cartProduct.kit?.id ?: 0, count = quantity))
                    }
                } })
            }
            // The kit's main offer comes first with quantity 1, followed by one row per unit with
            // that unit offer's own quantity. Example: a kit with 2 units gives 3 rows.
            product.kit?.also { kit ->
                val offers = mutableListOf<CartItem.KitItem.KitOfferItem>()
                offers.add(CartItem.KitItem.KitOfferItem(offer = kit.offer, quantity = 1))
                offers.addAll(kit.units.map { CartItem.KitItem.KitOfferItem(offer = it.offer, quantity = it.offer.quantity) })
                getOffersAdapter().submitList(offers)
            }
            binding.d.setOnClickListener {
                menuHelper.showPopup {
                    PopupMenu(holderContext, binding.d).also { menu ->
                        menu.menu.apply {
                            (this@KitViewHolder.item as? CartItem.KitItem)?.also {
                                // The wishlist check uses the kit's offer id (-1 when it is
                                // absent), while the move event sends the kit id.
                                if (!WishlistsRepository.instance.isOfferInWishlists(it.cartProduct.kit?.offer?.id ?: -1))
                                    add(1, R.string.menu_item_wishlist, Menu.NONE, holderResources.getString(R.string.menu_item_wishlist))
                                add(1, R.string.menu_item_remove, Menu.NONE, holderResources.getString(R.string.menu_item_remove))
                            }
                        }
                        menu.setOnMenuItemClickListener {
                            // Nothing is handled when no kit item is bound at click time.
                            val kitItem = this@KitViewHolder.item as? CartItem.KitItem
                                ?: return@setOnMenuItemClickListener false
                            when (it.itemId) {
                                R.string.menu_item_remove -> {
                                    // A kit without an id is reported as id 0.
                                    listener.onItemEvent(DeleteItem(kitItem.cartProduct.kit?.id ?: 0))
                                    return@setOnMenuItemClickListener true
                                }
                                R.string.menu_item_wishlist -> {
                                    kitItem.cartProduct.kit?.id?.let { id -> listener.onItemEvent(MoveToWishlist(id)) }
                                    return@setOnMenuItemClickListener true
                                }
                            }
                            return@setOnMenuItemClickListener false
                        }
                    }
                }

            }
        }
    }

    /**
     * View holder for selection checkbox ('select/unselect all items in cart') header ([CartItem.SelectItem])
     */
    inner class CheckedItemViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CheckedItemBinding.bind(itemView)
        private val listener get() = this@CartItemsAdapter.listener

        fun bindSelectable(item: CartItem.SelectItem) {
            binding.b.apply {
                // The listener is cleared so that restoring the header state does not send a
                // SelectAll.
                setOnCheckedChangeListener(null)
                isChecked = item.selected
                setOnCheckedChangeListener { _, isChecked ->
                    (this@CheckedItemViewHolder.item as? CartItem.SelectItem)?.also {
                        listener.onItemEvent(SelectAll(isChecked))
                    }
                }
            }
            // Fills the summary with the selected count and the total count.
            binding.c.text = holderContext.getString(R.string.cart_items_summary, item.selectedCount, item.totalCount)
        }
    }

    /**
     * The checkout row: its view carries the tag the cart screen looks for, and its button starts
     * checkout.
     */
    inner class CheckoutViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val button: android.widget.Button = itemView.findViewById(R.id.bCartCheckout)

        init {
            // The tag is set once here and survives every rebind.
            itemView.tag = "TAG_CHECKOUT_VIEW"
            button.setOnClickListener { listener.onItemEvent(FloatCheckout) }
        }

        fun bindCheckout(item: CartItem.CheckoutItem) {
            // The button text is the formatted total cost.
            button.text = item.totalCost.formatPrice()
        }
    }

    /**
     * Events sent through onItemEvent. Their ids are offer ids from offer rows and kit ids from
     * kit rows.
     */
    class RemoveGift(val offerId: Int) : ListEvent
    object FloatCheckout : ListEvent
    class SetScrollPosition(val position: Int) : ListEvent
    class SelectAll(val selectAll: Boolean) : ListEvent
    /**
     * Carries the cart key of the product.
     */
    class ToggleSelection(val id: Int) : ListEvent
    class ToggleExpanded(val id: Int) : ListEvent
    object EmptyCartClick : ListEvent
    /**
     * offerOrKitId holds the offer id for offer rows and the kit id (or 0) for kit rows; count is
     * the newly picked quantity.
     */
    class QuantityChangedEvent(val offerOrKitId: Int, val count: Int) : ListEvent
    class DeleteItem(val id: Int) : ListEvent
    class MoveToWishlist(val id: Int) : ListEvent
}
