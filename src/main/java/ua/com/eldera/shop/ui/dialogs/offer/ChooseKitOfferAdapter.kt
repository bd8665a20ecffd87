/*
 * Shows kit offers as a selectable list and reports the user's choices to the listener passed in.
 * Each row shows the offer's photo, discount, quantity, title and prices, plus a radio button.
 * Tapping the row checks the radio button. The check listener then marks the item selected and
 * sends an OfferCheckedEvent with the kit and offer ids. The open icon sends an OfferClickEvent
 * with the offer id.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import databinding.PriceItemBinding
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.throwUnknownViewType
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatDiscountPercent

class ChooseKitOfferAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val view = inflateView(parent, viewType)
    // Only the kit offer row is inflated here. Any other view type throws.
    return when (viewType) {
      R.layout.list_item_kit_offer_with_choice -> OfferViewHolder(view)
      else -> throwUnknownViewType(viewType)
    }
  }

  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    // Items of any other type are left unbound without an error.
    when (val item = getItem(position)) {
      is ChooseKitOfferItem -> (holder as OfferViewHolder).bind(item)
    }
  }

  inner class OfferViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
    private val binding = PriceItemBinding.bind(itemView).apply {
      llBackground.setOnDebouncedClickListener(::checkOffer)
      ivOpen.setOnDebouncedClickListener(::onOpenClick)
    }

    /**
     * Setting isChecked fires onCheckedChanged through the listener installed in bind, so a row
     * tap reports the same event as tapping the radio button itself.
     */
    private fun checkOffer(view: View) {
      binding.selectRadio.isChecked = true
    }

    private fun onOpenClick(view: View) {
      (item as ChooseKitOfferItem?)?.let {
        listener.onItemEvent(OfferClickEvent(it.offer.id))
      }
    }

    private fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
      (item as ChooseKitOfferItem?)?.let {
        it.selected = true
        listener.onItemEvent(OfferCheckedEvent(it.kitId, it.offer.id))
      }
    }

    fun bind(item: ChooseKitOfferItem): Unit = with(binding) {
      // The listener is removed before restoring the saved state, so rebinding a recycled row does
      // not send a spurious OfferCheckedEvent.
      selectRadio.setOnCheckedChangeListener(null)
      selectRadio.isChecked = item.selected
      selectRadio.setOnCheckedChangeListener(::onCheckedChanged)

      photo.loadPhoto(item.offer.image, PhotoSize.SMALL)

      val costObject = item.offer.costObject
      // A discount of 0 or below hides the label, but its text is still set.
      tvDiscount.visibility = if (costObject.discountPercent > 0) View.VISIBLE else View.GONE
      tvDiscount.text = formatDiscountPercent(costObject.discountPercent)

      // Quantity
      tvQuantity.visibility = if (item.offer.quantity > 1) View.VISIBLE else View.GONE
      // A quantity of 3 gives "x3". The label is visible only for quantities above 1.
      tvQuantity.text = "x%d".format(item.offer.quantity)

      // Offer Title
      codeText.text = item.offer.title

      priceView.bindPrices(costObject.newValue, costObject.oldValue)
    }
  }

  data class OfferClickEvent(val offerId: Int) : ItemsListAdapter.ListEvent
  data class OfferCheckedEvent(val kitId: Int, val offerId: Int) : ItemsListAdapter.ListEvent
}
