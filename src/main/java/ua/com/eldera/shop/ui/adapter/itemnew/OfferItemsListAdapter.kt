/*
 * Shows shop offers as cards, each with a swipeable photo pager, promo labels, price, bonus,
 * sellers summary and cart and wishlist buttons. The outer adapter builds an OfferViewHolder for
 * each of three card layouts and binds only rows whose item is an OfferItem. Each holder wires its
 * click handlers once in init; they read the current item and DataManager state when tapped and
 * pass the action to the listener along with the adapter position. A nested ImagesAdapter fills
 * the ViewPager2 from the offer's image URLs, and taps on a page go to the same offer-click
 * callback. bind refreshes texts, visibility and icons from the offer and from DataManager's cart
 * and wishlist state.
 */
package ua.com.eldera.shop.ui.adapter.itemnew

import android.annotation.SuppressLint
import android.graphics.Point
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.adapter.OfferImageDiffCallback
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.RatingView
import ua.com.eldera.shop.ui.widget.SectionVarDetailsView
import ua.com.eldera.shop.ui.widget.StatusView
import ua.com.eldera.shop.ui.widget.TagView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.utils.exts.canAddToCart
import ua.com.eldera.shop.utils.exts.canAddToWishlist
import ua.com.eldera.shop.utils.exts.displayTitle
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.hasSellersOffers
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.utils.exts.toBonusText
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.innerRecyclerView
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.onClick
import ua.com.eldera.shop.utils.exts.view.res
import ua.com.eldera.shop.utils.exts.view.setIcon
import ua.com.eldera.shop.utils.exts.view.setUpPagerScrolling

open class OfferItemsListAdapter<L : OfferItemsListAdapter.OfferActionListener> @Inject constructor() : ItemsListAdapter() {

    /**
     * Injected after construction; read both in bind and inside click handlers, so the cart and
     * wishlist checks use the state at the moment of the tap.
     */
    @Inject protected lateinit var dataManager: DataManager

    /**
     * Passed to loadImageForSize for every photo page; subclasses can override it to load a
     * different size.
     */
    open val photoSize: PhotoSize = PhotoSize.MEDIUM

    /**
     * Subclasses override this to give the callback target. The base getter throws
     * NullPointerException when read, so the click handlers that read it need an overriding
     * subclass.
     */
    open val listener: L? get() = throw NullPointerException()

