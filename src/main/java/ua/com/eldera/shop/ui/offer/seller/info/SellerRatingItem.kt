package ua.com.eldera.shop.ui.offer.seller.info

import androidx.annotation.LayoutRes
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class SellerRatingItem(val rating: Seller.Rating) : ListItem2 {
    @LayoutRes
    override val type: Int = R.layout.header_row

    override fun isSameItem(other: ListItem2) = true

    /**
     * Only the title is compared, so a row whose month, half-year or overall value changed alone
     * still counts as unchanged content.
     */
    override fun hasSameContent(other: ListItem2): Boolean {
        return other is SellerRatingItem &&
                rating.title == other.rating.title
    }
}
