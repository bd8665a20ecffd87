/*
 * Wraps either a seller or one of its reviews as a row for the seller list adapter. The variants
 * are sealed, so code that branches on a SellerListItem only has to cover Ask and Review.
 */
package ua.com.eldera.shop.ui.offer.seller.offers

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.model.dto.SellerReview
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class SellerListItem : ListItem2 {

    data class Ask(val seller: Seller) : SellerListItem() {
        /**
         * The layout id also serves as the view type, and the fragment's span lookup gives rows of
         * this type the full grid width.
         */
        override val type = R.layout.item_seller_ask
        override fun isSameItem(other: ListItem2) = other is Ask && seller == other.seller
        override fun hasSameContent(other: ListItem2) = other is Ask && seller.id == other.seller.id
    }

    data class Review(val review: SellerReview) : SellerListItem() {
        override val type = R.layout.item_seller_review
        /**
         * Identity uses only the review id, while content compares the whole review by
         * equality.
         */
        override fun isSameItem(other: ListItem2) = other is Review && review == other.review
        override fun hasSameContent(other: ListItem2) = other is Review && review.id == other.review.id
    }
}
