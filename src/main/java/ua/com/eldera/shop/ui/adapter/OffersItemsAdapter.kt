/*
 * Shows offers as cards in a RecyclerView, each with a swipeable photo pager, labels, price,
 * bonus, seller info, cart and wishlist buttons and an optional advertising row.
 * onCreateViewHolder inflates one of three card layouts chosen by photosLimit, and
 * onBindViewHolder fills an OfferViewHolder from an OfferItem, then gives it the adapter's
 * listener. Each holder wires its click handlers once, in init. At click time it looks up its
 * current offer through offerItem, so a reused holder always acts on the row it now shows. Cart
 * and wishlist state comes from the DataManager singleton, both when icons are drawn in bind and
 * when they are clicked. Each holder's photos go through its own nested ImagesAdapter, which diffs
 * URL lists.
 */
package ua.com.eldera.shop.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Point
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.model.AdvertisedInfo
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.managers.DataManager
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.RatingView
import ua.com.eldera.shop.ui.widget.SectionVarDetailsView
import ua.com.eldera.shop.ui.widget.StatusView
import ua.com.eldera.shop.ui.widget.TagView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.hasSellersOffersInfo
import ua.com.eldera.shop.utils.exts.isCartAvailable
import ua.com.eldera.shop.utils.exts.isWishAvailable
import ua.com.eldera.shop.utils.exts.offerTitle
import ua.com.eldera.shop.utils.exts.throwUnexpected
import ua.com.eldera.shop.utils.exts.view.configurePhotosRecycler
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.recyclerViewOf
import ua.com.eldera.shop.utils.exts.view.resourcesOf
import ua.com.eldera.shop.utils.exts.view.setChipIcon
import ua.com.eldera.shop.utils.exts.view.setOnClickListenerDebounced

/**
 * Every OfferViewHolder gets the same listener this adapter was built with; it is copied into the
 * holder on each bind.
 */
open class OffersItemsAdapter(private val listener: OffersListener) : ItemsAdapter() {
    /**
     * onCartClick and onInfoClick have empty default bodies, so implementers only have to supply
     * the photo, wishlist and attach callbacks.
     */
    interface OffersListener {
        fun onPhotoClick(position: Int, offer: Offer, photoIndex: Int)
        fun onCartClick(position: Int, offer: Offer) {}
        fun onWishlistSelected(position: Int, wishlistId: Int, offer: Offer)
        fun onInfoClick() {}
        fun onOfferAttached(position: Int, offer: Offer)
    }

    /**
     * Read only in onCreateViewHolder, where 0, 1 and 2 pick the list, big-one and gallery layouts
     * and any other value goes to throwUnexpected; holders that already exist keep the layout they
     * were inflated with.
     */
    open var photosLimit = ConfigurationsManager.instance.goodsLayoutViewType
    /**
     * Read each time a photo page is bound, so a change affects pages bound afterwards.
     */
    open var photoSize = PhotoSize.MEDIUM

