/*
 * Binds checkout rows of four kinds (single offers, services, kits and sets) to their layouts and
 * turns user actions into ListEvent objects sent to the one listener. onCreateViewHolder picks a
 * holder class from the layout id used as the view type, and onBindViewHolder sends each
 * CheckoutItem subtype to the matching holder's bind method. Each holder opens a popup from its
 * ivMenu button through its own PopupMenuHolder, and menu clicks become delete or wishlist events.
 * Kit and set rows host a nested list of unit offers, whose adapter is created once per holder and
 * refilled on each bind. Quantity pickers are rewired on every bind, so changes report the item
 * bound at that moment.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.CheckoutItemKitFragmentBinding
import databinding.CheckoutItemServiceFragmentBinding
import databinding.CheckoutItemSetFragmentBinding
import databinding.CheckoutItemSimpleFragmentBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.view.NumberPickerView
import ua.com.eldera.shop.util.ext.formatPriceText
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.parseHtml
import app.ui.views.FilteredSpaceDecoration
import app.ui.views.PopupMenuHolder

/**
 * The same listener is handed to the nested UnitItemsAdapter instances, so events from unit rows
 * and from the checkout rows reach one receiver.
 */
class CheckoutItemsAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * Row for a purchase that is a kit or a simple kit: its header offer, a nested list of its
     * units, a quantity picker and the total cost.
     */
    inner class KitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CheckoutItemKitFragmentBinding.bind(itemView)
        private val clickDebouncer = PopupMenuHolder()

        init {
            // The menu click handler is set once here, not in bindKit, because createMenu reads
            // the holder's current item when the popup is built rather than capturing a bound
            // item.
            binding.ivMenu.setOnDebouncedClickListener {
                clickDebouncer.showPopup {
                    createMenu(this)
                }
            }

            // The nested list is set up once per holder. It is not focusable and has nested
            // scrolling off, so the outer checkout list does the scrolling. Its adapter is reused
            // and refilled in bindKit.
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(this@KitViewHolder.context)
                addItemDecoration(
                    FilteredSpaceDecoration(
                        this@KitViewHolder.context,
                        includeFirst = true,
                        includeLast = true
                    )
                )
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = UnitItemsAdapter(listener)
            }
        }

        /**
         * Builds the popup for the bound purchase. If the holder has no item, the menu stays empty
         * and clicks return false.
         */
        private fun createMenu(itemHolder: KitViewHolder): PopupMenu =
            PopupMenu(itemHolder.context, binding.ivMenu).apply {
                menu.apply {
                    (itemHolder.item as CheckoutItem.PurchaseItem?)?.let { purchase ->
                        val offer = purchase.purchase.kit?.offer ?: purchase.purchase.simpleKit?.offer!!

                        // The wishlist entry appears only when all three checks pass: the offer
                        // has a known status, it is not already in any wishlist, and at least one
                        // wishlist exists. Delete is always added.
                        if (offer.hasKnownStatus() &&
                            !WishlistsRepository.instance.isOfferInWishlists(offer.id) &&
                            WishlistsRepository.instance.wishlists.isNotEmpty()
                        ) {
                            // The item id reuses a string resource id (see the companion), which
                            // the click listener below matches on.
                            add(1, CHECKOUT_MENU_WISH_LIST, 0,
                                itemHolder.resources.getString(R.string.action_add_to_favorites))
                        }

                        add(1, CHECKOUT_MENU_DELETE, 0,
                            itemHolder.resources.getString(R.string.delete))
                    }
                }
                // Returns true for the two known ids and false for any other id or when no item is
                // bound. Both events carry the purchase's position rather than an offer id.
                setOnMenuItemClickListener {
                    (itemHolder.item as CheckoutItem.PurchaseItem?)?.let { purchase ->
                        when (it.itemId) {
                            CHECKOUT_MENU_DELETE -> listener.onItemEvent(OnDeleteClick(purchase.position))
                            CHECKOUT_MENU_WISH_LIST -> listener.onItemEvent(OnWishClick(purchase.position))
                            else -> return@setOnMenuItemClickListener false
                        }
                        true
                    } ?: false
                }
            }

        /**
         * Precondition: the purchase must have a kit or a simpleKit with an offer. If both are
         * null, the `!!` in the offer lookup throws.
         */
        fun bindKit(item: CheckoutItem.PurchaseItem) {
            binding.ivMenu.isVisible = item.selected
            // Purchases that cannot be bought stay visible but are dimmed to 40% opacity.
            binding.llContent.alpha = if (item.purchase.allowBuy) 1f else 0.4f

            // Title falls back from the kit's tagTitle to the simple kit's title, then to an empty
            // string.
            binding.tvTitle.text = item.purchase.kit?.tagTitle ?: item.purchase.simpleKit?.title ?: ""

            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.tvWarningMessage.text = item.purchase.warningMessage

            val offer = item.purchase.kit?.offer ?: item.purchase.simpleKit?.offer!!
            binding.loadableImageView.loadPhoto(offer.image, PhotoSize.MEDIUM)
            binding.tvOfferTitle.text = offer.fullTitle
            // The monthly price label shows only for positive values. Zero or negative hides it,
            // though its text is still set.
            binding.tvMinMonthPrice.isVisible = offer.minMonthPrice > 0
            binding.tvMinMonthPrice.text = offer.minMonthPrice.formatPriceText(context)

            // Quantity 3 shows "x3". Quantity 1 hides the label, because a single unit needs no
            // multiplier.
            binding.tvQuantity.isVisible = item.purchase.quantity > 1
            binding.tvQuantity.text = "x%d".format(item.purchase.quantity)

            binding.pvOfferPrice.updateDefaults(offer.price, offer.oldPrice)

            (item.purchase.kit?.units?.values ?: item.purchase.simpleKit?.units)?.map { }

            // Kits keep their units in a map and simple kits in a list. Both are flattened to
            // OfferQuantityItem. If both kit and simpleKit were set, the kit's units would come
            // first.
            val offersQuantity = buildList<CheckoutItem.OfferQuantityItem> {
                item.purchase.kit?.let { kit ->
                    addAll(kit.units.values.map { CheckoutItem.OfferQuantityItem(it.offer, it.quantity) })
                }
                item.purchase.simpleKit?.let { simpleKit ->
                    addAll(simpleKit.units.map { CheckoutItem.OfferQuantityItem(it.offer, it.quantity) })
                }
            }
            (binding.recyclerView.adapter as UnitItemsAdapter).submitList(offersQuantity)

            // The range comes from the purchase's cart limits. The select listener is replaced on
            // each bind so the event carries this item's orderKey and position.
            binding.numberPickerView.apply {
                setValueAndRange(item.purchase.quantity, item.purchase.minCartQuantity, item.purchase.maxAllowedCartQuantity)
                setOnSelectListener(object : NumberPickerView.OnSelectListener {
                    override fun onSelect(value: Int) {
                        listener.onItemEvent(OnCountChanged(item.orderKey, item.position, value))
                    }
                })
            }

            // Shows the discounted cost against the undiscounted cost, both from the purchase's
            // cost.
            binding.pvCost.updateDefaults(item.purchase.cost.costWithDiscount, item.purchase.cost.cost)
        }
    }

    /**
     * Row for a single offer, with gift, coupon, payment message and lowest-price blocks.
     */
    inner class SimpleViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CheckoutItemSimpleFragmentBinding.bind(itemView)
        private val clickDebouncer = PopupMenuHolder()

        /**
         * The view argument is unused. The popup anchors to ivMenu through buildMenu.
         */
        private fun onMenuClick(holder: SimpleViewHolder, view: View) {
            clickDebouncer.showPopup { buildMenu(holder) }
        }

        /**
         * The popup is built lazily inside showPopup, so menu contents reflect the item bound when
         * the button is pressed.
         */
        private fun buildMenu(itemHolder: SimpleViewHolder): PopupMenu =
            PopupMenu(itemHolder.context, binding.ivMenu).apply {
                menu?.apply {
                    setMenu(this, itemHolder)
                }
                setOnMenuItemClickListener { item -> onMenuItemSelected(itemHolder, item) }
            }

        /**
         * Adds nothing when the holder has no OfferItem. Otherwise it applies the same three
         * wishlist checks as the kit row and always adds delete.
         */
        private fun setMenu(menu: Menu, holder: SimpleViewHolder) {
            (holder.item as CheckoutItem.OfferItem?)?.let { offer ->
                if (offer.offer.hasKnownStatus() &&
                    !WishlistsRepository.instance.isOfferInWishlists(offer.offer.id) &&
                    WishlistsRepository.instance.wishlists.isNotEmpty()
                ) {
                    menu.add(
                        CHECKOUT_MENU_GROUP, CHECKOUT_MENU_WISH_LIST, Menu.NONE,
                        holder.resources.getString(R.string.action_add_to_favorites)
                    )
                }
                menu.add(CHECKOUT_MENU_GROUP, CHECKOUT_MENU_DELETE, Menu.NONE, holder.resources.getString(R.string.delete))
            }
        }

        /**
         * Unlike the kit row, delete and wishlist events here carry the offer id rather than a
         * position. The method returns true for these ids even when no item is bound.
         */
        private fun onMenuItemSelected(holder: SimpleViewHolder, menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                CHECKOUT_MENU_DELETE -> {
                    (holder.item as CheckoutItem.OfferItem?)?.let { offer ->
                        listener.onItemEvent(OnDeleteClick(offer.offer.id))
                    }
                    true
                }
                CHECKOUT_MENU_WISH_LIST -> {
                    (holder.item as CheckoutItem.OfferItem?)?.let { offer ->
                        listener.onItemEvent(OnWishClick(offer.offer.id))
                    }
                    true
                }
                else -> false
            }
        }

        /**
         * Rebinding replaces both the picker listener and the menu click handler, so the handlers
         * follow the current item.
         */
        fun bindSimple(item: CheckoutItem.OfferItem) {
            // The unavailable overlay shows when the purchase cannot be bought.
            binding.vAvailable.isVisible = !item.purchase.allowBuy
            binding.zoomImage.loadPhoto(item.offer.image, PhotoSize.MEDIUM)
            binding.tagView.bindOffer(item.offer)
            binding.discount.text = item.offer.fullTitle
            binding.quantityPicker.run {
                setValueAndRange(item.purchase.quantity, item.purchase.minCartQuantity, item.purchase.maxAllowedCartQuantity)
                setOnSelectListener(object : NumberPickerView.OnSelectListener {
                    override fun onSelect(value: Int) {
                        // For offers, the event's id is the offer id, not the row position.
                        listener.onItemEvent(OnCountChanged(item.orderKey, item.offer.id, value))
                    }
                })
            }
            binding.ivMenu.isVisible = item.selected
            binding.ivMenu.setOnDebouncedClickListener { onMenuClick(this, it) }

            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.badge.text = item.purchase.warningMessage

            // The crossed-out price is the unit oldPrice times quantity. For example, an oldPrice
            // of 500 with quantity 3 gives 1500 shown beside costWithDiscount.
            binding.priceView.updateDefaults(item.purchase.cost.costWithDiscount, item.offer.oldPrice.times(item.purchase.quantity))
            // A null coupon compares as not true, so the discount note is hidden.
            binding.tvDiscountText.isVisible = item.purchase.coupon?.isActive == true

            binding.lowestPrice.bindPrices(item.offer.minMonthPrice, item.offer.minMonthPercentDiscount,
                oldPrice = item.offer.oldPrice, discount = item.offer.percentDiscount)

            // When there is no gift, the block is hidden and its image and title keep whatever an
            // earlier bind set.
            binding.llGift.isVisible = item.purchase.gift != null
            item.purchase.gift?.let { gift ->
                binding.mainImage.loadImage(url = gift.offer.image)
                binding.subtitle.text = gift.offer.title
            }
            // The text becomes null when there is no message. The background is changed only when
            // a message exists.
            binding.tvPaymentMessage.text = item.purchase.message?.message?.parseHtml()
            binding.tvPaymentMessage.isVisible = item.purchase.message != null
            item.purchase.message?.let { binding.tvPaymentMessage.setBackgroundResource(it.backgroundResource) }
        }
    }

    /**
     * Row for a service attached to an offer. Its menu has delete only.
     */
    inner class ServiceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CheckoutItemServiceFragmentBinding.bind(itemView)
        private val clickDebouncer = PopupMenuHolder()

        private fun onMenuClick(holder: ServiceViewHolder, view: View) {
            clickDebouncer.showPopup { buildMenu(holder) }
        }

        private fun buildMenu(itemHolder: ServiceViewHolder): PopupMenu =
            PopupMenu(itemHolder.context, binding.ivMenu).apply {
                menu.apply {
                    add(1, CHECKOUT_MENU_DELETE, 0, itemHolder.resources.getString(R.string.delete))
                }
                setOnMenuItemClickListener { item -> onMenuItemSelected(itemHolder, item) }
            }

        /**
         * Returns false when no ServiceItem is bound or the id is unknown. Delete reports the row
         * position together with the service id.
         */
        private fun onMenuItemSelected(holder: ServiceViewHolder, menuItem: MenuItem): Boolean =
            (holder.item as CheckoutItem.ServiceItem?)?.let { service ->
                when (menuItem.itemId) {
                    CHECKOUT_MENU_DELETE -> listener.onItemEvent(OnDeleteServiceClick(service.position, service.serviceData.serviceId))
                    else -> return false
                }
                true
            } ?: false

        fun bindService(item: CheckoutItem.ServiceItem) {
            binding.vAvailable.isVisible = !item.purchase.allowBuy
            binding.loadableImage.loadPhoto(item.offer.image, PhotoSize.MEDIUM)
            binding.tagView.bindOffer(item.offer)
            binding.infoText.text = item.offer.fullTitle
            binding.tvMinMonthPrice.isVisible = item.offer.minMonthPrice > 0
            binding.tvMinMonthPrice.text = item.offer.minMonthPrice.formatPriceText(context)
            // The picker and its label become invisible rather than gone, so the row keeps its
            // layout when the service quantity cannot be chosen. The picker's value and listener
            // are still set.
            binding.vCountPicker.isInvisible = !item.serviceData.allowSelectQuantity
            binding.tvQuantity.isInvisible = !item.serviceData.allowSelectQuantity
            binding.vCountPicker.setValueAndRange(
                item.purchase.quantity, item.purchase.minCartQuantity, item.purchase.maxAllowedCartQuantity)
            binding.vCountPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    // Service count changes carry the position and serviceId so the receiver can
                    // find both the row and the service.
                    listener.onItemEvent(
                        OnServiceCountChanged(item.orderKey, item.position, item.serviceData.serviceId, value))
                }
            })
            binding.ivMenu.isVisible = item.selected
            binding.ivMenu.setOnDebouncedClickListener { onMenuClick(this, it) }

            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.badgeText.text = item.purchase.warningMessage

            // Only the discounted cost is passed. No old price is shown for services.
            binding.priceView.updateDefaults(item.purchase.cost.costWithDiscount)
            binding.tvDiscountText.isVisible = item.purchase.coupon?.isActive == true

            binding.tvPaymentMessage.text = item.purchase.message?.message?.parseHtml()
            binding.tvPaymentMessage.isVisible = item.purchase.message != null
            item.purchase.message?.let { binding.tvPaymentMessage.setBackgroundResource(it.backgroundResource) }
        }
    }

    /**
     * Row for a set of offers. It has a nested unit list built like the kit row's, a quantity
     * picker and a total.
     */
    inner class SetViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CheckoutItemSetFragmentBinding.bind(itemView)
        private val clickDebouncer = PopupMenuHolder()

        /**
         * Same one-time nested list setup as the kit row. The adapter is created here and refilled
         * in bindSet.
         */
        init {
            binding.recycler.apply {
                layoutManager = LinearLayoutManager(this@SetViewHolder.context)
                addItemDecoration(
                    FilteredSpaceDecoration(
                        this@SetViewHolder.context,
                        includeFirst = true,
                        includeLast = true
                    )
                )
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = UnitItemsAdapter(listener)
            }
        }

        private fun onMenuClick(holder: SetViewHolder, view: View) {
            clickDebouncer.showPopup { buildMenu(holder) }
        }

        private fun buildMenu(itemHolder: SetViewHolder): PopupMenu =
            PopupMenu(itemHolder.context, binding.ivMenu).apply {
                menu.apply {
                    add(1, CHECKOUT_MENU_DELETE, 0, itemHolder.resources.getString(R.string.delete))
                }
                setOnMenuItemClickListener { item -> onMenuItemSelected(itemHolder, item) }
            }

        /**
         * Delete reports the set's offerId. Any other id, or no bound SetItem, returns false.
         */
        private fun onMenuItemSelected(holder: SetViewHolder, menuItem: MenuItem): Boolean =
            (holder.item as CheckoutItem.SetItem?)?.let { set ->
                when (menuItem.itemId) {
                    CHECKOUT_MENU_DELETE -> listener.onItemEvent(OnDeleteClick(set.set.offerId))
                    else -> return false
                }
                true
            } ?: false

        fun bindSet(item: CheckoutItem.SetItem) {
            // Sets that cannot be bought are dimmed to 40% opacity.
            binding.container.alpha = if (item.purchase.allowBuy) 1f else 0.4f
            // A set without a tagTitle is labeled with the checkout_gift string.
            binding.subtitleText.text = item.set.tagTitle ?: context.getString(R.string.checkout_gift)
            binding.ivMenu.isVisible = item.selected
            binding.ivMenu.setOnDebouncedClickListener { onMenuClick(this, it) }

            (binding.recycler.adapter as UnitItemsAdapter).submitList(
                item.set.units.map { CheckoutItem.OfferQuantityItem(it.offer, it.quantity) })

            binding.numberPicker.apply {
                setValueAndRange(item.purchase.quantity, item.purchase.minCartQuantity, item.purchase.maxAllowedCartQuantity)
                setOnSelectListener(object : NumberPickerView.OnSelectListener {
                    override fun onSelect(value: Int) {
                        // For sets, the count event's id is the set's offerId.
                        listener.onItemEvent(OnCountChanged(item.orderKey, item.set.offerId, value))
                    }
                })
            }

            // Shows the discounted and undiscounted cost of the whole set purchase.
            binding.priceView.updateDefaults(item.purchase.cost.costWithDiscount, item.purchase.cost.cost)
        }
    }

    /**
     * The view type chosen for a position must match the holder built for it, or the cast throws.
     * Item types outside these four are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is CheckoutItem.OfferItem -> (holder as SimpleViewHolder).bindSimple(item)
            is CheckoutItem.ServiceItem -> (holder as ServiceViewHolder).bindService(item)
            is CheckoutItem.PurchaseItem -> (holder as KitViewHolder).bindKit(item)
            is CheckoutItem.SetItem -> (holder as SetViewHolder).bindSet(item)
        }
    }

    /**
     * The view type is used as a layout resource id. It is inflated first and then matched to a
     * holder. Unknown types go to the base adapter's onCreateViewHolder, after this inflation has
     * already happened.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        parent.inflateView(viewType).let { view ->
            when (viewType) {
                R.layout.checkout_item_set_fragment -> SetViewHolder(view)
                R.layout.checkout_item_kit_fragment -> KitViewHolder(view)
                R.layout.checkout_item_service_fragment -> ServiceViewHolder(view)
                R.layout.checkout_item_simple_fragment -> SimpleViewHolder(view)
                else -> super.onCreateViewHolder(parent, viewType)
            }
        }

    /**
     * Events are data classes, so two events with the same fields compare equal.
     */
    data class OnDeleteClick(val id: Int) : ListEvent
    data class OnCountChanged(val orderKey: String, val id: Int, val value: Int) : ListEvent
    data class OnWishClick(val id: Int) : ListEvent
    /**
     * The first field receives the service row's position, as sent by ServiceViewHolder.
     */
    data class OnDeleteServiceClick(val offerId: Int, val serviceId: Int) : ListEvent
    data class OnServiceCountChanged(val orderKey: String, val offerId: Int, val serviceId: Int, val value: Int) : ListEvent

    /**
     * Menu item ids reuse string resource ids, so delete and wishlist get distinct ids without a
     * separate numbering. All menus here add their items in group 1.
     */
    private companion object {
        const val CHECKOUT_MENU_GROUP = 1
        const val CHECKOUT_MENU_DELETE = R.string.delete
        const val CHECKOUT_MENU_WISH_LIST = R.string.action_add_to_favorites
    }
}