    /**
     * Rows whose item is not an OfferItem are left unbound. The holder cast is unchecked because
     * onCreateViewHolder always returns an OfferViewHolder.
     */
    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        val model = getItem(position)
        val offerItem = model as? OfferItem
        offerItem?.let { (holder as OfferViewHolder<OfferItem>).bind(it) }
    }

    /**
     * The view type is itself a layout resource id and is inflated directly; any id outside the
     * three card layouts goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> = OfferViewHolder<OfferItem>(
        when (viewType) {
            R.layout.item_section_offer_big_one,
            R.layout.item_section_offer_gallery,
            R.layout.item_section_offer_list -> parent.inflate(viewType)
            else -> viewType.throwUnknownViewType()
        }
    )

    /**
     * Holds every view of one offer card. It looks views up once, except the pager and its
     * indicator, which are looked up again on each access.
     */
    open inner class OfferViewHolder<T : OfferItem> constructor(itemView: View) : InnerItemViewHolder<T>(itemView) {

        // Root of the card: it takes the card click and also shows the pressed ripple when a photo
        // page is tapped.
        protected val layout: ConstraintLayout = itemView.findViewById(R.id.section_offer_cl_layout)

        private val tagView: TagView = itemView.findViewById(R.id.section_offer_v_tag)

        private val labelFirst: ImageView = itemView.findViewById(R.id.section_offer_iv_label_first)
        private val labelSecond: ImageView = itemView.findViewById(R.id.section_offer_iv_label_second)

        private val wishFrame: FrameLayout = itemView.findViewById(R.id.section_offer_fl_wish)
        protected val wishImage: ImageView = itemView.findViewById(R.id.section_offer_iv_wish)

        private val title: TextView = itemView.findViewById(R.id.section_offer_tv_title)

        private val rating: RatingView = itemView.findViewById(R.id.section_offer_v_rating)

        protected val price: PriceView = itemView.findViewById(R.id.section_offer_v_price)

        private val status: StatusView = itemView.findViewById(R.id.section_offer_v_status)
        private val bonus: TextView = itemView.findViewById(R.id.section_offer_tv_bonus)
        private val additionalPrice: TextView = itemView.findViewById(R.id.section_offer_tv_additional_price)
        private val sellersInfo: TextView = itemView.findViewById(R.id.section_offer_tv_sellers_offers_info)

        private val varDetails: SectionVarDetailsView = itemView.findViewById(R.id.section_offer_v_var_details)

        // Nullable because findViewById returns null when the inflated layout lacks these ids;
        // every use goes through a safe call.
        private val cartCard: MaterialCardView? = itemView.findViewById(R.id.section_offer_cv_cart)
        protected val cartImage: ImageView? = itemView.findViewById(R.id.section_offer_iv_cart)

        protected val photos: ViewPager2 get() = itemView.findViewById(R.id.section_offer_vp_photos)
        protected val photosIndicator: TabLayout get() = itemView.findViewById(R.id.section_offer_tl_photos_indicator)

        // The wishlist popup is created through this holder's showPopup rather than being shown
        // directly.
        private val clickDebouncer = PopupMenuHolder()

        init {
            // Sends the visible photo page index so the receiver knows which image was on screen.
            layout.onClick {
                item?.let { item ->
                    listener?.onOfferClicked(bindingAdapterPosition, item.offer, photos.currentItem)
                }
            }

            // Each holder gets its own ImagesAdapter once; bind reaches it later through
            // imagesAdapter(). The mediator's empty configure block leaves one blank tab per page,
            // used as a page indicator.
            with(photos) {
                adapter = ImagesAdapter()
                innerRecyclerView().setUpPagerScrolling()
                TabLayoutMediator(photosIndicator, photos) { _, _ -> }.attach()
            }

            // If the offer is not yet in the cart, the icon shakes and switches to the in-cart
            // state before the listener runs. The listener is called in both cases.
            cartCard?.onClick {
                item?.let { item ->
                    val offer = item.offer
                    if (!dataManager.isOfferInCart(offer.id)) {
                        cartImage?.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.milkshake))
                        cartImage?.setImageResource(R.drawable.ic_cart_small_in)
                    }
                    listener?.onAddToCart(bindingAdapterPosition, offer)
                }
            }

            wishImage.onClick {
                item?.let { item ->
                    val offer = item.offer
                    val wishlists = dataManager.getWishlistsCopy()
                    // A popup is shown only when the user has other than exactly one wishlist and
                    // the offer is in none of them. Otherwise the first wishlist's id is used
                    // directly.
                    if (wishlists.size != 1 && !dataManager.isInWishlists(offer.id)) {
                        clickDebouncer.showPopup {
                            PopupMenu(ctx, wishImage).apply {
                                // Group 0 lists each wishlist under its own id; group 1 adds a
                                // create-new entry with id -1. For example, three wishlists give
                                // four entries, and picking the second sends that wishlist's id.
                                wishlists.forEach { wishlist -> menu.add(0, wishlist.id, 0, wishlist.formattedTitle) }
                                menu.add(1, -1, 0, res.getString(R.string.wishlists_create_new))
                                setOnMenuItemClickListener {
                                    // The create-new entry (-1) skips the icon change, because
                                    // nothing has been added yet; the listener still receives -1.
                                    if (it.itemId != -1) {
                                        wishImage.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.milkshake))
                                        wishImage.setImageResource(R.drawable.ic_wish_in)
                                    }
                                    listener?.onAddToWishlist(bindingAdapterPosition, it.itemId, offer)
                                    true
                                }
                            }
                        }
                    } else {
                        if (!dataManager.isInWishlists(offer.id)) {
                            wishImage.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.milkshake))
                            wishImage.setImageResource(R.drawable.ic_wish_in)
                        }
                        listener?.onAddToWishlist(bindingAdapterPosition, wishlists[0].id, offer)
                    }
                }
            }
        }

        // Feeds the photo pager with one page per image URL.
        open inner class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder>() {

            private var urls = emptyList<String>()

            /**
             * The diff is computed against the old list before the field is replaced. Updates are
             * dispatched afterwards so that rebinds read the new URLs.
             */
            fun setImages(value: List<String>) {
                val result = DiffUtil.calculateDiff(OfferImageDiffCallback(urls, value))
                urls = value
                result.dispatchUpdatesTo(this)
            }

            override fun getItemCount(): Int = urls.size

            /**
             * Each page is a LoadableImageView filling the pager and fit-centred, so images of any
             * aspect ratio stay whole.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.context.let {
                ImageViewHolder(LoadableImageView(it).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                })
            }

            override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
                holder.bind(urls[position])
            }

            open inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

                protected val image = itemView as LoadableImageView

                init {
                    // Moves the touch point into the card's coordinates by adding the offsets of
                    // the image's parent. A touch at (20, 30) under a parent at left 8, top 12
                    // puts the ripple hotspot at (28, 42). The card is then pressed and released
                    // to flash the ripple.
                    image.setOnClickListenerWithPoint { point ->
                        val positionInList = bindingAdapterPosition
                        (image.parent as View).also {
                            val locationX = point.x.toFloat() + it.left
                            val locationY = point.y.toFloat() + it.top
                            layout.drawableHotspotChanged(locationX, locationY)
                            layout.isPressed = true
                            layout.isPressed = false
                        }
                        item?.let { listener?.onOfferClicked(positionInList, it.offer, photos.currentItem) }
                    }
                }

                // Remembers the last touch-down position so the click can report where it happened
                @SuppressLint("ClickableViewAccessibility")
                private fun View.setOnClickListenerWithPoint(action: (Point) -> Unit) {
                    // A single Point per view, overwritten on each touch-down, so a click reports
                    // where its latest press began.
                    val point = Point()
                    setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            point.set(event.x.toInt(), event.y.toInt())
                        }
                        // Returning false leaves the event unconsumed, so the normal click
                        // handling below still fires.
                        false
                    }
                    onClick { action(point) }
                }

                fun bind(url: String) {
                    image.loadImageForSize(url, photoSize)
                }
            }
        }

        open fun bind(item: T) {
            val offer = item.offer
            // A null or empty image list falls back to the single main image, so the pager always
            // gets at least one URL.
            val images = offer.images?.takeIf { it.isNotEmpty() } ?: listOf(offer.image)

            with(photos.innerRecyclerView()) {
                // With one image, over-scroll is turned off so that swiping gives no bounce
                // effect.
                overScrollMode = if (images.size == 1) View.OVER_SCROLL_NEVER else View.OVER_SCROLL_ALWAYS
            }
            imagesAdapter().setImages(images)

            photosIndicator.apply {
                // INVISIBLE rather than GONE keeps the indicator's space, so cards line up whether
                // they have one photo or several.
                visibility = if (images.size <= 1) View.INVISIBLE else View.VISIBLE
                tabGravity = TabLayout.GRAVITY_CENTER
            }

            tagView.bindOffer(offer)

            // Shows the first two primary labels. A missing label or empty URL hides the slot;
            // loading runs only for a non-null URL.
            offer.labels?.primary?.getOrNull(0)?.image.let {
                labelFirst.apply {
                    visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                    it?.let { url -> loadImage(url) }
                }
            }
            offer.labels?.primary?.getOrNull(1)?.image.let {
                labelSecond.apply {
                    visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
                    it?.let { url -> loadImage(url) }
                }
            }

            title.text = offer.displayTitle()

            rating.setRatingData(offer.rating, offer.commentsCount)

            price.setOffer(offer)

            status.bindOffer(offer)

            // When an additional price is present, the discounted amount and currency are drawn in
            // red, followed by the price's title in the default colour.
            if (offer.additionalPrice == null) {
                additionalPrice.visibility = View.GONE
            } else {
                with(additionalPrice) {
                    visibility = View.VISIBLE
                    text = SpannableBuilder()
                        .pushSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.red)))
                        .append(offer.additionalPrice.discount.price.formatPrice())
                        .appendSpace()
                        .append(ctx.getString(R.string.currency))
                        .popSpan()
                        .appendSpace()
                        .append(offer.additionalPrice.title)
                        .build()
                }
            }

            // A missing loyalty program counts as zero and hides the bonus line. The icon depends
            // on whether instant bonuses are allowed.
            val amount = offer.programLoyalty?.amount ?: 0
            if (amount > 0) {
                with(bonus) {
                    visibility = View.VISIBLE
                    text = amount.toBonusText(ctx)
                    val iconDrawable = if (offer.programLoyalty?.instantBonusesAllowed == true) {
                        R.drawable.ic_bonus_collected_instant
                    } else {
                        R.drawable.ic_bonus_collected
                    }
                    setIcon(iconDrawable)
                }
            } else {
                bonus.visibility = View.GONE
            }

            if (offer.hasSellersOffers()) {
                sellersInfo.apply {
                    visibility = View.VISIBLE
                    // The plural form is chosen by the count of other offers. The format arguments
                    // are minimum price, maximum price, then that count.
                    text = context.resources.getQuantityString(
                        R.plurals.sellers_offers_info,
                        offer.sellersOffersInfo!!.otherOffersCount,
                        offer.sellersOffersInfo.minPrice,
                        offer.sellersOffersInfo.maxPrice,
                        offer.sellersOffersInfo.otherOffersCount
                    )
                }
            } else {
                sellersInfo.visibility = View.GONE
            }

            varDetails.bindOffer(offer)

            // INVISIBLE keeps the button's space. The icon is refreshed only when the button can
            // be used, showing whether the offer is already in the cart.
            cartCard?.also { it.visibility = if (offer.canAddToCart()) View.VISIBLE else View.INVISIBLE }
            if (offer.canAddToCart()) {
                val iconDrawable = if (dataManager.isOfferInCart(offer.id)) R.drawable.ic_cart_small_in else R.drawable.ic_cart_small
                cartImage?.setImageResource(iconDrawable)
            }

            // Same pattern as the cart: the space is kept, and the icon reflects DataManager's
            // wishlist membership.
            wishFrame.visibility = if (offer.canAddToWishlist()) View.VISIBLE else View.INVISIBLE
            if (offer.canAddToWishlist()) {
                val iconDrawable = if (dataManager.isInWishlists(offer.id)) R.drawable.ic_wish_in else R.drawable.ic_wish
                wishImage.setImageResource(iconDrawable)
            }
        }

        // Safe only because init always installs an ImagesAdapter on this pager.
        private fun imagesAdapter() = photos.adapter as ImagesAdapter
    }

    /**
     * Every position passed in is a holder's bindingAdapterPosition, which RecyclerView reports as
     * NO_POSITION once the holder is no longer bound.
     */
    interface OfferActionListener {

        fun onOfferClicked(position: Int, offer: Offer, photoPosition: Int)

        /**
         * selectedWishlistId is -1 when the user chose to create a new wishlist from the popup.
         */
        fun onAddToWishlist(position: Int, selectedWishlistId: Int, offer: Offer)

        fun onAddToCart(position: Int, offer: Offer)
    }
}
