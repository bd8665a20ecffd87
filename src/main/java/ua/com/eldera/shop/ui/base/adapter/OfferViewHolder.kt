/*
 * Binds an Offer into a product card: an image pager with tab dots, labels, price, status,
 * loyalty, sellers-offers and promo rows, and cart, wishlist and compare buttons. Click listeners
 * are set once in init, while bind runs for each item and builds a new image adapter. Every
 * handler reads the current item through getItem() cast to OfferItem and reports to the
 * OfferListener. The cart, wishlist and comparison repository singletons are read in two places:
 * bind uses them to pick icons, and the click handlers use them to decide whether to animate. The
 * selected image page is written back into the OfferItem.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.graphics.Point
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.ui.ext.addTouchAndScrollListener
import app.ui.ext.context
import app.ui.ext.getRecyclerView
import app.ui.ext.loadUrl
import app.ui.ext.loadUrlWithCallback
import app.ui.ext.resources
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setStartDrawableRes
import app.ui.views.PopupMenuHolder
import app.ui.views.SpannedTextBuilder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.AdvertisedInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.CartRepository
import ua.com.eldera.shop.repository.ComparisonsRepository
import ua.com.eldera.shop.repository.WishlistsRepository
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter.OfferCardEvent
import ua.com.eldera.shop.ui.base.adapter.OfferItemsListAdapter.OfferListEvent
import ua.com.eldera.shop.ui.home.HomeItemsAdapter
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.view.LowestPriceView
import ua.com.eldera.shop.ui.view.PriceView
import ua.com.eldera.shop.ui.view.RatingView
import ua.com.eldera.shop.ui.view.SectionVarDetailsView
import ua.com.eldera.shop.ui.view.StatusView
import ua.com.eldera.shop.ui.view.TagView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatPositiveAmount
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.fullTitle
import ua.com.eldera.shop.util.ext.hasKnownStatus
import ua.com.eldera.shop.util.ext.hasSellersOffers
import ua.com.eldera.shop.util.ext.isBuyableOrWaiting
import ua.com.eldera.shop.util.ext.isPurchasable

/**
 * photoSize is passed to every image load in the pager.
 */
