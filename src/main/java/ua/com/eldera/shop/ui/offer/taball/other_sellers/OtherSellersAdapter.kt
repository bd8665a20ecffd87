/*
 * Shows offers from other sellers of a product as expandable cards and turns taps on them into
 * events passed to the onAction callback. onCreateViewHolder builds an OtherSellerViewHolder for
 * the product_card_15 layout, onBindViewHolder fills it through bindItem, and
 * onViewAttachedToWindow reports each card that comes into view as an OfferListEvent. The holder
 * reads the shared CartRepository and WishlistsRepository instances to pick icons, and asks for
 * cart and wishlist changes only by sending events. Whether the payment and delivery section is
 * open is kept in the item's isChecked flag, so a rebound card opens or closes the same way.
 */
package ua.com.eldera.shop.ui.offer.taball.other_sellers

import android.graphics.Typeface
import android.os.Build
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.ProductCard15Binding
import app.ui.ext.collapse
import app.ui.ext.context
import app.ui.ext.expand
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.PopupMenuHolder
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.OfferItem
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter
import ua.com.eldera.shop.ui.offer.taball.OfferEvents
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.isPurchasable

/**
 * onAction receives every event, both OfferListEvent and OfferEvents values, so it is typed Any.
 */
class OtherSellersAdapter(
    private val onAction: (Any) -> Unit
) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type serves as a layout resource id and is inflated first; only product_card_15
        // gets the sellers holder, and other types go to the base adapter.
        val itemView = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.product_card_15 -> OtherSellerViewHolder(itemView)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Runs on each attach, not just the first bind, so a card scrolled back into view reports its
     * OfferListEvent again.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OtherSellerViewHolder) {
            holder.onAttachedHolder()
        }
    }

    inner class OtherSellerViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProductCard15Binding.bind(itemView)
        /**
         * Does nothing when the holder's item is not a CheckableOfferItem.
         */
        fun onAttachedHolder() {
            (item as? OfferItem.CheckableOfferItem)?.let {
                onAction(OfferItemsListAdapter.OfferListEvent(it.offer, it.count, it.listName))
            }
        }

        fun bindItem(item: OfferItem.CheckableOfferItem) {
            val seller = item.offer.seller
            // A null seller gives a null id, which matches neither listed id, so the other-seller
            // block is shown.
            val isOwnSeller = seller?.id in listOf(5, 128603)

            binding.llSellerRozetka.isVisible = isOwnSeller
            binding.subtitleText.text = seller?.title
            binding.llOtherSeller.isVisible = !isOwnSeller
            if (seller == null) {
                binding.llSellerRating.isVisible = false
            } else {
                // The rating row shows only for positive stars. The stars value is printed with a
                // comma as the decimal mark, so 4.5 becomes "4,5". markAllCount picks the plural
                // form and is formatted for the count text.
                binding.llSellerRating.isVisible = seller.stars > 0
                binding.reviewCountText.text = seller.stars.toString().replace(".", ",")
                binding.ratingText.text = context.resources.getQuantityString(
                    R.plurals.offers_rating_num,
                    seller.markAllCount,
                    seller.markAllCount.formatInteger()
                )
            }
            binding.oldPriceText.text = seller?.title

            binding.productImage.loadImage(item.offer.image, PhotoSize.SMALL)
            binding.tagView.bindOffer(item.offer)

            binding.priceLabel.text = item.offer.fullTitle
            binding.priceView.setOffer(item.offer)
            // isInvisible rather than isVisible keeps the icon's space, so the row does not shift
            // between purchasable and other offers.
            binding.ivCart.isInvisible = !item.offer.isPurchasable()
            if (item.offer.isPurchasable()) {
                binding.ivCart.setImageResource(if (CartRepository.instance.containsOffer(item.offer.id)) R.drawable.ic_cart_fill_dark else R.drawable.ic_cart_dark)
            }

            // The wish icon follows the same rule, keyed on hasKnownStatus; the filled heart means
            // the offer is already in some wishlist.
            binding.ivWish.isInvisible = !item.offer.hasKnownStatus()
            if (item.offer.hasKnownStatus()) {
                binding.ivWish.setImageResource(
                    if (WishlistsRepository.instance.isOfferInWishlists(item.offer.id)) R.drawable.ic_hear_fill_light_red else R.drawable.ic_hear_dark
                )
            }

            // init texts
            val title = SpannedTextBuilder()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .appendString(context.getString(R.string.offer_payment_short))
                .appendColon()
                .popSpan()
                .appendNewline()
                .appendString(item.offer.payments.orEmpty())
                .appendNewline()
                .appendNewline()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .appendString(context.getString(R.string.offer_deliveries))
                .appendColon()
                .popSpan()

            item.offer.deliveries?.let {
                it.forEach {
                    title.appendNewline().appendString(it.title)
                    // Deliveries with serviceId 1 get a small icon after their title. API levels
                    // above Q centre it, and older ones align it to the text baseline.
                    if (it.serviceId == 1) {
                        // add spans
                        val alignment =
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) DynamicDrawableSpan.ALIGN_CENTER else DynamicDrawableSpan.ALIGN_BASELINE
                        // The ImageSpan covers only the second space, so the drawable is drawn in
                        // place of that character after a plain separating space.
                        title.appendSpace()
                            .pushSpan(
                                ImageSpan(
                                    context,
                                    R.drawable.ic_hermes_small,
                                    alignment
                                )
                            ).appendSpace()
                            .popSpan()
                    }
                }
            }
            binding.tvPaymentAndDelivery.text = title.build()

            // The section is hidden only when payments and deliveries are both null or empty.
            val haveInfo = !(item.offer.payments.isNullOrEmpty() && item.offer.deliveries.isNullOrEmpty())
            binding.tvPaymentAndDelivery.isVisible = haveInfo
            binding.cvPaymentAndDelivery.isVisible = haveInfo

            // init expanded state
            if (item.isChecked) {
                // This runs after the haveInfo lines, so the text view's visibility ends up
                // following isChecked while the card keeps haveInfo. An angle of -90 marks the
                // open state and 90 the closed one, the same as in the click handler.
                binding.imageThree.rotation = -90f
                binding.tvPaymentAndDelivery.isVisible = true
            } else {
                binding.imageThree.rotation = 90f
                binding.tvPaymentAndDelivery.isVisible = false
            }
        }

        init {
            // The cast goes to a nullable type, so a click on a holder with no item does nothing.
            binding.llOffer.setOnDebouncedClickListener { (item as OfferItem.CheckableOfferItem?)?.run { onAction(OfferEvents.OpenOffer(offer)) } }
            // The blink and filled icon are shown only when the offer is not yet in the cart;
            // AddToCart is sent either way.
            binding.ivCart.setOnDebouncedClickListener {
                (item as OfferItem.CheckableOfferItem?)?.offer?.let { offer ->
                    if(!CartRepository.instance.containsOffer(offer.id)) {
                        binding.ivCart.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.blink
                            )
                        )
                        binding.ivCart.setImageResource(R.drawable.ic_cart_fill_dark)
                    }

                    onAction(OfferEvents.AddToCart(offer))
                }
            }
            binding.ivWish.setOnDebouncedClickListener {
                (item as OfferItem.CheckableOfferItem?)?.offer?.let { offer ->
                    val wishlists = WishlistsRepository.instance.getWishlists()
                    // A value of -1 is treated below as the offer being in no wishlist.
                    val defaultWishlistId = WishlistsRepository.instance.findWishlistIdByOffer(offer.id)

                    // With exactly one wishlist and the offer in none, the offer goes straight to
                    // that list with the blink. If the offer is already in list 7,
                    // AddToWishlist(offer, 7) is sent with no animation. With several lists and
                    // the offer in none, a popup lets the user choose.
                    if (wishlists.size == 1 && defaultWishlistId == -1) {
                        binding.ivWish.startAnimation(
                            AnimationUtils.loadAnimation(
                                context,
                                R.anim.blink
                            )
                        )
                        binding.ivWish.setImageResource(R.drawable.ic_hear_fill_light_red)

                        onAction(OfferEvents.AddToWishlist(offer, wishlists.first().id))
                    } else {
                        if (defaultWishlistId != -1) {
                            onAction(OfferEvents.AddToWishlist(offer, defaultWishlistId))
                        } else {
                            deferredRunner.showPopup {
                                PopupMenu(context, binding.ivWish).apply {
                                    // Each wishlist id becomes the menu item id, so the clicked
                                    // item's id is the target list.
                                    wishlists.forEach { menu.add(Menu.NONE, it.id, Menu.NONE, it.formattedTitle) }
                                    // The extra entry uses group 1 and id -11. Picking it skips
                                    // the blink and filled icon but still sends AddToWishlist with
                                    // -11, and onAction's handler must tell it apart.
                                    menu.add(1, -11, Menu.NONE, resources.getString(R.string.offer_select_wishlist))
                                    setOnMenuItemClickListener {
                                        if (it.itemId != -11) {
                                            binding.ivWish.startAnimation(
                                                AnimationUtils.loadAnimation(
                                                    context,
                                                    R.anim.blink
                                                )
                                            )
                                            binding.ivWish.setImageResource(R.drawable.ic_hear_fill_light_red)
                                        }
                                        onAction(OfferEvents.AddToWishlist(offer, it.itemId))
                                        true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The arrow is animated and the text collapsed or expanded first, then isChecked
            // flips, so the next bindItem restores the state the user left.
            binding.cvPaymentAndDelivery.setOnDebouncedClickListener {
                (item as OfferItem.CheckableOfferItem?)?.run {
                    if (isChecked) {
                        binding.imageThree.animate().rotation(90f)
                        binding.tvPaymentAndDelivery.collapse()
                    } else {
                        binding.imageThree.animate().rotation(-90f)
                        binding.tvPaymentAndDelivery.expand()
                    }
                    isChecked = !isChecked
                }
            }
        }

        /**
         * This is declared after the init block, which reads it only inside the wish click lambda;
         * that lambda runs after construction, once the field is set.
         */
        private val deferredRunner = PopupMenuHolder()
    }


    /**
     * The holder cast assumes CheckableOfferItem items always get the product_card_15 view type,
     * or it throws. Other item types are left unbound here.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is OfferItem.CheckableOfferItem -> with(holder as OtherSellerViewHolder) {
                bindItem(item)
            }
        }
    }
}
