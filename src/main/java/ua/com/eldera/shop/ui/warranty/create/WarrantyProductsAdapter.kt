/*
 * Binds warranty-return rows to views and turns user taps into SelectionListener calls. A row's
 * layout id doubles as its view type. onCreateViewHolder inflates that layout and picks the
 * matching holder, and onBindViewHolder casts the holder by the row's class, so each layout id
 * must stay paired with its row class. Tapping a product row's container flips its checkbox or
 * radio button. The checked-change listener installed in bind then reports the product key and the
 * new state. The return-all row shows its button and status text from a ReturnAllItem.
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
import app.ui.binding.CheckableImageItemBinding
import app.ui.binding.RadioImageItemBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick
import app.ui.ext.throwUnknownViewType
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.warranty.create.WarrantyItem.ProductItem
import ua.com.eldera.shop.ui.warranty.create.WarrantyItem.ProductSerialItem
import ua.com.eldera.shop.ui.warranty.create.WarrantyItem.ReturnAllItem
import ua.com.eldera.shop.util.ext.getColorCompat

class WarrantyProductsAdapter(
  private val listener: SelectionListener,
) : ItemsListAdapter() {

  /**
   * productKey is the Product.key of the row whose check state changed.
   */
  interface SelectionListener {
    fun onProductSelected(productKey: String, selected: Boolean)
    fun onReturnAllClicked()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    // viewType is the layout id returned by the item's type, so it can be inflated directly.
    val view = parent.inflateView(viewType)
    return when (viewType) {
      R.layout.checkable_image_item -> ProductViewHolder(view)
      R.layout.radio_image_item -> ProductSerialViewHolder(view)
      R.layout.warranty_return_all_item -> ReturnAllViewHolder(view)
      else -> throwUnknownViewType(viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // Every WarrantyItem subclass is covered, so the when needs no else branch.
    when (val item = getItem(position)) {
      is ReturnAllItem -> (holder as ReturnAllViewHolder).bind(item)
      is ProductItem -> (holder as ProductViewHolder).bind(item)
      is ProductSerialItem -> (holder as ProductSerialViewHolder).bind(item)
    }
  }

  private inner class ProductViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding: CheckableImageItemBinding = CheckableImageItemBinding.bind(itemView)

    init {
      // Flipping the checkbox here fires the checked-change listener set in bind, so a tap
      // anywhere on the row reaches the SelectionListener the same way a tap on the box does.
      binding.container.onDebouncedClick {
        binding.checkBox.isChecked = binding.checkBox.isChecked.not()
      }
    }

    fun bind(item: ProductItem) {
      with(binding) {
        // Detach the listener so restoring the state is not reported as a user change
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isChecked
        // The listener is recreated on every bind so that it reports the key of the product now
        // shown rather than a row this recycled holder showed earlier.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
          (item as ProductItem?)?.let { listener.onProductSelected(it.product.key, isChecked) }
        }
        image.loadImageForSize(item.product.image, PhotoSize.SMALL)
        secondText.text = item.product.title
        // The view is hidden rather than cleared when there is no serial, so stale text from a
        // recycled row stays invisible.
        firstText.isVisible = item.serialNumber != null
        // Builds the grey serial label, a space, then the serial in bold black.
        item.serialNumber?.let { serial ->
          firstText.text =
            SpannedTextBuilder()
              .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.grey)))
              .appendString(context.getString(R.string.warranty_serial))
              .popSpan()
              .appendSpace()
              .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.black)))
              .pushSpan(StyleSpan(Typeface.BOLD))
              .appendString(serial)
              .popSpan()
              .build()
        }
      }
    }
  }

  private inner class ProductSerialViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = RadioImageItemBinding.bind(itemView)

    init {
      // This works like the checkbox row, so a second tap also unchecks the radio button and
      // reports selected = false.
      binding.container.onDebouncedClick {
        binding.radioButton.isChecked = binding.radioButton.isChecked.not()
      }
    }

    fun bind(item: ProductSerialItem) {
      with(binding) {
        // Detach the listener so restoring the state is not reported as a user change
        radioButton.setOnCheckedChangeListener(null)
        radioButton.isChecked = item.isChecked
        // As in ProductViewHolder, the listener is rebuilt per bind to carry the current product's
        // key.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
          (item as ProductSerialItem?)?.let { listener.onProductSelected(it.product.key, isChecked) }
        }
        image.loadImageForSize(item.product.image, PhotoSize.SMALL)
        secondText.text = item.product.title
        // A null serialNumber hides the line. The serial text is built only when a serial is
        // present.
        firstText.isVisible = item.serialNumber != null
        item.serialNumber?.let { serial ->
          firstText.text =
            SpannedTextBuilder()
              .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.grey)))
              .appendString(context.getString(R.string.warranty_serial))
              .popSpan()
              .appendSpace()
              .pushSpan(ForegroundColorSpan(context.getColorCompat(R.color.black)))
              .pushSpan(StyleSpan(Typeface.BOLD))
              .appendString(serial)
              .build()
        }
      }
    }
  }

  private inner class ReturnAllViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val vReturnAll: Button = itemView.findViewById(R.id.return_all)
    private val statusText: TextView = itemView.findViewById(R.id.statusText)

    init {
      // A tap only reports the click. The row's visibility and status text change only when a new
      // ReturnAllItem is bound.
      vReturnAll.onDebouncedClick {
        (item as ReturnAllItem?)?.let { listener.onReturnAllClicked() }
      }
    }

    fun bind(item: ReturnAllItem) {
      // Button visibility and the status text are set independently. For example, visible = false
      // with allReturned = true hides the button and shows the all-returned string.
      vReturnAll.isVisible = item.visible
      statusText.text = if (item.allReturned) context.getString(R.string.warranty_all_returned)
      else context.getString(R.string.warranty_all_return)
    }
  }
}
