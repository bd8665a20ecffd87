/*
 * Renders kit cards in a RecyclerView: a HeaderItem pairs the kit's base offer with one extra
 * offer, and a MultiUnitItem pairs it with two or three offers. onCreateViewHolder treats the view
 * type as a layout resource id, and onBindViewHolder picks the bind method by the item's class and
 * casts the holder to match. Each holder wires its click listeners once, in init. The listeners
 * read the `item` the holder was last bound with and send OfferItem, KitGroupItem or
 * CartPurchaseItem events to the shared listener. bindItem recomputes every view from the item,
 * including the kit total (base price plus each offer's price times its quantity) and the buy
 * button's cart or pre-buy styling.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.google.android.material.button.MaterialButton
import databinding.KitOneUnitBinding
import databinding.KitTwoThreeUnitsBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.TabAllItems.HeaderItem
import ua.com.eldera.shop.ui.offer.taball.TabAllItems.MultiUnitItem
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import app.ui.ext.resources
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unsupportedViewType
import ua.com.eldera.shop.utils.exts.formatDiscount
import ua.com.eldera.shop.util.ext.isLargeScreen
import ua.com.eldera.shop.util.ext.isWideScreen
import ua.com.eldera.shop.util.ext.offerName

/**
 * All user actions leave the adapter through `listener` as ListEvent objects, so the adapter
 * itself holds no cart or navigation logic.
 */
class TabAllKitItemsAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    /**
     * The view type doubles as the layout to inflate, so only kit_one_unit and kit_two_three_units
     * are accepted; any other value goes to unsupportedViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = parent.inflate(viewType).run {
        when (viewType) {
            R.layout.kit_one_unit -> OneUnitViewHolder(this)
            R.layout.kit_two_three_units -> TwoThreeUnitsViewHolder(this)
            else -> unsupportedViewType(viewType)
        }
    }

    /**
     * The casts rely on HeaderItem rows having been created from kit_one_unit and MultiUnitItem
     * rows from kit_two_three_units; a mismatch throws ClassCastException. Items of any other type
     * are left unbound.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) = when (val item = getItem(position)) {
        is HeaderItem -> (holder as OneUnitViewHolder).bindItem(item)
        is MultiUnitItem -> (holder as TwoThreeUnitsViewHolder).bindItem(item)
        else -> Unit
    }

    /**
     * Opening a single offer: carries the offer plus item.position, the same value bindItem shows
     * as the kit's ordinal.
     */
    class OfferItem(val offer: Offer, val position: Int) : ListEvent
    /**
     * Asks the listener to edit the whole kit group; no position is carried.
     */
    class KitGroupItem(val kitGroup: KitGroup) : ListEvent
    /**
     * Buy or cart tap for the kit, with the item's position so the listener can tell which kit of
     * the group was used.
     */
    class CartPurchaseItem(val cartPurchase: CartPurchase, val position: Int) : ListEvent

    /**
     * Holder for the kit_one_unit layout, bound only with HeaderItem.
     */
    inner class OneUnitViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding = KitOneUnitBinding.bind(view)

        init {
            with(binding) {
                // The card spans the parent only when the screen is both wide and large; otherwise
                // it gets the fixed medium kit width, so a screen that is only one of the two
                // still gets the fixed width.
                cvBackground.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = if (context.isWideScreen && context.isLargeScreen) ViewGroup.LayoutParams.MATCH_PARENT
                    else resources.getDimensionPixelOffset(R.dimen.offer_details_kit_item_medium_width)
                }

                // item is null until the holder is bound, so a click before that is ignored.
                rlOfferBase.setDebouncedClickListener {
                    (item as HeaderItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.kitGroup.baseOffer, item.position))
                    }
                }
                // Opens the paired offer, not the base offer, with the same position as the
                // base-offer click.
                rlOfferOne.setDebouncedClickListener {
                    (item as HeaderItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.offer, item.position))
                    }
                }
                // Edit click is sent even though bindItem may have made the button invisible;
                // hidden views receive no taps, so in practice it fires only when editable is
                // true.
                bEdit.setDebouncedClickListener {
                    (item as HeaderItem?)?.let { item -> listener.onItemEvent(KitGroupItem(item.kitGroup)) }
                }
                bBuy.setDebouncedClickListener {
                    (item as HeaderItem?)?.let { item ->
                        // Switches the button to the in-cart look before the listener handles the purchase
                        if (!item.inCart) {
                            (bBuy as MaterialButton).let { button ->
                                button.text = context.getString(R.string.btn_cart)
                                button.setTextColor(context.getColor(R.color.almost_white))
                                button.backgroundTintList = context.getColorStateList(R.color.base_base_light)
                                button.rippleColor = context.getColorStateList(R.color.base_light)
                            }
                        }
                        // Sent on every tap, including when the kit is already in the cart, so the
                        // listener must decide what a repeat tap means.
                        listener.onItemEvent(CartPurchaseItem(item.cartPurchase, item.position))
                    }
                }
            }
        }

        /**
         * Overwrites every view the layout shows, because a recycled holder still carries the
         * previous kit's text, images and button colors.
         */
        fun bindItem(item: HeaderItem) {
            val kit = item.kitGroup
            // The counter shows only when the group has more than one kit. For example, position 1
            // with count 3 appends 2 and then 3, with the color span and bold styling applied by
            // SpannableBuilder.
            binding.tvCurrentNumber.isVisible = item.count > 1
            binding.tvCurrentNumber.text = SpannableBuilder()
                .append(item.position + 1)
                .span(ForegroundColorSpan(context.getColor(R.color.base_base_dark))).endSpan()
                .append(item.count)
                .bold()
                .build()
            binding.tvKitName.text = kit.nameForBlock

            // Only the base offer row follows item.clickable; the paired offer row stays clickable
            // through its listener.
            binding.rlOfferBase.isClickable = item.clickable
            binding.tvOfferBaseName.text = kit.baseOffer.offerName
            binding.ivOfferBase.loadImageForSize(kit.baseOffer.image, PhotoSize.SMALL)
            kit.baseOffer.costObject.apply {
                // The badge is hidden for a zero or negative percent, but its text is still set,
                // so it is correct whenever it shows.
                binding.tvOfferBaseDiscount.isVisible = discountPercent > 0
                binding.tvOfferBaseDiscount.text = discountPercent.formatDiscount()
                binding.vOfferBasePrice.bindPrices(newValue, oldValue)
            }
            binding.tvOfferOneName.text = item.offer.offerName
            binding.ivOfferOne.loadImageForSize(item.offer.image, PhotoSize.SMALL)
            item.offer.costObject.apply {
                binding.vOfferOnePrice.bindPrices(newValue, oldValue)
                binding.tvOfferOneDiscount.isVisible = discountPercent > 0
                binding.tvOfferOneDiscount.text = discountPercent.formatDiscount()
            }
            // A quantity of 2 shows "x2"; a quantity of 1 or less hides the label. The text is
            // formatted with the default locale.
            binding.tvOfferOneQuantity.isVisible = item.offer.quantity > 1
            binding.tvOfferOneQuantity.text = String.format("x%d", item.offer.quantity)

            // editable is three-state: null removes the edit button and divider from the layout,
            // true shows them, and false makes them invisible while keeping their space, so the
            // rest of the card keeps the same position.
            when (item.editable) {
                null -> {
                    binding.vEditDivider.isVisible = false
                    binding.bEdit.isVisible = false
                }
                true -> {
                    binding.vEditDivider.isVisible = true
                    binding.bEdit.isVisible = true
                }
                false -> {
                    binding.vEditDivider.isInvisible = true
                    binding.bEdit.isInvisible = true
                }
            }

            val baseCost = kit.baseOffer.costObject
            val offerCost = item.offer.costObject
            // The base offer counts once and the paired offer counts quantity times. For example,
            // base 100 plus offer 50 × 2 gives a new total of 200; the old total is built the same
            // way from oldValue.
            val new = baseCost.newValue + offerCost.newValue * item.offer.quantity
            val old = baseCost.oldValue + offerCost.oldValue * item.offer.quantity
            // The kit's old price is shown only when isShowFullDiscount is exactly 1; any other
            // value hides it.
            binding.vKitPrice.showOldPrice = kit.isShowFullDiscount == 1
            binding.vKitPrice.bindPrices(new, old)

            // Both branches set all four button properties. Without the else branch, a holder
            // whose button was switched to the cart look by a click would keep that look when
            // recycled for a kit that is not in the cart.
            if (item.inCart) {
                (binding.bBuy as MaterialButton).let { button ->
                    button.text = context.getString(R.string.btn_cart)
                    button.setTextColor(context.getColor(R.color.almost_white))
                    button.backgroundTintList = context.getColorStateList(R.color.base_base_light)
                    button.rippleColor = context.getColorStateList(R.color.base_light)
                }
            } else {
                (binding.bBuy as MaterialButton).let { button ->
                    button.text = context.getString(R.string.btn_pre_buy)
                    button.setTextColor(context.getColor(R.color.gray_dark_shamrock))
                    button.backgroundTintList = context.getColorStateList(R.color.almost_white)
                    button.rippleColor = context.getColorStateList(R.color.base_dark)
                }
            }
        }
    }

    /**
     * Holder for kit_two_three_units, bound only with MultiUnitItem. offers[0] and offers[1] are
     * read without checks, so the item must hold at least two offers; a third is optional.
     */
    open inner class TwoThreeUnitsViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = KitTwoThreeUnitsBinding.bind(itemView)

        init {
            with(binding) {
                cvBackground.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = if (context.isWideScreen && context.isLargeScreen) ViewGroup.LayoutParams.MATCH_PARENT
                    else resources.getDimensionPixelOffset(R.dimen.offer_details_kit_item_medium_width)
                }

                rlOfferBase.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.kitGroup.baseOffer, item.position))
                    }
                }
                rlOfferOne.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.offers[0], item.position))
                    }
                }
                rlOfferTwo.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.offers[1], item.position))
                    }
                }
                // rlOfferThree is hidden when there are fewer than three offers, so this offers[2]
                // lookup runs only while the third row is visible.
                rlOfferThree.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item ->
                        listener.onItemEvent(OfferItem(item.offers[2], item.position))
                    }
                }
                bEdit.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item -> listener.onItemEvent(KitGroupItem(item.kitGroup)) }
                }
                // Same optimistic cart styling as the one-unit holder; bindItem restores the real
                // state on the next bind.
                bBuy.setDebouncedClickListener {
                    (item as MultiUnitItem?)?.let { item ->
                        // Switches the button to the in-cart look before the listener handles the purchase
                        if (!item.inCart) {
                            (bBuy as MaterialButton).let { button ->
                                button.text = context.getString(R.string.btn_cart)
                                button.setTextColor(context.getColor(R.color.almost_white))
                                button.backgroundTintList = context.getColorStateList(R.color.base_base_light)
                                button.rippleColor = context.getColorStateList(R.color.base_light)
                            }
                        }
                        listener.onItemEvent(CartPurchaseItem(item.cartPurchase, item.position))
                    }
                }
            }
        }

        /**
         * Follows the same order as the one-unit bindItem, with the offer block repeated for the
         * first two offers and an optional third.
         */
        fun bindItem(item: MultiUnitItem) {
            val kit = item.kitGroup
            binding.tvCurrentNumber.isVisible = item.count > 1
            binding.tvCurrentNumber.text = SpannableBuilder()
                .append(item.position + 1)
                .span(ForegroundColorSpan(context.getColor(R.color.base_base_dark))).endSpan()
                .append(item.count)
                .bold()
                .build()
            binding.tvKitName.text = kit.nameForBlock

            binding.rlOfferBase.isClickable = item.clickable
            binding.tvOfferBaseName.text = kit.baseOffer.offerName
            binding.ivOfferBase.loadImageForSize(kit.baseOffer.image, PhotoSize.SMALL)
            kit.baseOffer.costObject.apply {
                binding.tvOfferBaseDiscount.isVisible = discountPercent > 0
                binding.tvOfferBaseDiscount.text = discountPercent.formatDiscount()
                binding.vOfferBasePrice.bindPrices(newValue, oldValue)
            }

            // Offer rows in this layout get an image, price, discount and quantity, but no name;
            // only the base offer's name is set.
            binding.ivOfferOne.loadImageForSize(item.offers[0].image, PhotoSize.SMALL)
            item.offers[0].costObject.apply {
                binding.vOfferOnePrice.bindPrices(newValue, oldValue)
                binding.tvOfferOneDiscount.isVisible = discountPercent > 0
                binding.tvOfferOneDiscount.text = discountPercent.formatDiscount()
            }
            binding.tvOfferOneQuantity.isVisible = item.offers[0].quantity > 1
            binding.tvOfferOneQuantity.text = String.format("x%d", item.offers[0].quantity)

            binding.ivOfferTwo.loadImageForSize(item.offers[1].image, PhotoSize.SMALL)
            item.offers[1].costObject.apply {
                binding.vOfferTwoPrice.bindPrices(newValue, oldValue)
                binding.tvOfferTwoDiscount.isVisible = discountPercent > 0
                binding.tvOfferTwoDiscount.text = discountPercent.formatDiscount()
            }
            binding.tvOfferTwoQuantity.isVisible = item.offers[1].quantity > 1
            binding.tvOfferTwoQuantity.text = String.format("x%d", item.offers[1].quantity)

            // The plus icon and the third row are toggled together. When there are only two
            // offers, the third row's old contents from a recycled holder stay in place but
            // hidden.
            binding.ivOfferThreePlus.isVisible = item.offers.size > 2
            binding.rlOfferThree.isVisible = item.offers.size > 2
            if (item.offers.size > 2) {
                binding.ivOfferThree.loadImageForSize(item.offers[2].image, PhotoSize.SMALL)
                item.offers[2].costObject.apply {
                    binding.vOfferThreePrice.bindPrices(newValue, oldValue)
                    binding.tvOfferThreeDiscount.isVisible = discountPercent > 0
                    binding.tvOfferThreeDiscount.text = discountPercent.formatDiscount()
                }
                binding.tvOfferThreeQuantity.isVisible = item.offers[2].quantity > 1
                binding.tvOfferThreeQuantity.text = String.format("x%d", item.offers[2].quantity)
            }

            when (item.editable) {
                null -> {
                    binding.vEditDivider.isVisible = false
                    binding.bEdit.isVisible = false
                }
                true -> {
                    binding.vEditDivider.isVisible = true
                    binding.bEdit.isVisible = true
                }
                false -> {
                    binding.vEditDivider.isInvisible = true
                    binding.bEdit.isInvisible = true
                }
            }

            val baseCost = kit.baseOffer.costObject
            val firstCost = item.offers[0].costObject
            val secondCost = item.offers[1].costObject
            // getOrNull(2) adds 0.0 when there is no third offer. For example, base 100 plus 40 ×
            // 1 plus 30 × 2 gives 200 with two offers; a third offer of 25 × 1 would make it 225.
            val new = baseCost.newValue + firstCost.newValue * item.offers[0].quantity + secondCost.newValue * item.offers[1].quantity + (item.offers.getOrNull(2)?.let { it.costObject.newValue * it.quantity } ?: 0.0)
            val old = baseCost.oldValue + firstCost.oldValue * item.offers[0].quantity + secondCost.oldValue * item.offers[1].quantity + (item.offers.getOrNull(2)?.let { it.costObject.oldValue * it.quantity } ?: 0.0)
            // Same rule as the one-unit card: the old kit price is shown only when
            // isShowFullDiscount is 1.
            binding.vKitPrice.showOldPrice = kit.isShowFullDiscount == 1
            binding.vKitPrice.bindPrices(new, old)

            // Resets the button to match item.inCart in both states, undoing any optimistic cart
            // styling left from a click on the previous kit this holder showed.
            if (item.inCart) {
                (binding.bBuy as MaterialButton).let { button ->
                    button.text = context.getString(R.string.btn_cart)
                    button.setTextColor(context.getColor(R.color.almost_white))
                    button.backgroundTintList = context.getColorStateList(R.color.base_base_light)
                    button.rippleColor = context.getColorStateList(R.color.base_light)
                }
            } else {
                (binding.bBuy as MaterialButton).let { button ->
                    button.text = context.getString(R.string.btn_pre_buy)
                    button.setTextColor(context.getColor(R.color.gray_dark_shamrock))
                    button.backgroundTintList = context.getColorStateList(R.color.almost_white)
                    button.rippleColor = context.getColorStateList(R.color.base_dark)
                }
            }
        }
    }
}
