/*
 * Renders a seller-reviews list with two kinds of row: an order that already has a review (header,
 * photo strip, vote title, comment, ratings and replies) and an order card with a button to leave
 * a review. The layout resource id is the view type, and each holder turns clicks into ListEvent
 * objects passed to the one listener given to the constructor. Binding casts the holder to the
 * class made for that layout, so an item's type must match the view type chosen for it. Both
 * holders cap their photo strip at the number of thumbnails that fit across the screen and add a
 * counter item for the rest.
 */
package ua.com.eldera.shop.ui.comments.tab_seller_reviews

import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.CardWithButtonBinding
import app.ui.binding.SellerReviewsBinding
import app.ui.listeners.ClickableSpanTouchListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Vote
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ListItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.orders.OrdersAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.getColor
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.parseHtml
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.resources
import app.ui.ext.setDrawableWithSize
import app.ui.ext.setStartDrawableRes

class SellerReviewsAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type is inflated directly as a layout id; types other than the two review
        // layouts go to the base adapter.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.seller_reviews -> SellerOrderReviewHolder(view)
            R.layout.leave_review -> LeaveReviewHolder(view)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The casts hold only if the view type given for the item matches its class; any other
        // item type falls through and nothing is bound here.
        when (val item = getItem(position)) {
            is LeaveReviewItem -> (holder as LeaveReviewHolder).bindReview(item)
            is ReviewItem -> (holder as SellerOrderReviewHolder).bindReview(item)
        }
    }

    inner class SellerOrderReviewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = SellerReviewsBinding.bind(itemView)

        /**
         * Reads the ReplyItemsAdapter installed in init; the cast throws if something else
         * replaces binding.list's adapter.
         */
        private val replyAdapter: ReplyItemsAdapter
            get() = binding.list.adapter as ReplyItemsAdapter

        /**
         * One thumbnail slot is padding plus spacing on both sides. For example, a 1080 px screen
         * with 64 px of margins in total, 100 px padding and 8 px spacing gives 1016 / 116 = 8
         * slots, because integer division floors. Margins are read once, when the holder is built,
         * and a missing MarginLayoutParams counts as 0.
         */
        private val itemPadding = resources.getDimensionPixelOffset(R.dimen.list_image_padding)
        private val itemSpacing = resources.getDimensionPixelOffset(R.dimen.list_image_margin)
        /**
         * Size applied to the vote icon in bindReview.
         */
        private val iconSize = context.resources.getDimensionPixelSize(R.dimen.custom_dialog_icon_size)

        // Number of photo thumbnails that fit into one row of the header
        private val maxImages: Int =
            (getScreenWidth(context) -
                    ((binding.header.root.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                    ((binding.header.root.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) -
                    ((binding.header.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                    ((binding.header.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)) /
                    (itemPadding + 2 * itemSpacing)

        init {
            with(binding.footer) {
                // The touch listener and LinkMovementMethod let links in the HTML comment respond
                // to taps, while a long press sends the whole comment text.
                setOnTouchListener(ClickableSpanTouchListener())
                movementMethod = LinkMovementMethod.getInstance()
                setOnLongClickListener { handleCommentLongClick(it) }
            }

            binding.header.root.setOnClickListener {
                handleOrderClick()
            }

            binding.header.recyclerView.run {
                // The strip is made non-focusable and non-scrolling so it stays a static preview
                // inside the clickable header; this adapter is replaced on every bind.
                isFocusable = false
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@SellerOrderReviewHolder.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = OrdersAdapter()
            }

            binding.list.run {
                layoutManager = LinearLayoutManager(this@SellerOrderReviewHolder.context)
                adapter = ReplyItemsAdapter(
                    object : ReplyItemsAdapter.ReplyListener {
                        // Reply long presses and link taps go out as the same event types the
                        // footer uses, so the listener handles both in one way.
                        override fun onTextLongClick(reply: String) = listener.onItemEvent(OnCommentLongClick(reply))

                        override fun onLinkClick(url: String) = listener.onItemEvent(OnLinkClick(url))
                    }
                )
            }
        }

        /**
         * Sends the text shown in the footer, which is the parsed HTML and not the raw markup, and
         * only when the bound review has a non-null comment. It returns true even when nothing is
         * sent, so the long press is always consumed.
         */
        private fun handleCommentLongClick(view: View): Boolean {
            (view as? TextView)?.text?.toString()?.let { comment ->
                (item as ReviewItem?)?.sellerOrderReview?.review?.takeIf { it.comment != null }?.let {
                    listener.onItemEvent(OnCommentLongClick(comment))
                }
            }
            return true
        }

        /**
         * item is null until the holder is bound, and no event is sent when the review has no
         * order.
         */
        private fun handleOrderClick() = (item as ReviewItem?)?.sellerOrderReview?.order?.let {
            listener.onItemEvent(OnOrderClick(it))
        }

        fun bindReview(listItem: ReviewItem) = with(binding) {
            header.primaryText.text = context.getString(R.string.reviews_order_number, listItem.sellerOrderReview.order?.id.formatInteger())
            header.secondaryText.text = listItem.sellerOrderReview.order?.created?.formatDate()

            // Used only to choose visibility. The span below reads the same title again, so the
            // bold part is empty whenever the row is hidden.
            val seller = listItem.sellerOrderReview.seller?.title.orEmpty()
            header.tertiaryText.text =
                SpannedTextBuilder()
                    .appendString(context.getString(R.string.reviews_seller))
                    .appendColon()
                    .appendSpace()
                    .pushSpan(StyleSpan(Typeface.BOLD))
                    .appendString(listItem.sellerOrderReview.seller?.title.orEmpty())
                    .build()
            header.tertiaryText.isVisible = seller.isNotEmpty()

            val images = listItem.sellerOrderReview.offers?.mapNotNull { it.image }.orEmpty()
            // This takes the smaller of maxImages and the image count. With 8 slots and 11 images,
            // 8 thumbnails show and a counter of 3 is appended. With 5 images, all 5 show and
            // there is no counter. Offers without an image are dropped first.
            val photosToShow = if (maxImages < images.size) maxImages else images.size
            val counter = images.size - photosToShow
            val photosList = mutableListOf<ListItem>()
                .apply {
                    addAll(images.take(photosToShow).map { PhotoListItem.ImageItem(it) })
                    if (counter > 0) {
                        add(PhotoListItem.CounterItem(counter))
                    }
                }.toList()

            // A new adapter is created on each bind, and suppressLayout then freezes the strip so
            // it cannot be scrolled or laid out again by itself.
            header.recyclerView.adapter = OrdersAdapter().apply { submitList(photosList) }
            header.recyclerView.suppressLayout(true)

            val review = listItem.sellerOrderReview.review
            subtitle.text = review?.getCreatedAt()?.formatDate()

            // An unknown or missing vote clears the title: grey text, no start drawable (resource
            // 0) and empty text. This resets any vote left from the previous row that used this
            // holder.
            val vote = Vote.getByValue(review?.vote.orEmpty())
            if (vote == null) {
                title.setTextColor(getColor(context, R.color.rz_grey_text))
                title.setStartDrawableRes(0)
                title.text = ""
            } else {
                title.setTextColor(getColor(context, vote.titleColorResId))
                title.setText(vote.titleResId)
                title.setDrawableWithSize(vote.iconResId, iconSize)
            }

            footer.text = review?.comment?.parseHtml()
            // The footer is hidden when the comment is null or empty, so a blank comment takes no
            // space.
            footer.isVisible = !review?.comment.isNullOrEmpty()

            // Ratings are cleared before being set because the holder is reused between rows.
            ratings.clear()
            ratings.setRatings(review?.ratings.orEmpty())

            // With no replies an empty list is submitted, which clears replies from an earlier
            // binding.
            replyAdapter.submitList(review?.replies?.map { ReplyItem(it) }.orEmpty())
        }
    }

    /**
     * A card for an order, with a button to start a review; it shares the header and photo-strip
     * logic with SellerOrderReviewHolder.
     */
    private inner class LeaveReviewHolder(itemView: View) : ItemsListAdapter.InnerItemViewHolder(itemView) {
        private val binding = CardWithButtonBinding.bind(itemView)
        private val itemPadding = resources.getDimensionPixelOffset(R.dimen.list_image_padding)
        private val itemSpacing = resources.getDimensionPixelOffset(R.dimen.list_image_margin)

        // Number of photo thumbnails that fit into one row of the card
        private val maxImages: Int = (getScreenWidth(context) -
                ((binding.contentBinding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                ((binding.contentBinding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0) -
                ((binding.contentBinding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                ((binding.contentBinding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)) /
                (itemPadding + 2 * itemSpacing)

        init {
            binding.contentBinding.root.setOnClickListener { handleOrderClick() }
            binding.actionButton.setOnClickListener { handleLeaveReviewClick() }

            // No adapter is set here; bindReview installs a new one each time.
            binding.contentBinding.recyclerView.run {
                isFocusable = false
                setHasFixedSize(true)
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(this@LeaveReviewHolder.context, LinearLayoutManager.HORIZONTAL, false)
            }
        }

        /**
         * The order event carries the whole Order, but the leave-review event below carries only
         * its id. Neither is sent when the order is null.
         */
        private fun handleOrderClick() = (item as LeaveReviewItem?)?.sellerOrderReview?.order?.let { listener.onItemEvent(OnOrderClick(it)) }
        private fun handleLeaveReviewClick() =
            (item as LeaveReviewItem?)?.sellerOrderReview?.order?.let { listener.onItemEvent(OnLeaveReviewClick(it.id)) }

        fun bindReview(listItem: LeaveReviewItem) = with(binding) {
            contentBinding.primaryText.text =
                context.getString(R.string.reviews_order_number, listItem.sellerOrderReview.order?.id.formatInteger())
            contentBinding.secondaryText.text = listItem.sellerOrderReview.order?.created?.formatDate()

            val seller = listItem.sellerOrderReview.seller?.title.orEmpty()
            contentBinding.tertiaryText.text =
                SpannedTextBuilder()
                    .appendString(context.getString(R.string.reviews_seller))
                    .appendColon()
                    .appendSpace()
                    .pushSpan(StyleSpan(Typeface.BOLD))
                    .appendString(listItem.sellerOrderReview.seller?.title.orEmpty())
                    .build()
            contentBinding.tertiaryText.isVisible = seller.isNotEmpty()

            // The button shows only when showFeedback is set, so the card can appear without any
            // way to leave a review.
            actionButton.isVisible = listItem.sellerOrderReview.showFeedback

            val images = listItem.sellerOrderReview.offers?.mapNotNull { it.image }.orEmpty()
            // Same capping as the review header: for example, 8 slots and 9 images give 8
            // thumbnails plus a counter of 1.
            val photosToShow = if (maxImages < images.size) maxImages else images.size
            val counter = images.size - photosToShow
            val photosList = mutableListOf<ListItem>()
                .apply {
                    addAll(images.take(photosToShow).map { PhotoListItem.ImageItem(it) })
                    if (counter > 0) {
                        add(PhotoListItem.CounterItem(counter))
                    }
                }.toList()

            contentBinding.recyclerView.adapter = OrdersAdapter().apply { submitList(photosList) }
            contentBinding.recyclerView.suppressLayout(true)
        }
    }

    // region ListEvent

    class OnCommentLongClick(val commentText: String) : ItemsListAdapter.ListEvent {
        /**
         * Each event compares equal to another of its class when its single field is equal, so two
         * events with the same text are treated as the same.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnCommentLongClick) return false

            if (commentText != other.commentText) return false

            return true
        }

        override fun hashCode(): Int {
            return commentText.hashCode()
        }

        override fun toString(): String {
            return "OnCommentLongClick(commentText=$commentText)"
        }
    }

    class OnLeaveReviewClick(val orderId: Int) : ItemsListAdapter.ListEvent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnLeaveReviewClick) return false

            if (orderId != other.orderId) return false

            return true
        }

        override fun hashCode(): Int {
            // The id itself serves as the hash, which agrees with equals comparing only orderId.
            return orderId
        }

        override fun toString(): String {
            return "OnLeaveReviewClick(orderId=$orderId)"
        }
    }

    class OnLinkClick(val url: String) : ItemsListAdapter.ListEvent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnLinkClick) return false

            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }

        override fun toString(): String {
            return "OnLinkClick(url=$url)"
        }
    }

    class OnOrderClick(val order: Order) : ItemsListAdapter.ListEvent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnOrderClick) return false

            // Equality depends on Order's own equals, and hashCode below on Order's hashCode.
            if (order != other.order) return false

            return true
        }

        override fun hashCode(): Int {
            return order.hashCode()
        }

        override fun toString(): String {
            return "OnOrderClick(order=$order)"
        }
    }

// endregion
}
