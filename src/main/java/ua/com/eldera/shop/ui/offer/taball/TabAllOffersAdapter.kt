/*
 * Shows offer blocks as cart-style cards, each with a nested list of kit offers, a price range and
 * one action button. A card's width and nested adapter are set once, when the holder is created.
 * Bind then fills the counter, name, offers, prices and button style from an OfferBlockItem.
 * Tapping the button sends CartPurchaseClick with the block's purchase and index, and the block's
 * expanded flag decides whether the button reads "buy" or "choose".
 */
package ua.com.eldera.shop.ui.offer.taball

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import app.ui.binding.CartItemBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.CartPurchase
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.util.ext.isPhone
import ua.com.eldera.shop.util.ext.isPortrait

class TabAllOffersAdapter(val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflateView(viewType)
        return when (viewType) {
            // Only the cart_item layout is handled; any other view type throws.
            R.layout.cart_item -> OfferKitViewHolder(view)
            else -> throwUnknownViewType(viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // Items that are not OfferBlockItem are left unbound.
        when (item) {
            is OfferBlockItem -> (holder as OfferKitViewHolder).bind(item)
        }
    }

    inner class OfferKitViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = CartItemBinding.bind(itemView)

        init {
            with(binding) {
                // Full width on portrait phones, fixed card width otherwise
                cardView.layoutParams = cardView.layoutParams.apply {
                    width = if (context.isPhone && context.isPortrait) {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        resources.getDimensionPixelOffset(R.dimen.offers_screen_width)
                    }
                }

                // Each card owns one nested adapter, created here and refilled by submitList on
                // every bind.
                recyclerView.layoutManager = LinearLayoutManager(context)
                // The nested adapter gets this adapter's listener, so its events go to the same
                // receiver as the card's own events.
                recyclerView.adapter = TabAllKitOffersAdapter(listener)
                actionButton.setOnDebouncedClickListener { onBuyClicked(it) }
            }
        }

        private fun onBuyClicked(view: View) {
            (item as OfferBlockItem?)?.let {
                // A collapsed block switches the button to the "buy" style at once, before the
                // event is sent. The next bind restores the style that matches expanded.
                if (!it.expanded) {
                    // The cast needs actionButton to be a MaterialButton, or the tap throws.
                    val button = binding.actionButton as MaterialButton
                    button.text = context.getString(R.string.button_buy)
                    button.setTextColor(context.getColor(R.color.white))
                    button.backgroundTintList = context.getColorStateList(R.color.orange_yellow)
                    button.rippleColor = context.getColorStateList(R.color.black_alpha5)
                }

                // The event's position is the block's index, not the adapter position.
                listener.onItemEvent(CartPurchaseClick(it.cartPurchase, it.index))
            }
        }

        fun bind(item: OfferBlockItem) {
            with(binding) {
                // selectedIndex acts as the total here. The text below is built even when the
                // title stays hidden.
                titleView.isVisible = item.selectedIndex > 1

                // index is zero-based. With index 0 and selectedIndex 3 the title reads "1", a
                // grey separator and a grey "3".
                titleView.text = SpannedTextBuilder()
                    .appendInt(item.index + 1)
                    .pushSpan(ForegroundColorSpan(context.getColor(R.color.grey)))
                    .appendSeparator()
                    .appendInt(item.selectedIndex)
                    .popSpan()
                    .build()

                subtitleView.text = item.nameForBlock
                (recyclerView.adapter as TabAllKitOffersAdapter).submitList(item.offerItems)

                // The old price is shown only for expandable blocks.
                priceView.showOldPrice = item.expandable

                // The price view gets the block's cost range as a minimum and a maximum.
                priceView.bindPrices(item.minCost, item.maxCost)

                // An expanded block gets the orange "buy" style, and a collapsed one the white
                // "choose" style. Both branches set every property, so a reused holder keeps no
                // style from its last item.
                if (item.expanded) {
                    val button = actionButton as MaterialButton
                    button.text = context.getString(R.string.button_buy)
                    button.setTextColor(context.getColor(R.color.white))
                    button.backgroundTintList = context.getColorStateList(R.color.orange_yellow)
                    button.rippleColor = context.getColorStateList(R.color.black_alpha5)
                } else {
                    val button = actionButton as MaterialButton
                    button.text = context.getString(R.string.button_choose)
                    button.setTextColor(context.getColor(R.color.black_mild_alpha70))
                    button.backgroundTintList = context.getColorStateList(R.color.white)
                    button.rippleColor = context.getColorStateList(R.color.black_alpha10)
                }
            }
        }
    }

    /**
     * Carries the block's cart purchase and its index, which is stored as position.
     */
    class CartPurchaseClick(val cartPurchase: CartPurchase, val position: Int) : ListEvent

    /**
     * Event type carrying an offer and its position.
     */
    class OfferClick(val offer: Offer, val position: Int) : ListEvent

    /**
     * Event type carrying an item id and its position.
     */
    class ItemPositionClick(val itemId: Int, val position: Int) : ListEvent
}
