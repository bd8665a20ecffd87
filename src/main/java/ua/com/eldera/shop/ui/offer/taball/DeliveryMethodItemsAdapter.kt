/*
 * Renders delivery-method rows in a list. onCreateViewHolder passes the view type straight to
 * inflate, and onBindViewHolder hands each DeliveryMethodItem to ViewHolder.bind. bind does the
 * real work: it picks the icon, background and tint from the icon type string, and shows or hides
 * subtitle, time, old cost, cost note and map button according to the data. It also formats the
 * price text. Pressing the map button sends a DeliveryLiteItem, wrapping that row's data, to the
 * listener given to the adapter.
 */
package ua.com.eldera.shop.ui.offer.taball

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import databinding.ItemDeliveryMethodBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult
import ua.com.eldera.shop.ui.base.adapter.ItemViewHolder
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.util.ext.holderContext
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.ui.util.ext.setTintResource
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.toColorDrawable
import ua.com.eldera.shop.utils.exts.toDisplayText

class DeliveryMethodItemsAdapter(
    private val listener: ItemsListAdapter.ItemListener
) : ItemsListAdapter() {
    /**
     * Event sent to the listener when a row's map button is pressed; it carries that row's
     * delivery data.
     */
    class DeliveryLiteItem(val deliveryLite: DeliveryPaymentInfoResult.DeliveryLite) : ItemsListAdapter.ListEvent

    /**
     * Every holder built here is a ViewHolder, and the cast in onBindViewHolder relies on that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ViewHolder(parent.inflate(viewType))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Only DeliveryMethodItem rows are bound here; any other item type leaves the holder
        // as it was.
        when (val item = getItem(position)) {
            is DeliveryMethodItem -> (holder as ViewHolder).bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding = ItemDeliveryMethodBinding.bind(itemView)

        fun bind(item: DeliveryMethodItem) {
            val deliveryLite = item.deliveryLite
            // Each branch sets background and tint as well as the drawable, because holders are
            // recycled. A rozetka row clears both, so it does not keep the gray background of an
            // earlier row. The else branch sets only the image to null and leaves whatever
            // background and tint were last applied.
            binding.ivIcon.setImageDrawable(
                when (deliveryLite.iconType) {
                    "icon-delivery-rozetka" -> {
                        binding.ivIcon.background = null
                        binding.ivIcon.setTintResource(0)
                        AppCompatResources.getDrawable(holderContext, R.drawable.ic_delivery_rozetka)
                    }
                    "icon-delivery-shop", "icon-delivery-postoffice" -> {
                        binding.ivIcon.background =
                            holderContext.getColorCompat(R.color.color_light_gray).toColorDrawable()
                        binding.ivIcon.setTintResource(R.color.color_gray)
                        AppCompatResources.getDrawable(holderContext, R.drawable.ic_map)
                    }
                    "icon-delivery-courier" -> {
                        binding.ivIcon.background =
                            holderContext.getColorCompat(R.color.color_light_gray).toColorDrawable()
                        binding.ivIcon.setTintResource(R.color.color_gray)
                        AppCompatResources.getDrawable(holderContext, R.drawable.ic_truck)
                    }
                    else -> null
                }
            )
            binding.tvTitle.text = deliveryLite.title
            binding.tvSubtitle.text = deliveryLite.subtitle
            binding.tvSubtitle.visibility =
                if (deliveryLite.subtitle.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvTime.visibility =
                if (deliveryLite.time.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvTime.text = deliveryLite.time
            // When the transport company sets the cost, the old price is hidden and a fixed label
            // replaces the amount.
            if (deliveryLite.isCostByTransportCompany) {
                binding.tvOldCost.visibility = View.GONE
                binding.tvCost.text = holderContext.getString(R.string.transport_company).toDisplayText()
            } else {
                // Old cost shows only when the discounted price differs from the base price,
                // compared as exact doubles. For example, cost 100.0 with costWithDiscount 80.0
                // shows 100 as old and 80 as cost.
                binding.tvOldCost.visibility = if (deliveryLite.costWithDiscount == deliveryLite.cost) View.GONE else View.VISIBLE
                // A non-null maxCost marks the price as a lower bound, so the old cost gets the
                // "from" wording.
                binding.tvOldCost.text = if (deliveryLite.maxCost != null) {
                    holderContext.getString(
                        R.string.from_text,
                        deliveryLite.cost.formatPrice()
                    )
                } else {
                    deliveryLite.cost.formatPrice()
                }
                // Order matters here. A discounted price of 0.0 reads as free even when maxCost is
                // set. With no discount and a maxCost, the base cost is shown with "from"; for
                // example, cost 50.0, costWithDiscount 50.0 and maxCost 120.0 give from_text with
                // 50. Otherwise the discounted price is formatted.
                binding.tvCost.text = when {
                    deliveryLite.costWithDiscount == 0.0 ->
                        holderContext.getString(R.string.free)
                    deliveryLite.costWithDiscount == deliveryLite.cost && deliveryLite.maxCost != null ->
                        holderContext.getString(
                            R.string.from_text,
                            deliveryLite.cost.formatPrice()
                        )
                    else -> deliveryLite.costWithDiscount.formatPrice()
                }
            }
            binding.tvCostInfo.text = deliveryLite.costNotification
            binding.tvCostInfo.visibility =
                if (deliveryLite.costNotification.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.bMore.visibility = if (deliveryLite.hasMap) View.VISIBLE else View.GONE
            // The click handler is set again on every bind, capturing the current deliveryLite.
            binding.bMore.setDebouncedClickListener {
                listener.onItemEvent(DeliveryLiteItem(deliveryLite))
            }
        }
    }
}
