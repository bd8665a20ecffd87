/*
 * Renders a list of offers from other sellers, one row per OtherSellersItem, and turns row clicks
 * into events passed to the onAction callback. Each ViewHolder wires its click listeners once,
 * when it is created, and reads the item bound at click time. bindOffer fills the row from that
 * item's offer and from the cart and wishlist repository singletons. Cart and wishlist clicks
 * switch the icons right away, before any event is handled, and the next bind resets them from
 * repository state. The expanded state of the payment and delivery block is kept on the item
 * itself, so a recycled row shows the same state when it is bound again.
 */
package ua.com.eldera.shop.ui.offer.taball.other_sellers

import android.graphics.Typeface
import android.os.Build
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.OtherSellersItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.TabAllItemsAdapter
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.animateHide
import ua.com.eldera.shop.ui.util.ext.animateShow
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatCount
import ua.com.eldera.shop.util.ext.getTitleText
import ua.com.eldera.shop.util.ext.isPurchasable
import ua.com.eldera.shop.util.ext.isWishlistable

/**
 * Every user action leaves a row only through onAction; the adapter never changes the cart or the
 * wishlists itself.
 */
class OtherSellersItemsAdapter(private val onAction: (ListEvent) -> Unit) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // viewType is used directly as a layout resource id; only other_sellers_item gets this
        // ViewHolder, and any other type goes to the base adapter.
        val view = parent.inflate(viewType)
        return when (viewType) {
            R.layout.other_sellers_item -> ViewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only OtherSellersItem rows are bound here. The cast relies on such items having the
        // other_sellers_item view type, which is mapped to ViewHolder above.
        when (val item = getItem(position)) {
            is OtherSellersItem -> (holder as ViewHolder).bindOffer(item)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = OtherSellersItemBinding.bind(itemView)

        private val popupHelper = PopupMenuHolder()

        /**
         * The listeners are set once per holder and resolve item when clicked, so they follow
         * rebinding; if no OtherSellersItem is bound, the click does nothing.
         */
        init {
            with(binding) {
                llOffer.setDebouncedClickListener {
                    (item as OtherSellersItem?)?.let {
                        onAction(TabAllItemsAdapter.OpenOfferAction(it.offer))
                    }
                }

                ivCart.setDebouncedClickListener {
                    (item as OtherSellersItem?)?.let {
                        val offer = it.offer

                        // The icon turns green only when the offer was not already in the cart,
                        // but AddToCartAction is sent in both cases.
                        if (!CartRepository.instance.containsOffer(offer.id)) {
                            ivCart.startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.show_fade_in))
                            ivCart.setImageResource(R.drawable.ic_01_cart_green)
                        }

                        onAction(TabAllItemsAdapter.AddToCartAction(offer))
                    }
                }
                ivWish.setDebouncedClickListener {
                    (item as OtherSellersItem?)?.apply {
                        val offer = offer
                        val wishRepository = WishlistsRepository.instance
                        val wishlists = wishRepository.getWishlists()
                        val wishlistId = wishRepository.findWishlistIdByOffer(offer.id)

                        // There are three cases. With exactly one wishlist and the offer in none,
                        // the offer goes straight to that wishlist. If the offer is already in a
                        // wishlist, that wishlist's id is sent and the icon is left as it is.
                        // Otherwise a popup opens; for example, two wishlists and the offer in
                        // neither. With no wishlists at all, the popup holds only the extra entry.
                        if (wishlists.size == 1 && wishlistId == -1) {
                            ivWish.startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.show_fade_in))
                            ivWish.setImageResource(R.drawable.ic_01_heart_pink)

                            onAction(TabAllItemsAdapter.WishlistAction(offer, wishlists[0].id))
                        } else {
                            if (wishlistId != -1) {
                                onAction(TabAllItemsAdapter.WishlistAction(offer, wishlistId))
                            } else {
                                // Offer is in no wishlist yet: let the user choose one from a popup
                                popupHelper.showPopup {
                                    PopupMenu(itemView.context, binding.ivWish).apply {
                                        wishlists.forEach {
                                            // Group 0 gets one entry per wishlist, with the
                                            // wishlist id as the menu item id, so the clicked id
                                            // can be forwarded directly.
                                            menu.add(0, it.id, 0, it.getFormattedTitle())
                                        }
                                        // -11 is the item id of the extra entry in group 1; the
                                        // click handler tells it apart from real wishlist ids by
                                        // this value.
                                        menu.add(1, -11, 0, itemView.context.getString(R.string.add_to_wishlists))

                                        setOnMenuItemClickListener {
                                            // The extra entry skips the pink heart, but it is
                                            // still forwarded, with -11 as the wishlist id.
                                            if (it.itemId != -11) {
                                                ivWish.startAnimation(
                                                    AnimationUtils.loadAnimation(
                                                        itemView.context,
                                                        R.anim.show_fade_in
                                                    )
                                                )
                                                ivWish.setImageResource(R.drawable.ic_01_heart_pink)
                                            }

                                            onAction(TabAllItemsAdapter.WishlistAction(offer, it.itemId))

                                            // Returning true marks the menu click as handled.
                                            true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                cvPaymentAndDelivery.setDebouncedClickListener {
                    (item as OtherSellersItem?)?.let {
                        // isExpanded is read before it is flipped: an expanded block collapses and
                        // its arrow turns to 90 degrees, a collapsed one expands and its arrow
                        // turns to -90. The flipped flag lets bindOffer restore the same state
                        // later.
                        if (it.isExpanded) {
                            ivArrow.animate().rotation(90f)
                            tvPaymentAndDelivery.animateHide()
                        } else {
                            ivArrow.animate().rotation(-90f)
                            tvPaymentAndDelivery.animateShow()
                        }

                        it.isExpanded = !it.isExpanded
                    }
                }
            }
        }

        fun bindOffer(item: OtherSellersItem) {
            with(binding) {
                val seller = item.offer.seller

                // Two fixed seller ids switch to the dedicated seller layout. A null seller
                // matches neither, so it gets llOtherSeller.
                val isRozetka = seller?.id == 5 || seller?.id == 128603

                llSellerRozetka.isVisible = isRozetka
                tvSellerName.text = seller?.title
                llOtherSeller.isVisible = !isRozetka
                // A null seller hides the rating row. Otherwise the row shows only when stars is
                // above zero.
                if (seller == null) {
                    llSellerRating.visibility = View.GONE
                } else {
                    llSellerRating.isVisible = seller.stars > 0
                    // The decimal point becomes a comma, so 4.5 shows as "4,5".
                    tvRating.text = seller.stars.toString().replace(".", ",")
                    // markAllCount picks the plural form and is also formatted as the displayed
                    // number.
                    tvRatingCount.text = itemView.context.resources.getQuantityString(
                        R.plurals.ratings,
                        seller.markAllCount,
                        seller.markAllCount.formatCount()
                    )
                }
                tvSellerTitle.text = seller?.title
                ivImage.loadImageForSize(item.offer.image, PhotoSize.SMALL)
                offerDetails.bind(item.offer)
                tvTitle.text = item.offer.getTitleText()
                ratingBadge.updateRating(item.offer.rating, item.offer.commentsCount, item.offer.hideComments)
                // isInvisible keeps the icon's space in the layout, so rows line up whether or not
                // the offer can be bought.
                ivCart.isInvisible = !item.offer.isPurchasable()
                // The icon follows the cart at bind time, which overwrites any change made by an
                // earlier click.
                if (item.offer.isPurchasable()) ivCart.setImageResource(
                    if (CartRepository.instance.containsOffer(item.offer.id)) {
                        R.drawable.ic_01_cart_green
                    } else R.drawable.ic_01_cart
                )
                ivWish.isInvisible = !item.offer.isWishlistable()
                if (item.offer.isWishlistable())
                    ivWish.setImageResource(
                        if (WishlistsRepository.instance.isOfferInWishlists(item.offer.id)) {
                            R.drawable.ic_01_heart_pink
                        } else R.drawable.ic_01_heart
                    )

                val string = itemView.context
                // The text is built as a bold payment heading, the payments text (empty if null),
                // a bold delivery heading, then each delivery title in turn.
                tvPaymentAndDelivery.text = SpannableBuilder()
                    .addSpan(StyleSpan(Typeface.BOLD))
                    .append(string.getString(R.string.label_payment))
                    .lineBreak()
                    .separator()
                    .space()
                    .append(item.offer.payments ?: "")
                    .space()
                    .space()
                    .addSpan(StyleSpan(Typeface.BOLD))
                    .append(string.getString(R.string.label_delivery))
                    .lineBreak()
                    .separator()
                    .apply {
                        item.offer.deliveries?.forEach { delivery ->
                            space()
                            append(delivery.title)
                            // Only deliveries with serviceId 1 get an inline icon, with spacing
                            // and a separator around it.
                            if (delivery.serviceId == 1)
                                spacer()
                                    .addSpan(
                                        ImageSpan(
                                            string, R.drawable.ic_delivery,
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                                DynamicDrawableSpan.ALIGN_CENTER
                                            } else {
                                                DynamicDrawableSpan.ALIGN_BASELINE
                                            }
                                        )
                                    )
                                    .spacer()
                                    .separator()
                        }
                    }
                    .build()
                // The block counts as having content when either payments or deliveries is
                // non-empty.
                val isDeliveryVisible = !item.offer.payments.isNullOrEmpty() ||
                    !item.offer.deliveries.isNullOrEmpty()
                tvPaymentAndDelivery.isVisible = isDeliveryVisible
                cvPaymentAndDelivery.isVisible = isDeliveryVisible
                // This sets the text's visibility again, so it ends up following isExpanded alone.
                // Only cvPaymentAndDelivery keeps the content check from above.
                if (item.isExpanded) {
                    ivArrow.rotation = -90f
                    tvPaymentAndDelivery.isVisible = true
                } else {
                    ivArrow.rotation = 90f
                    tvPaymentAndDelivery.isVisible = false
                }
            }
        }
    }
}
