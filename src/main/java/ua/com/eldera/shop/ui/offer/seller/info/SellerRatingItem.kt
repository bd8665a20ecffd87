package ua.com.eldera.shop.ui.offer.seller.info

import androidx.annotation.LayoutRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class SellerRatingItem(val rating: Seller.Rating) : ListItem2 {
    @LayoutRes
    override val type: Int = R.layout.header_row

    /**
     * The rating's values are compared, so a row whose month, half-year or overall value changed
     * alone counts as changed content.
     */
    override fun isSameItem(other: ListItem2) = other is SellerRatingItem && rating.month == other.rating.month &&
            rating.halfOfYear == other.rating.halfOfYear && rating.all == other.rating.all

    /**
     * Only the title is compared: a row is the same rating when its title is.
     */
    override fun hasSameContent(other: ListItem2): Boolean {
        return other is SellerRatingItem &&
                rating.title == other.rating.title
    }
}
