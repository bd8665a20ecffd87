/*
 * Shows a seller's ratings as a striped table in which each row pairs a rating title with its
 * month, half-year and overall values, printed with a decimal comma. The view type is used
 * directly as the layout to inflate. Every item is expected to be a SellerRatingItem bound into a
 * RatingViewHolder.
 */
package ua.com.eldera.shop.ui.offer.seller.info

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.binding.HeaderRowBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.util.ext.getColor

class SellerRatingsAdapter : ItemsListAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return RatingViewHolder(parent.inflateView(viewType))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Both casts assume the list holds only SellerRatingItem rows, so any other item fails
        // with a ClassCastException.
        val item = getItem(position) as SellerRatingItem
        (holder as RatingViewHolder).bind(item.rating)
    }

    inner class RatingViewHolder(view: View) : ItemsListAdapter.InnerItemViewHolder(view) {
        private val binding = HeaderRowBinding.bind(view)

        /**
         * Both colors are resolved once per holder, not on each bind.
         */
        private val colorEven = getColor(getContext2(), R.color.attronly_gray_04)
        private val colorOdd = getColor(getContext2(), R.color.attronly_gray_02)

        fun bind(rating: Seller.Rating) {
            // Divider and stripe follow the absolute position. For example, row 0 has no divider
            // and the even color, while row 3 gets a divider and the odd color.
            binding.divider.isVisible = absoluteAdapterPosition != 0
            if (absoluteAdapterPosition % 2 == 0) {
                binding.layout.setBackgroundColor(colorEven)
            } else {
                binding.layout.setBackgroundColor(colorOdd)
            }
            binding.fourthTextView.text = rating.title
            // Ratings are shown with a decimal comma
            binding.secondTextView.text = rating.month.toString().replace(".", ",")
            binding.firstTextView.text = rating.halfOfYear.toString().replace(".", ",")
            binding.thirdTextView.text = rating.all.toString().replace(".", ",")
        }
    }
}
