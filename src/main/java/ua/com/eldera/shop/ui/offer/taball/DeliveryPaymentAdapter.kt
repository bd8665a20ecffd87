/*
 * Renders a list of delivery methods, each row with a logo, title, optional subtitle and time, a
 * price block and an optional button that sends the row's delivery data to the listener. One
 * holder type serves every view type, and only DeliveryMethodItem entries get bound; bind chooses
 * between a carrier-cost message, a free label, a from-price template and a plain discounted
 * price.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import binding.ProductDetailsDeliveryItemBinding
import app.ui.ext.getContext
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.toPlainText

class DeliveryPaymentAdapter(private val listener: ItemsListAdapter.ItemListener) : ItemsListAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The layout id arrives as viewType and is inflated, but the holder is always
        // DeliveryViewHolder, so any layout used here must contain the views
        // ProductDetailsDeliveryItemBinding expects.
        return DeliveryViewHolder(parent.inflateView(viewType))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Items of any other type are left unbound, and the holder keeps whatever a previous bind
        // put on it.
        when (val item = getItem(position)) {
            is DeliveryMethodItem -> (holder as DeliveryViewHolder).bind(item)
        }
    }

    inner class DeliveryViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ProductDetailsDeliveryItemBinding.bind(itemView)

        fun bind(item: DeliveryMethodItem) {
            with(binding) {
                val deliveryLite = item.deliveryLite
                image.setImageResource(getDeliveryLogo(deliveryLite.iconType))
                ratingText.setText(deliveryLite.title)
                tvSubtitle.setText(deliveryLite.subtitle)
                tvSubtitle.isVisible = deliveryLite.subtitle.isNotEmpty()
                tvTime.isVisible = deliveryLite.time.isNotEmpty()
                tvTime.setText(deliveryLite.time)

                // When the carrier sets the price, the crossed-out old cost is hidden and the name
                // slot shows the provider-cost string instead of a number.
                if (deliveryLite.isCostByTransportCompany) {
                    tvOldCost.isVisible = false
                    nameText.setText(getContext().getString(R.string.delivery_cost_by_provider).toPlainText())
                } else {
                    // The old cost shows only when a discount applies. With cost 100,
                    // costWithDiscount 80 and no maxCost, it shows the formatted 100, and the name
                    // below shows the formatted 80.
                    tvOldCost.isVisible = (deliveryLite.costWithDiscount != deliveryLite.cost)
                    tvOldCost.setText(
                        if (deliveryLite.maxCost != null) {
                            getContext().getString(R.string.delivery_cost, deliveryLite.cost.formatPrice())
                        } else deliveryLite.cost.formatPrice()
                    )
                    nameText.setText(
                        when {
                            // A zero discounted cost reads as free. With no discount but a maxCost
                            // present, the cost goes into the delivery_cost template instead of
                            // standing alone.
                            deliveryLite.costWithDiscount == 0.0 -> getContext().getString(R.string.free)
                            deliveryLite.costWithDiscount == deliveryLite.cost &&
                                deliveryLite.maxCost != null -> getContext().getString(
                                R.string.delivery_cost,
                                deliveryLite.cost.formatPrice()
                            )
                            else -> deliveryLite.costWithDiscount.formatPrice()
                        }
                    )
                }

                tvCostInfo.setText(deliveryLite.costNotification)
                tvCostInfo.isVisible = !deliveryLite.costNotification.isNullOrEmpty()
                bMore.isVisible = deliveryLite.hasMap
                // The listener is set on each bind so the event carries this row's deliveryLite
                // after the holder is recycled.
                bMore.setOnDebouncedClickListener { listener.onItemEvent(DeliveryItem(deliveryLite)) }
            }
        }
    }

    class DeliveryItem(val deliveryLite: DeliveryPaymentInfoResult.DeliveryLite) : ItemsListAdapter.ListEvent
}
