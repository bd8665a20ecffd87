/*
 * Renders warranty-return product entries in a list and reports taps on a product's reason card as
 * that product's key. View types are layout resource ids that onCreateViewHolder inflates
 * directly, and only the warranty item layout is accepted. ProductViewHolder installs its click
 * handler once at creation. Its bind method then refills all text and visibility, where the
 * optional counts and serial number decide which rows appear and whether singular or plural
 * wording is used.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import databinding.WarrantyItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.throwUnsupportedViewType
import ua.com.eldera.shop.util.ext.getColorInt

class FormItemsAdapter(
    private val listener: OnKeyClickListener
) : ItemsListAdapter() {

    interface OnKeyClickListener {
        fun onKeyClick(key: String)
    }

    /**
     * The inflate runs before the check, so an unknown layout id is inflated first and then
     * rejected with an exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        parent.inflate(viewType).let {
            when (viewType) {
                R.layout.warranty_item -> ProductViewHolder(it)
                else -> throwUnsupportedViewType(viewType)
            }
        }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only ReturnProductItem is bound. Any other item type leaves the holder as it was.
        when (val item = getItem(position)) {
            is WarrantyCreateItem.ReturnProductItem -> (holder as ProductViewHolder).bind(item)
        }
    }

    inner class ProductViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = WarrantyItemBinding.bind(itemView)

        init {
            // Registered once per holder. At click time it reads the holder's current item, and a
            // null item sends nothing.
            binding.cvReason.setDebouncedClickListener {
                (item as WarrantyCreateItem.ReturnProductItem?)?.let { listener.onKeyClick(it.product.key) }
            }
        }

        fun bind(item: WarrantyCreateItem.ReturnProductItem) {
            binding.tvTitle.text = item.product.title

            binding.ivImage.loadImageForSize(item.product.image, PhotoSize.SMALL)

            binding.apply {
                // Visibility follows the serial number. When the number is null, old text from a
                // recycled row stays in the view but is hidden.
                tvSerialNumber.visibility = if (item.product.serialNumber == null) View.GONE else View.VISIBLE
                // Builds the label followed by the number: the label is in the secondary text
                // colour, and the number is in the warning colour and bold.
                item.product.serialNumber?.let { sn ->
                    tvSerialNumber.text = SpannableBuilder()
                        .pushSpan(ForegroundColorSpan(context.getColorInt(R.color.text_secondary)))
                        .append(context.getString(R.string.warranty_create_serial_number))
                        .popSpan()
                        .pushSpan(ForegroundColorSpan(context.getColorInt(R.color.warning)))
                        .pushSpan(StyleSpan(Typeface.BOLD))
                        .append(sn)
                        .build()
                }
            }

            binding.tvDescription.text = item.description

            binding.tvReason.text = item.comment

            binding.apply {
                tvWarrantyCardTitle.visibility = if (item.warrantyCardCount == null) View.GONE else View.VISIBLE
                tvWarrantyCard.visibility = if (item.warrantyCardCount == null) View.GONE else View.VISIBLE
                // The text is set even when the count is null, which falls into the plural branch,
                // but the view is hidden then. A count of 1 picks the singular string, and any
                // other value, such as 3, picks the plural one.
                binding.tvWarrantyCard.text = when (item.warrantyCardCount) {
                    1 -> context.getString(R.string.warranty_create_warranty_card_with_one_item)
                    else -> context.getString(R.string.warranty_create_warranty_card_with_many_items)
                }
            }

            binding.apply {
                tvFullEquipmentTitle.visibility = if (item.fullEquipmentCount == null) View.GONE else View.VISIBLE
                tvFullEquipment.visibility = if (item.fullEquipmentCount == null) View.GONE else View.VISIBLE
                item.fullEquipmentCount?.let {
                    val fullEquipment = when (it) {
                        1 -> context.getString(R.string.warranty_create_full_equipment_with_one_item)
                        else -> context.getString(R.string.warranty_create_full_equipment_with_many_items)
                    }
                    // The note goes on its own line: a count of 2 with the note "no box" gives the
                    // plural text, a newline, then "no box". The note is never shown when
                    // fullEquipmentCount is null.
                    tvFullEquipment.text =
                        if (item.note != null) fullEquipment + "\n" + item.note else fullEquipment
                }
            }
        }
    }
}
