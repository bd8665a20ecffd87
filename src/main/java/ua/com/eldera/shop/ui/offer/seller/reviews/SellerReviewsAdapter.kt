package ua.com.eldera.shop.ui.offer.seller.reviews

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.setStartDrawableRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.offer.seller.SellerAdapter
import ua.com.eldera.shop.ui.offer.seller.SellerHeader
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * The seller's reviews: the seller's row, the row that counts the reviews, the reviews and the loading row of the
 * next page, in that order. The seller's and the count rows stay when the reviews are set again.
 */
class SellerReviewsAdapter(listener: SellerOfferListener) : SellerAdapter(listener) {

    /** Puts the seller's row at the top, in place of the one there. */
    fun addSellerItem(item: SellerHeader) = putHeaderRow(0, ViewType.SELLER_ASK, item)

    /** Puts the reviews' count under the seller's row, in place of the one there. */
    fun addReview(item: SellerReviewEntry) =
        putHeaderRow(if (getItems().firstOrNull()?.type() == ViewType.SELLER_ASK) 1 else 0, ViewType.HEADER_SECOND, item)

    /** The reviews, under the seller's and the count rows; the loading row stays last. */
    override fun setItems(list: List<AdapterItem>) {
        val heads = getItems().filter { it.type() == ViewType.SELLER_ASK || it.type() == ViewType.HEADER_SECOND }
        val loader = getItems().filter { it.type() == ViewType.LOADER }
        super.setItems(heads + list + loader)
    }

    fun setProgressVisible(visible: Boolean) = setLoaderVisible(visible)

    private fun putHeaderRow(position: Int, type: ViewType, item: AdapterItem) {
        val items = getItems()
        val index = items.indexOfFirst { it.type() == type }
        if (index >= 0) {
            items[index] = item
            notifyItemChanged(index)
        } else {
            items.add(position, item)
            notifyItemInserted(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.HEADER_SECOND.ordinal -> CountViewHolder(parent.inflate(R.layout.item_seller_reviews_count))
        ViewType.SELLER_REVIEW.ordinal -> ReviewViewHolder(parent.inflate(R.layout.item_seller_reviews_review))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItems()[position]) {
            is SellerReviewEntry -> (holder as CountViewHolder).bind(item)
            is SellerReviewItem -> (holder as ReviewViewHolder).bind(item)
            else -> super.onBindViewHolder(holder, position)
        }
    }

    class CountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView = itemView.findViewById<TextView>(R.id.tv_title)

        fun bind(item: SellerReviewEntry) {
            titleView.text = itemView.resources.getQuantityString(R.plurals.total_reviews, item.total, item.total)
        }
    }

    class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val voteView = itemView.findViewById<TextView>(R.id.tv_title)
        private val textView = itemView.findViewById<TextView>(R.id.tv_text)
        private val userNameView = itemView.findViewById<TextView>(R.id.tv_user_name)
        private val dateView = itemView.findViewById<TextView>(R.id.tv_date)
        private val answerView = itemView.findViewById<TextView>(R.id.tv_description)

        fun bind(item: SellerReviewItem) {
            val review = item.review
            // The vote reads as its title in its colour, after its icon; an unknown vote shows an empty title.
            voteView.setText(review.ratingText)
            voteView.setTextColor(ContextCompat.getColor(itemView.context, review.ratingColor))
            voteView.setStartDrawableRes(review.ratingIcon)
            textView.text = review.comment.fromHtml()
            textView.isVisible = review.comment.isNotEmpty()
            userNameView.text = review.userName
            // An empty or unreadable date leaves the date out.
            dateView.text = runCatching { review.createdAt.formatDate() }.getOrDefault("")
            // The seller's answer to the review.
            answerView.text = review.reviewManager.fromHtml()
            answerView.isVisible = review.reviewManager.isNotEmpty()
        }
    }
}
