/*
 * Shows a checkable list of products for a warranty service or return request, plus an optional
 * row with a "return all" or "cancel all" action. Each view type is a layout resource ID:
 * createInnerViewHolder inflates that layout and picks the matching holder, then
 * bindInnerViewHolder routes each item to its holder by the item's type. Tapping a product row or
 * its checkbox reports the product key and new checked state to the Listener, and the all-row
 * button calls onReturnAllClicked. The adapter never changes the items itself, so the checked
 * state shown comes back from the items on the next bind.
 */
package ua.com.eldera.shop.ui.warranty.create

import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ProductReturnBinding
import databinding.ProductServiceBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.contextOf
import app.ui.ext.inflateView
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.unknownViewType
import ua.com.eldera.shop.util.ext.colorOf

class ProductsItemsAdapter(private val listener: Listener) : ItemsListAdapter() {

    fun createInnerViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The view type doubles as the layout to inflate, so each branch below must name a layout
        // handled here; any other value goes to unknownViewType.
        val view = parent.inflateView(viewType)
        return when (viewType) {
            R.layout.product_service -> ProductServiceViewHolder(view)
            R.layout.product_return -> ProductReturnViewHolder(view)
            R.layout.item_return_all -> ReturnAllViewHolder(view)
            else -> unknownViewType(viewType)
        }
    }

    fun bindInnerViewHolder(holder: ItemViewHolder, position: Int) {
        // Each cast assumes the holder was created from the layout that matches this item's type;
        // a mismatch throws ClassCastException.
        when (val item = getItem(position)) {
            is WarrantyItems.ProductServiceItem -> (holder as ProductServiceViewHolder).bind(item)
            is WarrantyItems.ProductReturnItem -> (holder as ProductReturnViewHolder).bind(item)
            is WarrantyItems.ReturnAllItem -> (holder as ReturnAllViewHolder).bind(item)
        }
    }

    inner class ProductReturnViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProductReturnBinding.bind(itemView)

        init {
            // Tapping anywhere on the row flips the checkbox, which fires the checked-change
            // listener set in bind, so row taps and checkbox taps reach the Listener the same way.
            binding.llBackground.setDebouncedClickListener {
                binding.chbCheckbox.isChecked = !binding.chbCheckbox.isChecked
            }
        }

        fun bind(item: WarrantyItems.ProductReturnItem): Unit = with(binding) {
            // The old listener is removed first because setting isChecked on a reused holder would
            // otherwise report the previous item's key with a state the user never chose.
            chbCheckbox.setOnCheckedChangeListener(null)
            chbCheckbox.isChecked = item.isChecked
            chbCheckbox.setOnCheckedChangeListener { _, isChecked ->
                (getItem() as WarrantyItems.ProductReturnItem?)?.let {
                    listener.onItemCheckedChanged(it.product.key, isChecked)
                }
            }

            ivImage.loadImage(item.product.image, PhotoSize.SMALL)
            tvTitle.text = item.product.title

            // With no serial number the view is only hidden, and its old text stays until a later
            // item sets new text.
            tvSerialNumber.isVisible = item.serialNumber != null

            item.serialNumber?.let {
                // Builds a grey label, a line break, then the serial number in a darker bold
                // colour; this variant adds a trailing space after the number.
                tvSerialNumber.text = SpannableBuilder()
                    .span(ForegroundColorSpan(contextOf().colorOf(R.color.secondary_100)))
                    .text(contextOf().getString(R.string.warranty_serial_number))
                    .space()
                    .newline()
                    .span(ForegroundColorSpan(contextOf().colorOf(R.color.secondary_90)))
                    .span(StyleSpan(Typeface.BOLD))
                    .text(it)
                    .space()
                    .build()
            }
        }
    }

    inner class ProductServiceViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProductServiceBinding.bind(itemView)

        init {
            // Same row-tap toggle as the return holder, so the Listener is notified through the
            // checkbox listener.
            binding.llBackground.setDebouncedClickListener {
                binding.chbCheckbox.isChecked = !binding.chbCheckbox.isChecked
            }
        }

        fun bind(item: WarrantyItems.ProductServiceItem): Unit = with(binding) {
            chbCheckbox.setOnCheckedChangeListener(null)
            chbCheckbox.isChecked = item.isChecked

            chbCheckbox.setOnCheckedChangeListener { _, isChecked ->
                (getItem() as WarrantyItems.ProductServiceItem?)?.let {
                    listener.onItemCheckedChanged(it.product.key, isChecked)
                }
            }

            ivImage.loadImage(item.product.image, PhotoSize.SMALL)
            tvTitle.text = item.product.title

            tvSerialNumber.isVisible = item.serialNumber != null

            item.serialNumber?.let {
                tvSerialNumber.text = SpannableBuilder()
                    .span(ForegroundColorSpan(contextOf().colorOf(R.color.secondary_100)))
                    .text(contextOf().getString(R.string.warranty_serial_number))
                    .space()
                    .newline()
                    .span(ForegroundColorSpan(contextOf().colorOf(R.color.secondary_90)))
                    .span(StyleSpan(Typeface.BOLD))
                    .text(it)
                    .build()
            }
        }
    }

    inner class ReturnAllViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val returnAllButton = itemView.findViewById<Button>(R.id.return_all_button)
        private val returnAllText = itemView.findViewById<TextView>(R.id.return_all_text)

        init {
            returnAllButton.setDebouncedClickListener {
                (getItem() as WarrantyItems.ReturnAllItem?)?.let {
                    listener.onReturnAllClicked()
                }
            }
        }

        fun bind(item: WarrantyItems.ReturnAllItem) {
            // When parentEnabled is false, the button is hidden, so its click listener cannot
            // fire.
            returnAllButton.isVisible = item.parentEnabled
            // The label follows isChecked: true shows the cancel-all text, false shows the
            // return-all text.
            returnAllText.text =  if(item.isChecked) {
                contextOf().getString(R.string.warranty_button_cancel_all)
            } else {
                contextOf().getString(R.string.warranty_button_return_all)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createInnerViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Binding is handed to bindInnerViewHolder, which chooses the holder by the item's type.
        bindInnerViewHolder(holder as ItemViewHolder, position)
    }

    /**
     * Receives product keys with their new checked state, plus the all-row action; the adapter
     * leaves any change to the items to this side.
     */
    interface Listener {
        fun onItemCheckedChanged(productKey: String, isChecked: Boolean)
        fun onReturnAllClicked()
    }
}
