/*
 * Lays out comparison offers as fixed-width cards that morph between an expanded state (progress
 * 0) and a collapsed state (progress 1), driven by offsets fed in from outside. updateOffsets
 * stores the offsets and pushes them to every holder ever created. It then records the progress as
 * lastProgress, so each holder compares the new progress with the previous one to pick a
 * transition. Holders attached later receive the stored offsets through a one-shot layout
 * listener. Measurements of the expanded title are shared by all holders and captured by whichever
 * holder first measures non-zero values. Clicks and popup menu actions are forwarded to
 * OfferListener.
 */
package ua.com.eldera.shop.screen.comparison

import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.repository.DataManager
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.ui.widget.PriceView
import ua.com.eldera.shop.ui.widget.RatingView
import ua.com.eldera.shop.ui.widget.TagView
import app.ui.views.PopupMenuHolder
import ua.com.eldera.shop.utils.exts.OfferExts
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.utils.exts.view.inflate

class ComparisonOffersAdapter(
    private val cardWidth: Float,
    private val maxOffset: Int,
    private val listener: OfferListener
) : RecyclerView.Adapter<ComparisonOffersAdapter.ViewHolder>() {

    /**
     * Title padding of the expanded layout, restored when progress returns to 0; it is assigned in
     * onOffsetChanged's measuring block before that method first reads it.
     */
    private lateinit var padding: Rect

    private var offersList: List<Offer> = mutableListOf()
    private var itemHeight = 0

    /**
     * Stays false until a measurement yields a non-zero item height and title top, so measuring is
     * retried on every offset change until then.
     */
    private var isTitleMeasured = false

    private var titleTop: Float = 0f
    private var titleLeft: Float = 0f
    private var priceWidth: Float = 0f

    /**
     * Latest offsets, replayed to holders created or attached afterwards; offsetX serves as the
     * collapse progress, 0 meaning expanded and 1 collapsed.
     */
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    /**
     * Every created holder is kept here and none is removed, so offset changes also reach detached
     * or recycled holders.
     */
    private val holders = ArrayList<ViewHolder>()
    /**
     * Previous progress, read by holders inside onOffsetChanged, so it must be updated only after
     * they have all run.
     */
    private var lastProgress = 0f

    fun setOffers(offers: List<Offer>) {
        this.offersList = offers
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = offersList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(offersList[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.inflate(R.layout.item_comparison_offer))
        .also { holders.add(it) }

    /**
     * Positioning relies on view widths that are zero before layout, so the current state is
     * applied after the next global layout; the listener then removes itself so it fires once.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemView.viewTreeObserver.isAlive) {
            holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (holder.itemView.viewTreeObserver.isAlive) {
                        holder.applyState(offsetX, offsetY)
                        holder.itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    fun updateOffsets(offsetX: Float, offsetY: Float) {
        this.offsetX = offsetX
        this.offsetY = offsetY
        holders.forEach { it.onOffsetChanged(offsetX, offsetY) }
        lastProgress = offsetX
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: LoadableImageView = itemView.findViewById(ViewIds.comparisonOfferImage)
        private val tagView: TagView = itemView.findViewById(ViewIds.comparisonOfferTag)
        private val menuButton: ImageView = itemView.findViewById(ViewIds.comparisonOfferMenu)
        private val titleView: TextView = itemView.findViewById(ViewIds.comparisonOfferTitle)
        private val ratingView: RatingView = itemView.findViewById(ViewIds.comparisonOfferRating)
        private val priceView: PriceView = itemView.findViewById(ViewIds.comparisonOfferPrice)
        private val contentLayout: RelativeLayout = itemView.findViewById(ViewIds.comparisonOfferContent)
        private val imageContainer: FrameLayout = itemView.findViewById(ViewIds.comparisonOfferImageLayout)
        private val titleLayout: RelativeLayout = itemView.findViewById(ViewIds.comparisonOfferTitleLayout)
        private val clickDebouncer = PopupMenuHolder()

        init {
            // Content width is fixed to cardWidth, and the current state is applied at once so a
            // holder created mid-collapse starts with its details hidden.
            contentLayout.layoutParams = FrameLayout.LayoutParams(cardWidth.toInt(), FrameLayout.LayoutParams.WRAP_CONTENT)
            applyState(offsetX, offsetY)
        }

        fun bind(offer: Offer) {
            imageView.loadImageForSize(offer.image, PhotoSize.SMALL)
            titleView.text = OfferExts.displayTitle(offer)
            priceView.setOffer(offer)
            ratingView.setRatingData(offer.rating, offer.commentsCount)
            tagView.bindOffer(offer)
            menuButton.setOnClickListener { showOfferMenu(offer, it) }
            itemView.setOnClickListener { onItemClick(offer, it) }
        }

        /**
         * Branches are tested in order against lastProgress. For example, 0 to 0.3 hides the
         * details, 0.3 to 0.6 matches no branch so only the image moves, 0.6 to 1 shows the
         * compact title, and 1 to 0.8 hides it again. A jump from 0 straight to 1 skips the second
         * branch because of its progress check.
         */
        fun onOffsetChanged(progress: Float, offsetY: Float) {
            // Layout values of the expanded card are captured once and reused when it expands again
            if (!isTitleMeasured) {
                // Both specs are 0, that is MeasureSpec.UNSPECIFIED, so the content reports its
                // natural height.
                contentLayout.measure(0, 0)
                itemHeight = contentLayout.measuredHeight
                titleTop = titleLayout.top.toFloat()
                titleLeft = titleLayout.left.toFloat()
                isTitleMeasured = itemHeight != 0 && titleTop != 0f
                padding = Rect(titleLayout.paddingLeft, titleLayout.paddingTop, titleLayout.paddingRight, titleLayout.paddingBottom)
            }

            when {
                progress == 0f -> {
                    titleLayout.layoutParams.width = imageContainer.width
                    titleLayout.requestLayout()
                    titleLayout.visibility = View.VISIBLE
                    titleLayout.y = titleTop
                    titleLayout.x = titleLeft
                    titleLayout.setPadding(padding.left, padding.top, padding.right, padding.bottom)
                    tagView.visibility = View.VISIBLE
                    ratingView.visibility = View.VISIBLE
                    menuButton.visibility = View.VISIBLE
                    priceView.showOldPrice()
                }
                lastProgress == 0f && progress != 1f -> {
                    titleLayout.visibility = View.INVISIBLE
                    tagView.visibility = View.INVISIBLE
                    ratingView.visibility = View.INVISIBLE
                    menuButton.visibility = View.INVISIBLE
                    menuButton.visibility = View.GONE
                    priceView.hideOldPrice()
                }
                progress == 1f && lastProgress != progress -> {
                    // maxOffset / 7 is integer division; with itemHeight 600 and maxOffset 350
                    // this gives 600 - 350 + 50 = 300.
                    val topDelta = (itemHeight - maxOffset + maxOffset / 7).toFloat()
                    titleLayout.y = topDelta
                    // The expression reduces to half the image width times progress, and that half
                    // is an integer division; a 201 px image at progress 1 gives x = 100.
                    titleLayout.x = (cardWidth / 2 - (cardWidth / 2 - imageView.width / 2)) * progress
                    titleLayout.layoutParams.width = cardWidth.toInt() / 2
                    titleLayout.requestLayout()
                    titleLayout.setPadding(0, 0, 0, 0)
                    titleLayout.visibility = View.VISIBLE
                    tagView.visibility = View.INVISIBLE
                    ratingView.visibility = View.INVISIBLE
                    menuButton.visibility = View.GONE
                    priceView.hideOldPrice()
                }
                lastProgress == 1f && progress != lastProgress -> {
                    titleLayout.visibility = View.INVISIBLE
                }
            }
            animateImage(progress, offsetY)
        }

        /**
         * Sets the state directly from the progress alone, without the lastProgress transitions;
         * in the progress 0 case only the old price is restored.
         */
        fun applyState(progress: Float, offsetY: Float) {
            if (progress != 0f) {
                tagView.visibility = View.INVISIBLE
                ratingView.visibility = View.INVISIBLE
                menuButton.visibility = View.GONE
                titleLayout.visibility = View.INVISIBLE
                priceView.hideOldPrice()
            } else {
                priceView.showOldPrice()
            }
            if (progress == 1f) {
                titleLayout.y = (itemHeight - maxOffset + maxOffset / 7).toFloat()
                titleLayout.x = (cardWidth / 2 - (cardWidth / 2 - imageView.width / 2)) * progress
                titleLayout.layoutParams.width = cardWidth.toInt() / 2
                titleLayout.requestLayout()
                titleLayout.setPadding(0, 0, 0, 0)
                titleLayout.visibility = View.VISIBLE
                priceView.hideOldPrice()
                animateImage(progress, offsetY)
            }
        }

        // Moves and shrinks the image and the price while the card collapses
        private fun animateImage(progress: Float, offsetY: Float) {
            // With offsetY 0.5, maxOffset 350 and itemHeight 700 this is 0.5 - 0.5 * 0.5 / 2 =
            // 0.375, which also drives the image scale of 1 - 0.375 = 0.625.
            val localOffset = offsetY - maxOffset.toFloat() / itemHeight * offsetY / 2f
            val imageTop = itemHeight * localOffset
            // The subtracted term is height * localOffset; with itemHeight 700, localOffset 0.375,
            // a 300 px container and progress 1 this gives 262.5 - 112.5 + 150 = 300.
            imageContainer.y = imageTop - (imageContainer.height.toFloat() - imageContainer.height.toFloat() * (1f - localOffset)) + imageContainer.height * progress / 2
            imageContainer.x = (-cardWidth / 2 + 16) * localOffset
            imageView.scaleX = 1f - localOffset
            imageView.scaleY = 1f - localOffset
            // A price wider than half the card minus 24 px is shrunk as well; at progress 1 the
            // scale is 1 - 1/3.6 ≈ 0.72.
            if (priceView.width > (cardWidth - 24) / 2) {
                priceWidth = if (priceWidth == 0f) priceView.width.toFloat() else priceWidth
                val scaleProgress = (1f - progress / 3.6f)
                priceView.x = cardWidth / 2 * progress * scaleProgress
                priceView.scaleX = scaleProgress
                priceView.scaleY = scaleProgress
            } else {
                // A narrower price keeps full size and sits 4 px left of the compact title's x.
                priceView.x = (cardWidth / 2 - (cardWidth / 2 - imageView.width / 2) - 4) * progress
            }
        }

        private fun showOfferMenu(offer: Offer, view: View) {
            // The menu is reported open before the popup is built; the lambda creates the popup
            // and returns it to PopupMenuHolder.
            listener.onMenuOpenChanged(true)
            clickDebouncer.showPopup {
                val popup = PopupMenu(contextOf(), menuButton)
                popup.menu?.apply {
                    if (OfferExts.isBuyable(offer)) {
                        if (DataManager.getInstance().isOfferInCart(offer.id)) {
                            // String resource ids serve as both item id and title, and
                            // onMenuItemClick matches on them; the order values 0, 1 and 2 keep
                            // cart, wishlist and remove in that order.
                            add(0, R.string.carousel_in_cart, 0, R.string.carousel_in_cart)
                        } else {
                            add(0, R.string.common_add_to_cart, 0, R.string.common_add_to_cart)
                        }
                    }
                    if (OfferExts.isWishlistable(offer)) {
                        if (DataManager.getInstance().isInWishlists(offer.id)) {
                            add(0, R.string.carousel_in_wishlist, 1, R.string.carousel_in_wishlist)
                        } else {
                            add(0, R.string.common_add_to_wishlist, 1, R.string.common_add_to_wishlist)
                        }
                    }
                    // The remove entry is added for every offer, whereas the cart and wishlist
                    // entries depend on the offer's capabilities.
                    add(0, R.string.comparison_name_remove_offer, 2, R.string.comparison_name_remove_offer)
                }
                popup.setOnMenuItemClickListener { onMenuItemClick(offer, it) }
                popup.setOnDismissListener { onMenuDismiss(it) }
                popup
            }
        }

        private fun onItemClick(offer: Offer, view: View) {
            // adapterPosition is read at click time, so the reported position follows later
            // changes to the list.
            listener.onOfferClick(offer, adapterPosition)
        }

        private fun onMenuItemClick(offer: Offer, item: MenuItem): Boolean {
            // Dismissal also reports false, so the listener may receive false twice for a single
            // selection.
            listener.onMenuOpenChanged(false)
            when (item.itemId) {
                // Both titles route to onAddToCart, so an offer already in the cart triggers the
                // same callback.
                R.string.common_add_to_cart, R.string.carousel_in_cart -> {
                    listener.onAddToCart(offer)
                    AnalyticsManager.getInstance().trackAddToCart(offer, adapterPosition, "Compare")
                }
                R.string.common_add_to_wishlist, R.string.carousel_in_wishlist -> {
                    listener.onAddToWishlist(offer)
                    AnalyticsManager.getInstance().trackAddToWishlist(offer)
                }
                R.string.comparison_name_remove_offer -> {
                    // Analytics is sent before onRemoveClick, while adapterPosition is read before
                    // the listener acts on the removal.
                    AnalyticsManager.getInstance().trackRemove(offer, adapterPosition, "Compare")
                    listener.onRemoveClick(offer, adapterPosition)
                }
                else -> return false
            }
            return true
        }

        private fun onMenuDismiss(popupMenu: PopupMenu) {
            listener.onMenuOpenChanged(false)
        }
    }

    /**
     * Callbacks the hosting screen implements; positions come from adapterPosition at the moment
     * of the action.
     */
    interface OfferListener {
        fun onOfferClick(offer: Offer, position: Int)
        fun onRemoveClick(offer: Offer, position: Int)
        fun onAddToWishlist(offer: Offer)
        fun onMenuOpenChanged(opened: Boolean)
        fun onAddToCart(offer: Offer)
    }
}