open class OfferViewHolder(itemView: View, itemGetter: (Int) -> ListItem2?, val listener: OfferItemsListAdapter.OfferListener, val photoSize: PhotoSize = PhotoSize.MEDIUM) : ItemViewHolder(itemView, itemGetter) {
    /**
     * Shows the wishlist chooser popup when the wishlist button cannot resolve a target on its
     * own.
     */
    private val dispatcher = PopupMenuHolder()
    protected val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val vLayoutUnavailable = itemView.findViewById<View>(R.id.unavailableLayout)
    private val tagView: TagView = itemView.findViewById(R.id.tagView)
    private val primaryLabelImage: ImageView = itemView.findViewById(R.id.primaryLabelImage)
    private val secondaryLabelImage: ImageView = itemView.findViewById(R.id.secondaryLabelImage)
    protected val wishlistButton: ImageView = itemView.findViewById(R.id.wishlistButton)
    protected val compareButton: ImageView = itemView.findViewById(R.id.compareButton)
    protected val titleView: TextView = itemView.findViewById(R.id.titleTextView)
    private val ratingView: RatingView = itemView.findViewById(R.id.ratingView)
    protected val priceView: PriceView = itemView.findViewById(R.id.priceView)
    protected val statusView: StatusView = itemView.findViewById(R.id.statusView)
    protected val loyaltyView: TextView = itemView.findViewById(R.id.loyaltyTextView)
    /**
     * tabLayout and viewPager are getters, so each access calls findViewById again instead of
     * using a cached view.
     */
    protected val tabLayout: TabLayout get() = itemView.findViewById(R.id.tabLayout)
    protected val additionalPriceView: TextView = itemView.findViewById(R.id.additionalPriceTextView)
    protected val sellersOffersView: TextView = itemView.findViewById(R.id.sellersOffersTextView)
    protected val sectionVarDetails: SectionVarDetailsView = itemView.findViewById(R.id.sectionVarDetailsView)
    protected val viewPager: ViewPager2 get() = itemView.findViewById(R.id.viewPager)
    private val readyForShipmentView: TextView = itemView.findViewById(R.id.readyForShipmentTextView)
    protected val lowestPriceView: LowestPriceView = itemView.findViewById(R.id.lowestPriceView)
    protected val promoLayout: LinearLayout = itemView.findViewById(R.id.promoLayout)
    private val promoTitleView: TextView = itemView.findViewById(R.id.promoTitleTextView)
    private val promoInfoIcon: ImageView = itemView.findViewById(R.id.promoInfoIconImageView)
    /**
     * These three views are nullable so that layouts without them still bind. Every use goes
     * through ?. or a null check.
     */
    protected val cartButton: ImageView? = itemView.findViewById(R.id.cartButton)
    private val giftCard: MaterialCardView? = itemView.findViewById(R.id.giftCardView)
    private val giftImage: ImageView? = itemView.findViewById(R.id.giftImageView)
    /**
     * Stores the page the user swiped to in the bound OfferItem's position field, so the item
     * carries its current image index.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            (getItem() as OfferItem?)?.position = position
        }
    }

    init {
        // Sends the offer with the currently shown image index, first to onQuantityChanged and
        // then as an OfferCardEvent.
        container.setOnDebouncedClickListener {
            (getItem() as OfferItem?)?.let {
                listener.onQuantityChanged(it.offer, viewPager.currentItem)
                listener.onItemEvent(OfferCardEvent(it.offer, it.listName, it.count, viewPager.currentItem))
            }
        }

        // Registered once here because the pager view is reused across binds. Registering in bind
        // would stack a duplicate callback on every rebind.
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        if (cartButton != null) {
            cartButton.setOnDebouncedClickListener {
                (getItem() as OfferItem?)?.let {
                    val offer = it.offer
                    // The animation and green icon appear only when the offer is not already in
                    // the cart. onOfferClicked is called in both cases.
                    if (!CartRepository.instance.containsOffer(offer.id)) {
                        cartButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click))
                        cartButton.setImageResource(R.drawable.ic_cart_offer_green)
                    }
                    listener.onOfferClicked(offer)
                }
            }
        }
        wishlistButton.setOnDebouncedClickListener {
            (getItem() as OfferItem?)?.offer?.also {
                val wishlists = WishlistsRepository.instance.getWishlists()
                // Holds the id of the wishlist that contains the offer, or -1 if none does. It is
                // passed to onOfferMoved as a wishlist id.
                val index = WishlistsRepository.instance.findWishlistIdByOffer(it.id)

                // There are three cases. With exactly one wishlist and the offer in none, the
                // offer goes straight into that list: a single wishlist with id 5 gives
                // onOfferMoved(offer, 5). If the offer is already in a wishlist, that list's id is
                // passed without animation. Otherwise the popup lets the user choose.
                if (wishlists.size == 1 && index == -1) {
                    wishlistButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click))
                    wishlistButton.setImageResource(R.drawable.ic_wishlist_offer_red)
                    listener.onOfferMoved(it, wishlists[0].id)
                } else if (index != -1) {
                    listener.onOfferMoved(it, index)
                } else {
                    dispatcher.showPopup {
                        return@showPopup PopupMenu(context, wishlistButton).apply {
                            // Each menu item uses its wishlist id as the item id, so the clicked
                            // id can go straight to onOfferMoved.
                            wishlists.forEach { wishlist -> menu.add(0, wishlist.id, 0, wishlist.getFormattedTitle()) }
                            // The customize entry sits in group 1 with id -11. It is also passed
                            // to onOfferMoved, but it does not turn the icon red.
                            menu.add(1, -11, 0, resources.getString(R.string.customize_wishlist))
                            setOnMenuItemClickListener { menuItem ->
                                if (menuItem.itemId != -11) {
                                    wishlistButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click))
                                    wishlistButton.setImageResource(R.drawable.ic_wishlist_offer_red)
                                }
                                listener.onOfferMoved(it, menuItem.itemId)
                                return@setOnMenuItemClickListener true
                            }
                        }
                    }
                }
            }
        }
        compareButton.setOnDebouncedClickListener {
            (getItem() as OfferItem?)?.let {
                // This works like the cart button: it animates only when the offer is not yet
                // compared, then calls onBuyClicked with the offer in both cases.
                if (!ComparisonsRepository.instance.isInComparison(it.offer.id)) {
                    compareButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click))
                    compareButton.setImageResource(R.drawable.ic_compare_offer_blue)
                }
                listener.onBuyClicked(it.offer)
            }
        }
    }

    /**
     * Reports the current item as an OfferListEvent carrying its offer, count and list name.
     */
    fun onInfoClick() {
        (getItem() as OfferItem?)?.let { listener.onItemEvent(OfferListEvent(it.offer, it.count, it.listName)) }
    }

