/*
 * Binds a seller header row in a RecyclerView from a SellerHeaderItem, showing the logo, a
 * description icon, a feedback button and a rating widget. Each tap goes to the Listener given at
 * construction. Views are looked up once when the holder is created, and every bind sets
 * visibility and click handlers again, so a recycled row keeps nothing from its earlier seller.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.widget.SellerRatingView
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.setThrottledClickListener

class SellerHeaderHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    private val vLogo = itemView.findViewById<ImageView>(ViewIds.seller_header_logo)
    private val descriptionView = itemView.findViewById<ImageView>(ViewIds.seller_header_description)
    private val feedbackButton = itemView.findViewById<Button>(ViewIds.seller_header_feedback)
    private val ratingView = itemView.findViewById<SellerRatingView>(ViewIds.seller_header_rating)

    fun bind(item: SellerHeaderItem) {
        item.run {
            val seller: Seller = this.seller
            val goToReviews = this.goToReviews
            vLogo.loadImage(seller.logo)
            // The icon is hidden when the description is empty, but its click handler is still
            // set.
            descriptionView.visibility = if (seller.description.isNotEmpty()) View.VISIBLE else View.GONE
            descriptionView.setThrottledClickListener { listener.onDescriptionClick() }
            feedbackButton.visibility = if (seller.isShowFeedback) View.VISIBLE else View.GONE
            feedbackButton.setThrottledClickListener { listener.onFeedbackClick() }
            // goToReviews drives both the arrow and whether the rating view is enabled, so the two
            // always match.
            ratingView.setArrowVisible(goToReviews)
            ratingView.isEnabled = goToReviews
            // A rank of zero or less hides the rating, and SellerRatingView.bind is then skipped.
            if (seller.rank > 0) {
                ratingView.visibility = View.VISIBLE
                ratingView.bind(seller)
            } else {
                ratingView.visibility = View.GONE
            }
            ratingView.setThrottledClickListener { listener.onRatingClick() }
        }
    }

    interface Listener {
        fun onDescriptionClick()
        fun onFeedbackClick()
        fun onRatingClick()
    }
}
