/*
 * Renders warranty return product cards and reports which product the user taps to choose a reason
 * for it. onCreateViewHolder inflates the layout named by the view type and builds a
 * ProductViewHolder for the product card, and onBindViewHolder fills that holder from a
 * ReturnProductItem. Each holder registers its click handler once and reads its current item when
 * tapped. Rows for optional values stay hidden while those values are null.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.ProductCardBinding
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.warranty.create.WarrantyCreateItem.ReturnProductItem
import ua.com.eldera.shop.util.ext.getColor
import app.ui.views.SpannedTextBuilder

class ReasonProductsAdapter(private val listener: Listener) : ItemsListAdapter() {

    /**
     * Items that are not ReturnProductItem are left unbound, since the when has no other branch.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        when {
            item is ReturnProductItem -> (holder as ProductViewHolder).bind(item)
        }
    }

    /**
     * The view type doubles as the layout resource id to inflate; only product_card gets a holder,
     * and any other type goes to throwUnknownViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ItemViewHolder {
        val itemView = parent.inflateView(type)
        return when (type) {
            R.layout.product_card -> ProductViewHolder(itemView)
            else -> throwUnknownViewType(type)
        }
    }

    private inner class ProductViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProductCardBinding.bind(itemView)

        /**
         * Registered once per holder instead of in bind, so recycling never stacks listeners, and
         * the item is looked up at click time so a recycled holder reports the product it shows
         * now.
         */
        init {
            binding.cvReason.setOnDebouncedClickListener {
                // With no bound item the click ends without calling the listener.
                val item = getItem() as ReturnProductItem? ?: return@setOnDebouncedClickListener
                listener.onReasonSelected(item.product.key)
            }
        }

        fun bind(item: ReturnProductItem) {
            binding.tvTitle.text = item.product.title
            binding.image.loadPhoto(item.product.image, PhotoSize.SMALL)
            // The serial row is visible only for a non-null serialNumber, and its text is rebuilt
            // only then.
            item.product.serialNumber.let {
                binding.tvSerialNumber.isVisible = it != null
                it?.let { serial ->
                    // Label in one color, then the serial number in bold and another color
                    binding.tvSerialNumber.text = SpannedTextBuilder()
                        .pushSpan(ForegroundColorSpan(getColor(context, R.color.blue_200)))
                        .appendString(context.getString(R.string.warranty_create_serial_number))
                        .popSpan()
                        .appendSpace()
                        .pushSpan(ForegroundColorSpan(getColor(context, R.color.green_800)))
                        .pushSpan(StyleSpan(Typeface.BOLD))
                        .appendString(serial)
                        .popSpan()
                        .build()
                }
            }
            binding.tvReason.text = item.comment
            binding.tvDescription.text = item.description
            // Both warranty card rows show only for a non-null count; the text is child_year for
            // exactly 1 and child_years for any other value, e.g. 2.
            item.warrantyCardCount.let { period ->
                binding.tvWarrantyCardTitle.isVisible = period != null
                binding.tvWarrantyCard.isVisible = period != null
                binding.tvWarrantyCard.text = when (period) {
                    1 -> context.getString(R.string.child_year)
                    else -> context.getString(R.string.child_years)
                }
            }
            // Both full equipment rows show only for a non-null count, and their text is set only
            // then: 1 gives product_full_eq_child, 3 gives product_full_eq_children.
            item.fullEquipmentCount.let { count ->
                binding.tvFullEquipmentTitle.isVisible = count != null
                binding.tvFullEquipment.isVisible = count != null

                if (count != null) {
                    var label = when (count) {
                        1 -> context.getString(R.string.product_full_eq_child)
                        else -> context.getString(R.string.product_full_eq_children)
                    }
                    // A non-null note goes on its own line under the label, as label + "\n" +
                    // note.
                    item.note?.let { label += "\n$it" }
                    binding.tvFullEquipment.text = label
                }
            }
        }
    }

    /**
     * Implemented by the owner, which receives the tapped product's key.
     */
    interface Listener {
        fun onReasonSelected(key: String)
    }
}
