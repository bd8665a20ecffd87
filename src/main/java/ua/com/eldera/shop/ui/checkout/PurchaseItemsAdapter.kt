/*
 * Shows the checkout cart as a RecyclerView list with four row kinds: single offers, sets, kits
 * and services, each bound by its own view holder. An item's view type is a layout resource id.
 * onCreateViewHolder uses that id both to inflate the row and to pick the holder, and
 * onBindViewHolder casts the holder by the item's PurchaseItem subtype. Set and kit rows hold a
 * nested list of units, fed by a UnitItemsAdapter that shares the same listener. Each quantity
 * pick, add-to-wishlist or removal becomes one of the ListEvent data classes at the end and is
 * passed to listener.onItemEvent; the adapter changes no cart data itself.
 */
package ua.com.eldera.shop.ui.checkout

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.KitItemBinding
import databinding.OfferItemBinding
import databinding.ServiceItemBinding
import databinding.SetItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.ui.util.ext.contextOfHolder
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.view.NumberPickerView
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.formatPriceText
import ua.com.eldera.shop.util.ext.isWishlistable
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.util.ext.parseHtml

/**
 * The listener receives every event from the rows and from the nested unit lists.
 */
class PurchaseItemsAdapter(
    val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {

    /**
     * itemType is a layout resource id, so inflating it and matching it in the when use the same
     * value. Any other layout goes to the base adapter's own holder creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ItemViewHolder {
        val itemView = parent.inflate(itemType)
        return when (itemType) {
            R.layout.item_purchase_offer -> OfferViewHolder(itemView)
            R.layout.item_purchase_set -> SetViewHolder(itemView)
            R.layout.item_purchase_kit -> KitViewHolder(itemView)
            R.layout.service_item -> ServiceViewHolder(itemView)
            else -> super.onCreateViewHolder(parent, itemType)
        }
    }

    /**
     * Each cast holds only if the item's view type was the layout that built this holder; a
     * mismatch throws ClassCastException. Items of other subtypes are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is PurchaseItem.OfferItem -> (holder as OfferViewHolder).bind(item)
            is PurchaseItem.SetItem -> (holder as SetViewHolder).bind(item)
            is PurchaseItem.KitItem -> (holder as KitViewHolder).bind(item)
            is PurchaseItem.ServiceItem -> (holder as ServiceViewHolder).bind(item)
            else -> {}
        }
    }

    /**
     * Row for a single offer: image, rating, title, quantity picker, price block, optional
     * warning, payment message and gift.
     */
    inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = OfferItemBinding.bind(itemView)

        /**
         * One per holder and used on every ivMenu click to show the popup built there.
         */
        private val debouncer = PopupMenuHolder()

        fun bind(item: PurchaseItem.OfferItem) {
            // The unavailable mark is shown when allowBuy is false.
            binding.vAvailable.isVisible = !item.purchase.allowBuy
            binding.image.loadImageForSize(item.offer.image, PhotoSize.MEDIUM)
            binding.rating.offer = item.offer
            binding.title.text = item.offer.offerTitle()
            // The picker gets the current quantity, bounded by this purchase's minimum and maximum
            // cart quantity.
            binding.count.setValueAndRange(
                value = item.purchase.quantity,
                minValue = item.purchase.minCartQuantity,
                maxValue = item.purchase.maxAllowedCartQuantity
            )
            // Set again on every bind, so the event carries the orderKey and offer id of the item
            // shown now, not those of an earlier item in a recycled holder.
            binding.count.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    listener.onItemEvent(OnCountChanged(item.orderKey, item.offer.id, value))
                }
            })
            binding.ivMenu.isVisible = item.menuVisible
            // The menu is built at click time, so the wishlist entry reflects the repository state
            // then. The offer is read from the holder's item property, not from the bind
            // parameter.
            binding.ivMenu.setDebouncedClickListener { debouncer.showPopup { PopupMenu(contextOf(), binding.ivMenu).apply {
                // Menu item ids reuse the title string resource ids
                menu.apply {
                    (this@OfferViewHolder.item as PurchaseItem.OfferItem?)?.offer?.let {
                        // Add-to-wishlist appears only if the offer is wishlistable, is in no
                        // wishlist yet, and at least one wishlist exists. Removal is added for any
                        // non-null offer.
                        if (isWishlistable(it) && !WishlistsRepository.instance.isOfferInWishlists(it.id) && WishlistsRepository.instance.getWishlists().isNotEmpty()) {
                            add(1, R.string.wish_add, 0, contextOfHolder().getString(R.string.wish_add))
                        }
                        add(1, R.string.cart_remove, 0, contextOfHolder().getString(R.string.cart_remove))
                    }
                }
                // Known ids return true and unknown ids return false. If the holder's item is
                // null, no event is sent, but a known id still returns true.
                setOnMenuItemClickListener { menuItem -> when (menuItem.itemId) {
                    R.string.wish_add -> {
                        (this@OfferViewHolder.item as PurchaseItem.OfferItem?)?.offer?.id?.let { id -> listener.onItemEvent(OnWishClick(id)) }
                        true
                    }
                    R.string.cart_remove -> {
                        (this@OfferViewHolder.item as PurchaseItem.OfferItem?)?.offer?.id?.let { id -> listener.onItemEvent(OnDeleteClick(id)) }
                        true
                    }
                    else -> false
                }}
            }}}
            // The warning block shows only for a non-null, non-empty message; an empty string
            // hides it.
            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.tvWarningMessage.text = item.purchase.warningMessage
            // Old price for all units. For example, quantity 3 and oldPrice 1200.0 give 3600.0,
            // shown beside the discounted cost.
            val oldPriceSum = item.purchase.quantity * item.offer.oldPrice
            // toInt truncates fractions, so a cost of 999.99 is shown as 999.
            binding.vPrice.setPrices(item.purchase.cost.costWithDiscount.toInt(), oldPriceSum.toInt())
            // The discount label shows only when a coupon exists and reports itself active; a null
            // coupon hides it.
            binding.tvDiscountText.isVisible = item.purchase.coupon?.isActive() == true
            binding.messageDiscount.updatePrices(
                priceWithDiscount = item.offer.minMonthPrice,
                percentDiscount = item.offer.minMonthPercentDiscount,
                priceWithoutDiscount = item.offer.oldPrice,
                percentWithoutDiscount = item.offer.percentDiscount
            )
            // The message text is parsed as HTML. With a null message the text is cleared and the
            // view is hidden.
            binding.tvPaymentMessage.text = item.purchase.message?.message?.parseHtml()
            binding.tvPaymentMessage.isVisible = item.purchase.message != null
            // The background is set only when the message supplies a resource.
            item.purchase.message?.backgroundResource?.let { r -> binding.tvPaymentMessage.setBackgroundResource(r) }
            // The gift the shop keeps with the good, as the cart chose it.
            itemView.findViewById<View>(R.id.ll_gift).isVisible = item.purchase.gift != null
            // When there is no gift, the image load and the title receive null, and the container
            // is hidden by the line above.
            itemView.findViewById<LoadableImageView>(R.id.giftImageView).loadImageForSize(item.purchase.gift?.offer?.image, PhotoSize.SMALL)
            itemView.findViewById<TextView>(R.id.tv_gift_title).text = item.purchase.gift?.offer?.title
        }
    }

    /**
     * Row for a set: a name, quantity picker, nested list of the set's units and a set price.
     */
    inner class SetViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = SetItemBinding.bind(itemView)

        private val debouncer = PopupMenuHolder()

        /**
         * The nested list is set up once per holder; bind only submits new unit lists.
         */
        init {
            binding.units.apply {
                layoutManager = LinearLayoutManager(contextOf())
                addItemDecoration(SimpleDividerItemDecoration(contextOf(), drawTopDivider = true, showLastDivider = true))
                // The inner list takes no focus and does not scroll on its own, so the outer list
                // does the scrolling. Fixed size tells RecyclerView that adapter changes do not
                // resize it.
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                // Unit rows report through the same listener as the outer list.
                adapter = UnitItemsAdapter(listener)
            }
        }

        fun bind(item: PurchaseItem.SetItem) {
            // Sets that cannot be bought are dimmed to 40% opacity, with no separate unavailable
            // mark.
            binding.conteiner.alpha = if (item.purchase.allowBuy) 1f else 0.4f
            // Falls back to the generic set label when the set has no tag title.
            binding.name.text = item.set.tagTitle ?: contextOf().getString(R.string.set)
            binding.count.setValueAndRange(
                value = item.purchase.quantity,
                minValue = item.purchase.minCartQuantity,
                maxValue = item.purchase.maxAllowedCartQuantity
            )
            binding.count.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    // Set quantity changes are keyed by the set's offerId.
                    listener.onItemEvent(OnCountChanged(item.orderKey, item.set.offerId, value))
                }
            })
            binding.ivMenu.isVisible = item.menuVisible
            binding.ivMenu.setDebouncedClickListener { debouncer.showPopup { PopupMenu(contextOf(), binding.ivMenu).apply {
                menu.apply {
                    add(1, R.string.cart_remove, 0, contextOfHolder().getString(R.string.cart_remove))
                }
                // Only removal is offered. It sends the set's offerId and returns false when the
                // holder has no set item.
                setOnMenuItemClickListener { menuItem ->
                    val setItem = this@SetViewHolder.item as PurchaseItem.SetItem?
                    if (setItem != null && menuItem.itemId == R.string.cart_remove) {
                        listener.onItemEvent(OnDeleteClick(setItem.set.offerId))
                        true
                    } else {
                        false
                    }
                }
            }}}
            (binding.units.adapter as UnitItemsAdapter).submitList(item.set.units.map { u -> PurchaseItem.UnitItem(u.offer, u.cost, u.quantity) })
            // Shows the discounted purchase total against the undiscounted cost, both truncated to
            // Int.
            binding.vSetPriceView.setPrices(item.purchase.cost.costWithDiscount.toInt(), item.purchase.cost.cost.toInt())
        }
    }

    /**
     * Row for a kit: its main offer's image and title, per-kit prices, a nested unit list, a
     * quantity picker and the purchase total.
     */
    inner class KitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = KitItemBinding.bind(itemView)

        private val debouncer = PopupMenuHolder()

        init {
            binding.units.apply {
                layoutManager = LinearLayoutManager(contextOf())
                addItemDecoration(SimpleDividerItemDecoration(contextOf(), drawTopDivider = true, showLastDivider = true))
                isFocusable = false
                isNestedScrollingEnabled = false
                setHasFixedSize(true)
                adapter = UnitItemsAdapter(listener)
            }
        }

        fun bind(item: PurchaseItem.KitItem) {
            binding.conteiner.alpha = if (item.purchase.allowBuy) 1f else 0.4f
            binding.tagTitle.text = item.kit.tagTitle
            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.tvWarningMessage.text = item.purchase.warningMessage
            binding.image.loadImageForSize(item.kit.offer.image, PhotoSize.MEDIUM)
            binding.title.text = item.kit.offer.offerTitle()
            // The monthly price line is hidden when minMonthPrice is zero or below.
            binding.tvMinMonthPrice.isVisible = item.kit.offer.minMonthPrice > 0.0
            binding.tvMinMonthPrice.text = item.kit.offer.minMonthPrice.formatPriceText(contextOf())
            // The quantity label shows only above one; for example, quantity 2 shows "x2". The
            // text is set even when the label is hidden.
            binding.tvQuantity.isVisible = item.purchase.quantity > 1
            binding.tvQuantity.text = String.format("x%d", item.purchase.quantity)
            // vPrice shows one kit's price from kit.cost, while vKitPrice below shows the purchase
            // total from purchase.cost.
            binding.vPrice.setPrices(item.kit.cost.priceWithDiscount.toInt(), item.kit.cost.price.toInt())
            (binding.units.adapter as UnitItemsAdapter).submitList(item.kit.units.values.map { u -> PurchaseItem.UnitItem(u.offer, u.cost, u.quantity) })
            binding.count.setValueAndRange(
                value = item.purchase.quantity,
                minValue = item.purchase.minCartQuantity,
                maxValue = item.purchase.maxAllowedCartQuantity
            )
            binding.count.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    // Kit quantity events carry the kit id, not the offer id.
                    listener.onItemEvent(OnCountChanged(item.orderKey, item.kit.id, value))
                }
            })
            binding.vKitPrice.setPrices(item.purchase.cost.costWithDiscount.toInt(), item.purchase.cost.cost.toInt())
            binding.ivMenu.isVisible = item.menuVisible
            binding.ivMenu.setDebouncedClickListener { debouncer.showPopup { PopupMenu(contextOf(), binding.ivMenu).apply {
                menu.apply {
                    (this@KitViewHolder.item as PurchaseItem.KitItem?)?.let { kitItem ->
                        val kitOffer = kitItem.kit.offer
                        // Wishlist eligibility is checked on the kit's main offer id.
                        if (isWishlistable(kitOffer) && !WishlistsRepository.instance.isOfferInWishlists(kitOffer.id) && WishlistsRepository.instance.getWishlists().isNotEmpty()) {
                            add(1, R.string.wish_add, 0, contextOfHolder().getString(R.string.wish_add))
                        }
                        add(1, R.string.cart_remove, 0, contextOfHolder().getString(R.string.cart_remove))
                    }
                }
                // Both actions send the kit id; a null item returns false.
                setOnMenuItemClickListener { menuItem ->
                    val kitItem = this@KitViewHolder.item as PurchaseItem.KitItem?
                    if (kitItem == null) {
                        false
                    } else when (menuItem.itemId) {
                        R.string.wish_add -> {
                            listener.onItemEvent(OnWishClick(kitItem.kit.id))
                            true
                        }
                        R.string.cart_remove -> {
                            listener.onItemEvent(OnDeleteClick(kitItem.kit.id))
                            true
                        }
                        else -> false
                    }
                }
            }}}
        }
    }

    /**
     * Row for a service tied to an offer: the offer's image, rating and title, an optional
     * quantity picker, the price, a warning and a payment message.
     */
    inner class ServiceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {

        private val binding = ServiceItemBinding.bind(itemView)

        private val debouncer = PopupMenuHolder()

        fun bind(item: PurchaseItem.ServiceItem) {
            binding.vAvailable.isVisible = !item.purchase.allowBuy
            binding.image.loadImageForSize(item.offer.image, PhotoSize.MEDIUM)
            binding.rating.offer = item.offer
            binding.title.text = item.offer.offerTitle()
            binding.tvMinMonthPrice.isVisible = item.offer.minMonthPrice > 0.0
            binding.tvMinMonthPrice.text = item.offer.minMonthPrice.formatPriceText(contextOf())
            // isInvisible hides the picker and the quantity label but keeps their space, so the
            // row layout stays the same whether or not quantity can be chosen.
            binding.vCountPicker.isInvisible = !item.service.allowSelectQuantity
            binding.tvQuantity.isInvisible = !item.service.allowSelectQuantity
            binding.vCountPicker.setValueAndRange(
                value = item.purchase.quantity,
                minValue = item.purchase.minCartQuantity,
                maxValue = item.purchase.maxAllowedCartQuantity
            )
            // The event carries the offer id as well as the serviceId, along with the orderKey.
            binding.vCountPicker.setOnSelectListener(object : NumberPickerView.OnSelectListener {
                override fun onSelect(value: Int) {
                    listener.onItemEvent(OnServiceCountChanged(
                        orderKey = item.orderKey,
                        offerId = item.offerId,
                        serviceId = item.service.serviceId,
                        value = value
                    ))
                }
            })
            binding.ivMenu.isVisible = item.menuVisible
            binding.ivMenu.setDebouncedClickListener { debouncer.showPopup { PopupMenu(
                contextOf(),
                binding.ivMenu
            ).apply {
                menu.apply {
                    add(1, R.string.cart_remove, 0, contextOfHolder().getString(R.string.cart_remove))
                }
                setOnMenuItemClickListener { menuItem ->
                    val serviceItem = this@ServiceViewHolder.item as PurchaseItem.ServiceItem?
                    if (serviceItem != null && menuItem.itemId == R.string.cart_remove) {
                        listener.onItemEvent(
                            OnDeleteServiceClick(
                                offerId = serviceItem.offerId,
                                serviceId = serviceItem.service.serviceId
                            )
                        )
                        true
                    } else {
                        false
                    }
                }
            }}}
            binding.llWarningMessage.isVisible = !item.purchase.warningMessage.isNullOrEmpty()
            binding.tvWarningMessage.text = item.purchase.warningMessage
            // Only the discounted cost is passed, so no old price is shown for services.
            binding.vPrice.setPrices(item.purchase.cost.costWithDiscount.toInt())
            binding.tvDiscountText.isVisible = item.purchase.coupon?.isActive() == true
            binding.tvPaymentMessage.text = item.purchase.message?.message?.parseHtml()
            binding.tvPaymentMessage.isVisible = item.purchase.message != null
            item.purchase.message?.backgroundResource?.let { r -> binding.tvPaymentMessage.setBackgroundResource(r) }
        }
    }

    /**
     * Quantity change from an offer, set or kit row. id is the offer id, the set's offerId or the
     * kit id, depending on the row.
     */
    data class OnCountChanged(val orderKey: String, val id: Int, val value: Int) : ItemsListAdapter.ListEvent
    /**
     * Wishlist request: offer rows send the offer id and kit rows send the kit id.
     */
    data class OnWishClick(val id: Int) : ItemsListAdapter.ListEvent
    /**
     * Removal request; id follows the same rule as OnCountChanged.
     */
    data class OnDeleteClick(val id: Int) : ItemsListAdapter.ListEvent
    /**
     * Removes one service from the offer it is attached to.
     */
    data class OnDeleteServiceClick(val offerId: Int, val serviceId: Int) : ItemsListAdapter.ListEvent
    /**
     * Quantity change for a service, keyed by order, offer and service.
     */
    data class OnServiceCountChanged(
        val orderKey: String,
        val offerId: Int,
        val serviceId: Int,
        val value: Int
    ) : ItemsListAdapter.ListEvent
}