    /**
     * Only OfferItem rows are bound here; any other item type matches no branch and is left
     * untouched by this override. The listener is assigned after bind, but bind itself never calls
     * it, so the order does not matter for the callbacks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItems()[position]) {
            is AdapterItems.OfferItem -> (holder as OfferViewHolder).run {
                bind(item.offer, item.info)
                this.listener = this@OffersItemsAdapter.listener
            }
        }
    }

    /**
     * Offer rows get one of the three photosLimit layouts; every other view type is handed to the
     * base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.OFFER.ordinal -> when (photosLimit) {
            0 -> OfferViewHolder(parent.inflate(R.layout.item_section_offer_list))
            1 -> OfferViewHolder(parent.inflate(R.layout.item_section_offer_big_one))
            2 -> OfferViewHolder(parent.inflate(R.layout.item_section_offer_gallery))
            else -> throwUnexpected(photosLimit)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    /**
     * The absolute position can be NO_POSITION while an adapter update is still pending, so such
     * attaches are skipped; rows that are not OfferItem are skipped by the safe cast.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.absoluteAdapterPosition
            .takeIf { it != RecyclerView.NO_POSITION }
            ?.let { position ->
                (getItems()[position] as? AdapterItems.OfferItem)?.run {
                    listener.onOfferAttached(position, offer)
                }
            }
    }

    open inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        protected val layout: ConstraintLayout = itemView.findViewById(R.id.section_offer_cl_layout)
        private val tag: TagView = itemView.findViewById(R.id.section_offer_v_tag)
        private val firstLabel: ImageView = itemView.findViewById(R.id.section_offer_iv_label_first)
        private val secondLabel: ImageView = itemView.findViewById(R.id.section_offer_iv_label_second)

        protected val wishContainer: FrameLayout = itemView.findViewById(R.id.section_offer_fl_wish)
        protected val wishIcon: ImageView = itemView.findViewById(R.id.section_offer_iv_wish)

        private val title: TextView = itemView.findViewById(R.id.section_offer_tv_title)
        private val rating: RatingView = itemView.findViewById(R.id.section_offer_v_rating)

        private val price: PriceView = itemView.findViewById(R.id.section_offer_v_price)
        private val status: StatusView = itemView.findViewById(R.id.section_offer_v_status)

        private val bonus: TextView = itemView.findViewById(R.id.section_offer_tv_bonus)
        private val additionalPrice: TextView = itemView.findViewById(R.id.section_offer_tv_additional_price)
        private val sellersOffersInfo: TextView = itemView.findViewById(R.id.section_offer_tv_sellers_offers_info)

        private val varDetails: SectionVarDetailsView = itemView.findViewById(R.id.section_offer_v_var_details)

        private val advertise: LinearLayout = itemView.findViewById(R.id.section_offer_ll_advertise)
        private val advertiseText: TextView = itemView.findViewById(R.id.section_offer_tv_advertise)
        private val advertiseIcon: ImageView = itemView.findViewById(R.id.section_offer_iv_advertise)

        /**
         * These two are nullable because findViewById returns null when the inflated layout has no
         * cart views; every use goes through ?., so cart handling is then skipped.
         */
        protected val cartCard: MaterialCardView? = itemView.findViewById(R.id.section_offer_cv_cart)
        protected val cartIcon: ImageView? = itemView.findViewById(R.id.section_offer_iv_cart)

        /**
         * Stays null until onBindViewHolder assigns it, and every click handler calls it with ?.,
         * so clicks before the first bind do nothing.
         */
        var listener: OffersListener? = null
        private val launcher = PopupMenuHolder()

        /**
         * Resolved anew on every access from the current adapterPosition. It is null when the
         * holder has no position or the row is not an OfferItem, and the click handlers then do
         * nothing.
         */
        protected val offerItem get() = adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.run { getItems()[this] as? AdapterItems.OfferItem }
        /**
         * The cast holds because init always installs an ImagesAdapter; photosPager and indicator
         * are looked up with findViewById on each access rather than cached.
         */
        private val imagesAdapter: ImagesAdapter get() = photosPager.adapter as ImagesAdapter
        protected val photosPager: ViewPager2 get() = itemView.findViewById(R.id.section_offer_vp_photos)
        protected val indicator: TabLayout get() = itemView.findViewById(R.id.section_offer_tl_photos_indicator)
        protected val priceView: PriceView get() = price
        protected val titleView: TextView get() = title

        init {
            layout.setOnClickListenerDebounced {
                offerItem?.run { listener?.onPhotoClick(adapterPosition, offer, photosPager.currentItem) }
            }
            photosPager.run {
                adapter = ImagesAdapter()
                recyclerViewOf.configurePhotosRecycler()
            }
            // attach() keeps the indicator's tab count in step with the pager adapter, so
            // setImages in bind also updates the dots.
            TabLayoutMediator(indicator, photosPager) { tab, position -> configureTab(tab, position) }.attach()

            // The icon switches to the in-cart image, with the shake animation, only when the
            // offer is not yet in the cart. onCartClick is called either way, so the listener
            // decides what a click on an item already in the cart means.
            cartCard?.setOnClickListenerDebounced {
                offerItem?.run {
                    val offer = offer
                    if (!DataManager.getInstance().isOfferInCart(offer.id)) {
                        cartIcon?.run {
                            startAnimation(AnimationUtils.loadAnimation(this@OfferViewHolder.contextOf, R.anim.milkshake))
                            setImageResource(R.drawable.ic_cart_small_in)
                        }
                    }
                    listener?.onCartClick(adapterPosition, offer)
                }
            }

            // The menu is skipped when there is exactly one wishlist or the offer is already in a
            // wishlist. In both cases the first wishlist's id is sent; for example, with three
            // lists and the offer already saved, wishlists[0].id is passed and no menu is shown.
            wishIcon.setOnClickListenerDebounced {
                offerItem?.run {
                    val offer = offer
                    val wishlists = DataManager.getInstance().getWishlists()
                    if (wishlists.size == 1 || DataManager.getInstance().isOfferInWishlist(offer.id)) {
                        if (!DataManager.getInstance().isOfferInWishlist(offer.id)) {
                            wishIcon.run {
                                startAnimation(AnimationUtils.loadAnimation(this@OfferViewHolder.contextOf, R.anim.milkshake))
                                setImageResource(R.drawable.ic_wish_in)
                            }
                        }
                        listener?.onWishlistSelected(adapterPosition, wishlists[0].id, offer)
                    } else launcher.showPopup {
                        PopupMenu(contextOf, wishIcon).apply {
                            for (wishlist in wishlists) {
                                menu.add(0, wishlist.id, 0, wishlist.getFormattedTitle())
                            }

                            menu.add(1, -1, 0, resourcesOf.getString(R.string.wishlists_create_new))
                            setOnMenuItemClickListener { item ->
                                if (item.itemId != -1) wishIcon.run {
                                    startAnimation(AnimationUtils.loadAnimation(this@OfferViewHolder.contextOf, R.anim.milkshake))
                                    setImageResource(R.drawable.ic_wish_in)
                                }

                                listener?.onWishlistSelected(adapterPosition, item.itemId, offer)
                                true
                            }
                        }
                    }
                }
            }
        }

