package ua.com.eldera.shop.ui.offer.seller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.formatCount
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage

/**
 * The seller's lists, headed by the seller's row (SellerHeader), whose taps go to the listener: the info icon, the
 * button to ask the seller and the rating, which opens the reviews where the row allows it. Subclasses add the rows
 * below it.
 */
open class SellerAdapter(private val listener: SellerOfferListener) : ItemsAdapter() {

    interface SellerOfferListener {
        fun onAskQuestionClick()
        fun onInfoClick()
        fun onReviewsClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ViewType.SELLER_ASK.ordinal -> SellerHeaderViewHolder(parent.inflate(R.layout.item_seller_header))
        else -> super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (getItems()[position] as? SellerHeader)?.let { (holder as SellerHeaderViewHolder).bind(it) }
    }

    inner class SellerHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val logoView = itemView.findViewById<ImageView>(R.id.seller_header_logo)
        private val infoView = itemView.findViewById<ImageView>(R.id.seller_header_description)
        private val askButton = itemView.findViewById<Button>(R.id.seller_header_feedback)
        private val ratingView = itemView.findViewById<TextView>(R.id.seller_header_rating)

        init {
            infoView.setDebouncedClickListener { listener.onInfoClick() }
            askButton.setDebouncedClickListener { listener.onAskQuestionClick() }
            ratingView.setDebouncedClickListener { listener.onReviewsClick() }
        }

        /** Every view is set on each bind, so a recycled row keeps nothing of the seller it showed before. */
        fun bind(header: SellerHeader) {
            val seller = header.seller
            // A light theme falls back to the dark logo when there is no light one.
            val logo = seller.logo?.let { if (itemView.context.isDarkTheme) it.dark else it.light ?: it.dark }
            logoView.isVisible = logo != null
            logoView.loadImage(logo)
            infoView.isVisible = !seller.description.isNullOrEmpty()
            askButton.isVisible = seller.isShowFeedback()
            // The stars (with a comma, 4.5 reads "4,5") and the count of the ratings; a seller with no stars shows none.
            ratingView.isVisible = seller.stars > 0
            ratingView.text = itemView.resources.getQuantityString(
                R.plurals.voted_users_all, seller.markAllCount, seller.markAllCount.formatCount()
            ).let { "${seller.stars.toString().replace(".", ",")} · $it" }
            // The rating leads to the reviews, with its arrow, only where the row allows it; a disabled view takes no
            // taps.
            ratingView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (header.goToReviews) R.drawable.ic_arrow_right else 0, 0)
            ratingView.isEnabled = header.goToReviews
        }
    }
}