    open fun bind(offer: Offer, info: AdvertisedInfo? = null, position: Int = 0) {
        // Picks the image list. A non-empty images list wins, then the single image field, and
        // otherwise the list is empty. For example, null images with image set yields one page.
        val images = when {
            !offer.images.isNullOrEmpty() -> offer.images
            offer.image != null -> listOf(offer.image)
            else -> emptyList()
        }

        // A new adapter is built on each bind. A tapped page reports its own index instead of
        // viewPager.currentItem.
        val adapter = ImagesAdapter(object : OnImageClickListener {
            override fun onImageClick(position: Int) {
                (getItem() as OfferItem?)?.let {
                    listener.onQuantityChanged(it.offer, position)
                    listener.onItemEvent(OfferCardEvent(it.offer, it.listName, it.count, position))
                }
            }
        })
        // Null URLs are dropped here. The size checks below still use images.size.
        adapter.submitList(images.filterNotNull().map { ImageUrlItem(it) })
        viewPager.adapter = adapter
        viewPager.getRecyclerView().addTouchAndScrollListener()
        // Overscroll glow is enabled only when there is more than one image to swipe between.
        viewPager.getRecyclerView().overScrollMode = if (images.size > 1) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        if (images.size > 1) {
            // Dots and position restore apply only to multi-image offers. The page is restored
            // without animation, and only if the index is in range and not already shown. For
            // example, position 2 with 3 images jumps to page 2.
            TabLayoutMediator(tabLayout, viewPager) { _, _ -> }.attach()
            if (images.size > position && viewPager.currentItem != position) {
                viewPager.setCurrentItem(position, false)
            }
        }

        // INVISIBLE keeps the tab strip's space, so single-image cards keep the same height as
        // others.
        tabLayout.visibility = if (images.size > 1) View.VISIBLE else View.INVISIBLE
        tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
        // The unavailable overlay covers the card unless the offer is buyable or waiting.
        vLayoutUnavailable.visibility = if (offer.isBuyableOrWaiting()) View.GONE else View.VISIBLE
        tagView.bindOffer(offer)

        // Both labels come from labels.primary at indexes 0 and 1. getOrNull returns null when the
        // list is shorter, which hides that label view.
        val primaryLabel = offer.labels?.primary?.getOrNull(0)?.image
        primaryLabelImage.isVisible = !primaryLabel.isNullOrEmpty()
        primaryLabel?.let { loadUrl(primaryLabelImage, it) }

        val secondaryLabel = offer.labels?.primary?.getOrNull(1)?.image
        secondaryLabelImage.isVisible = !secondaryLabel.isNullOrEmpty()
        secondaryLabel?.let { loadUrl(secondaryLabelImage, it) }
        giftCard?.isVisible = offer.gift != null
        // The gift image load is attempted whenever the layout has the view, even when the gift or
        // its image is null.
        giftImage?.let { loadUrlWithCallback(it, offer.gift?.image) }
        titleView.text = offer.fullTitle()
        ratingView.updateRating(offer.rating, offer.commentsCount, offer.hideComments)
        // readyForShipment is shown only when it is exactly 1.
        readyForShipmentView.isVisible = offer.readyForShipment == 1

        priceView.bindOffer(offer)
        statusView.bind(offer)

        lowestPriceView.updatePrices(offer.minMonthPrice, offer.minMonthPercentDiscount, offer.oldPrice, offer.percentDiscount)
        additionalPriceView.isVisible = offer.additionalPrice != null
        offer.additionalPrice?.also {
            // Builds the text as the discount price and ₴ in pink, followed by the plain title.
            // With title "X" it reads "<price> ₴ X" with only the price part colored.
            additionalPriceView.text = SpannedTextBuilder()
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.detailsPinkColor)))
                .appendString(it.discount.price.formatPrice(false))
                .appendSpace()
                .appendString("₴")
                .popSpan()
                .appendSpace()
                .appendString(it.title)
                .build()
        }
        (offer.programLoyalty?.amount ?: 0).takeIf { it > 0 }.also {
            // takeIf turns a null or zero amount into null, which hides the view. A positive
            // amount is shown with the instant-bonus icon when instantBonusesAllowed is true, and
            // with the plain loyalty icon otherwise.
            loyaltyView.isVisible = it != null
            if (it != null) {
                loyaltyView.text = formatPositiveAmount(it, context)
                setStartDrawableRes(loyaltyView, if (offer.programLoyalty?.instantBonusesAllowed == true) R.drawable.ic_loyalty_instant else R.drawable.ic_loyalty)
            }
        }
        // sellersOffersInfo must be non-null whenever hasSellersOffers() is true, or the !! below
        // throws.
        if (offer.hasSellersOffers()) {
            sellersOffersView.visibility = View.VISIBLE
            // The plural form is chosen by otherOffersCount. The format arguments are minPrice,
            // maxPrice and otherOffersCount, in that order.
            sellersOffersView.text = sellersOffersView.context.resources.getQuantityString(
                R.plurals.offer_sellers_offers,
                offer.sellersOffersInfo!!.otherOffersCount,
                offer.sellersOffersInfo.minPrice,
                offer.sellersOffersInfo.maxPrice,
                offer.sellersOffersInfo.otherOffersCount)
        } else {
            sellersOffersView.visibility = View.GONE
        }
        sectionVarDetails.bindOffer(offer)

        // INVISIBLE keeps the cart slot, so the layout does not shift for offers that cannot be
        // bought.
        cartButton?.visibility = if (offer.isPurchasable()) View.VISIBLE else View.INVISIBLE
        // Icons are reset from repository state on each bind, because the click handlers change
        // icons directly on views that get recycled.
        val cartIcon = if (CartRepository.instance.containsOffer(offer.id)) R.drawable.ic_cart_offer_green else R.drawable.ic_cart_offer_grey
        cartButton?.setImageResource(cartIcon)
        // The wishlist button is removed entirely with GONE when the offer has no known status.
        wishlistButton.visibility = if (offer.hasKnownStatus()) View.VISIBLE else View.GONE
        wishlistButton.setImageResource(if (WishlistsRepository.instance.isOfferInWishlists(offer.id)) R.drawable.ic_wishlist_offer_red else R.drawable.ic_wishlist_offer)
        compareButton.setImageResource(if (ComparisonsRepository.instance.isInComparison(offer.id)) R.drawable.ic_compare_offer_blue else R.drawable.ic_compare_offer)

        // The promo row appears only for offers with a token and a non-empty info title. Listeners
        // are cleared in the other branches because a recycled holder could keep a previous
        // offer's click handler.
        if (offer.token.isNullOrEmpty()) {
            promoLayout.visibility = View.GONE
            promoLayout.setOnClickListener(null)
        } else {
            promoLayout.isVisible = !info?.title.isNullOrEmpty()
            promoTitleView.text = info?.title
            promoInfoIcon.isVisible = !info?.popupText.isNullOrEmpty()

            if (info?.popupText.isNullOrEmpty()) {
                promoLayout.setOnClickListener(null)
            } else {
                // The click sends a generic TitleClickAction, not the offer itself.
                promoLayout.setOnDebouncedClickListener { listener.onItemEvent(HomeItemsAdapter.TitleClickAction) }
            }
        }
    }

    /**
     * isSameItem is always true, so diffing treats items at the same index as the same item. Only
     * a url change counts as a content change, which rebinds the page.
     */
    class ImageUrlItem(val url: String) : ListItem2 {
        override val type: Int = Int.MAX_VALUE

        override fun isSameItem(other: ListItem2): Boolean = true

        override fun hasSameContent(other: ListItem2): Boolean = other is ImageUrlItem && url == other.url
    }

    /**
     * Reports the adapter position of a tapped image.
     */
    interface OnImageClickListener {
        fun onImageClick(position: Int)
    }

    /**
     * Declared inner so it can reach the outer holder's photoSize and container.
     */
    inner class ImagesAdapter(val listener: OnImageClickListener) : ItemsListAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // Each page is a LoadableImageView that fills the pager, fits the image inside with
            // FIT_CENTER, and has 2dp of padding on every side.
            val imageView = LoadableImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setScaleType(ImageView.ScaleType.FIT_CENTER)
                val p = 2.dpToPx
                setPadding(p, p, p, p)
            }
            return ImageViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = getItem(position)
            // Items that are not ImageUrlItem are left unbound.
            if (item is ImageUrlItem) {
                (holder as ImageViewHolder).bind(item.url)
            }
        }

        inner class ImageViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
            private val imageView = itemView as LoadableImageView

            init {
                // Converts the touch point from image coordinates into container coordinates by
                // adding the page's left and top offsets. A touch at (10,20) on a page at left 16,
                // top 100 gives a hotspot at (26,120). Setting pressed to true and then false
                // plays the card's ripple there before the click is reported.
                imageView.apply(setupTouchHandling { point ->
                    container.drawableHotspotChanged(point.x + (imageView.parent as View).left.toFloat(), point.y + (imageView.parent as View).top.toFloat())
                    container.isPressed = true
                    container.isPressed = false

                    // Skips the report when no item is bound at this position.
                    if ((getItem() as ImageUrlItem?) != null) {
                        listener.onImageClick(bindingAdapterPosition)
                    }
                })
            }

            fun bind(url: String) {
                // Every page loads at the card's photoSize.
                imageView.loadPhoto(url, photoSize)
            }

            // Remembers where the touch went down so the click can start the ripple at that point
            private fun setupTouchHandling(action: (Point) -> Unit): LoadableImageView.() -> Unit = {
                val location = Point()

                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // The same Point is reused and overwritten on each press, so the click
                        // reads the most recent down location.
                        location.set(event.x.toInt(), event.y.toInt())
                    }
                    // Returning false leaves the touch unconsumed, so the debounced click listener
                    // below still fires.
                    false
                }

                setOnDebouncedClickListener { action(location) }
            }
        }
    }
}