        /**
         * Because holders are reused, each section below sets visibility explicitly in both
         * directions so that nothing left over from the previous offer stays shown.
         */
        open fun bind(offer: Offer, info: AdvertisedInfo?) {
            // Hides the label when the entry at index is missing or its image URL is null or
            // empty, and loads the URL otherwise; with a single primary label, the first label
            // shows and the second hides.
            fun ImageView.showFrom(prop: List<Offer.Labels.Label>?, index: Int) {
                prop?.getOrNull(index)?.image.also { isVisible = !it.isNullOrEmpty() }?.let { url ->
                    loadImage(url)
                }
            }

            offer.run {
                (images?.takeIf { it.isNotEmpty() } ?: listOfNotNull(image)).also { photos ->
                    photosPager.recyclerViewOf.overScrollMode = if (photos.size == 1) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
                    imagesAdapter.setImages(photos)
                    indicator.isInvisible = photos.size <= 1
                    indicator.tabGravity = TabLayout.GRAVITY_CENTER
                }
                this@OfferViewHolder.tag.bindOffer(offer)

                firstLabel.showFrom(labels?.primary, 0)
                secondLabel.showFrom(labels?.primary, 1)

                this@OfferViewHolder.title.text = offerTitle
                this@OfferViewHolder.rating.setRatingData(rating, commentsCount)

                this@OfferViewHolder.price.setOffer(this)
                this@OfferViewHolder.status.bindOffer(this)

                // Builds the discount price and currency in red, then the plain title after a
                // space.
                if (additionalPrice == null) this@OfferViewHolder.additionalPrice.isGone = true
                else this@OfferViewHolder.additionalPrice.run {
                    isVisible = true
                    val additionalPriceText = SpannableBuilder()
                        .pushSpan(ForegroundColorSpan(ContextCompat.getColor(contextOf, R.color.red)))
                        .append(formatPrice(additionalPrice.discount.price))
                        .appendSpace()
                        .append(contextOf.getString(R.string.currency))
                        .popSpan()
                        .appendSpace()
                        .append(additionalPrice.title)
                        .build()
                    text = additionalPriceText
                }

                // A missing loyalty program counts as 0, which hides the bonus chip; its icon
                // depends on whether instant bonuses are allowed.
                val bonusAmount = programLoyalty?.amount ?: 0
                val bonusVisible = bonusAmount > 0
                this@OfferViewHolder.bonus.isVisible = bonusVisible
                if (bonusVisible) {
                    this@OfferViewHolder.bonus.text = bonusAmount.formatBonus(contextOf)
                    this@OfferViewHolder.bonus.setChipIcon(if (programLoyalty?.instantBonusesAllowed == true) R.drawable.ic_bonus_collected_instant else R.drawable.ic_bonus_collected)
                }

                // The !! below relies on hasSellersOffersInfo being true only when
                // sellersOffersInfo is non-null. otherOffersCount both chooses the plural form and
                // is passed as the last format argument, after the min and max prices.
                if (hasSellersOffersInfo) {
                    this@OfferViewHolder.sellersOffersInfo.isVisible = true
                    this@OfferViewHolder.sellersOffersInfo.text = with(this@OfferViewHolder.sellersOffersInfo.context.resources) {
                        sellersOffersInfo!!.run {
                            getQuantityString(R.plurals.sellers_offers_info, otherOffersCount, minPrice, maxPrice, otherOffersCount)
                        }
                    }
                } else this@OfferViewHolder.sellersOffersInfo.isGone = true

                varDetails.bindOffer(this)

                // The cart and wishlist controls use isInvisible rather than isGone, so the card
                // layout keeps their space when the action is unavailable.
                cartCard?.isInvisible = !isCartAvailable
                if (isCartAvailable) {
                    val cartIconRes = if (DataManager.getInstance().isOfferInCart(id)) R.drawable.ic_cart_small_in else R.drawable.ic_cart_small
                    cartIcon?.setImageResource(cartIconRes)
                }
                wishContainer.isInvisible = !isWishAvailable
                if (isWishAvailable) {
                    val wisIconRes = if (DataManager.getInstance().isOfferInWishlist(id)) R.drawable.ic_wish_in else R.drawable.ic_wish
                    wishIcon.setImageResource(wisIconRes)
                }
                // Without a token the advertising row is gone and its click listener is cleared.
                // With a token, the row shows only if popupTitle is non-empty, and the icon and
                // click handler are added only if popupText is non-empty.
                if (token.isNullOrEmpty()) {
                    advertise.isGone = true
                    advertise.setOnClickListener(null)
                } else {
                    advertise.isVisible = !info?.popupTitle.isNullOrEmpty()
                    advertiseText.text = info?.popupTitle
                    advertiseIcon.isVisible = !info?.popupText.isNullOrEmpty()
                    if (info?.popupText.isNullOrEmpty()) {
                        advertise.setOnClickListener(null)
                    } else {
                        advertise.setOnClickListener { onAdvertiseClick(this@OfferViewHolder, it) }
                    }
                }
            }
        }

        private fun configureTab(tab: TabLayout.Tab, position: Int) {
            // Indicator tabs need no setup
        }

        /**
         * Uses the holder's current listener, which is null before the first bind.
         */
        private fun onAdvertiseClick(holder: OfferViewHolder, view: View) {
            holder.listener?.onInfoClick()
        }

        /**
         * An inner class, so it reads the outer holder's layout, offerItem, listener and
         * photosPager, and the adapter's photoSize.
         */
        open inner class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder>() {
            private var images: List<String> = emptyList()

            /**
             * ViewPager2 requires its pages to fill the pager, hence MATCH_PARENT in both
             * directions.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagesAdapter.ImageViewHolder {
                return ImageViewHolder(LoadableImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setScaleType(ImageView.ScaleType.FIT_CENTER)
                })
            }

            override fun onBindViewHolder(holder: ImagesAdapter.ImageViewHolder, position: Int) {
                holder.bind(images[position])
            }

            override fun getItemCount(): Int = images.size

            /**
             * The diff is computed against the old list before images is replaced, so the
             * notifications sent by dispatchUpdatesTo match the new item count.
             */
            fun setImages(value: List<String>) {
                val result = DiffUtil.calculateDiff(OfferImageDiffCallback(images, value))
                this.images = value
                result.dispatchUpdatesTo(this)
            }

            open inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                /**
                 * The cast holds because onCreateViewHolder always creates a LoadableImageView.
                 */
                protected val image: LoadableImageView = itemView as LoadableImageView

                init {
                    image.setOnClickListenerWithPoint {
                        // Moves the touch point from image coordinates by one parent's offset to
                        // get a hotspot in the card; a touch at (10, 20) with the parent at left
                        // 16 and top 40 gives (26, 60).
                        val x = it.x.toFloat() + (image.parent as View).left
                        val y = it.y.toFloat() + (image.parent as View).top
                        // Show the card's press feedback at the touched point
                        layout.run {
                            drawableHotspotChanged(x, y)
                            // Pressing and at once releasing plays the card's press feedback from
                            // that hotspot.
                            isPressed = true
                            isPressed = false
                        }
                        // The photo index sent is the pager's current page.
                        offerItem?.run { listener?.onPhotoClick(this@OfferViewHolder.adapterPosition, offer, photosPager.currentItem) }
                    }
                }

                // Remembers the last touch-down point and passes it to the click action
                @SuppressLint("ClickableViewAccessibility")
                private fun View.setOnClickListenerWithPoint(action: (Point) -> Unit) = with(Point()) {
                    // Records only the ACTION_DOWN point and returns false, so the touch is not
                    // consumed and normal click handling still fires.
                    setOnTouchListener { _, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> set(event.x.toInt(), event.y.toInt())
                            else -> Unit
                        }
                        false
                    }
                    // The same Point object is reused for every touch, so the click action
                    // receives the most recent down position.
                    setOnClickListenerDebounced { action(this) }
                }

                fun bind(url: String) {
                    // The image is loaded at the adapter's current photoSize.
                    image.loadImageForSize(url, photoSize)
                }
            }
        }
    }
}
