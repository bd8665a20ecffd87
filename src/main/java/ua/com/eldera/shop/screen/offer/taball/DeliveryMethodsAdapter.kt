/*
 * Shows the delivery options for an offer as rows of a list, one row per item, supplied all at
 * once through setDeliveries. Each bind picks an icon from the item's svg key, shows or hides the
 * subtitle and time, and works out the current price and any crossed-out old price. The more
 * button tells the listener whether the tapped row is one particular pickup option.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.DeliveryPaymentInfoResult.DeliveryLite
import ua.com.eldera.shop.ui.widget.CrossedTextView
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.toBackgroundDrawable
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onClick

class DeliveryMethodsAdapter(private val listener: OnPickupSelectedListener) : RecyclerView.Adapter<DeliveryMethodsAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 and no rows show until setDeliveries is called.
     */
    private var deliveries: List<DeliveryLite> = listOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(deliveries[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(parent.inflate(R.layout.item_checkout_info_delivery_method))

    fun setDeliveries(value: List<DeliveryLite>) {
        deliveries = value
        // The whole list is replaced without diffing, so every visible row is rebound and no
        // per-item animations run.
        notifyDataSetChanged()
    }

    override fun getItemCount() = deliveries.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(ViewIds.deliveryMethodIcon)
        private val title: TextView = itemView.findViewById(ViewIds.deliveryMethodTitle)
        private val subtitle: TextView = itemView.findViewById(ViewIds.deliveryMethodSubtitle)
        private val time: TextView = itemView.findViewById(ViewIds.deliveryMethodTime)
        private val cost: TextView = itemView.findViewById(ViewIds.deliveryMethodCost)
        private val oldCost: CrossedTextView = itemView.findViewById(ViewIds.deliveryMethodOldCost)
        private val moreButton: Button = itemView.findViewById(ViewIds.deliveryMethodMore)

        fun bind(delivery: DeliveryLite) {
            // An svg key outside the three known values sets no drawable.
            icon.setImageDrawable(
                    when (delivery.svg) {
                        "icon-delivery-courier" -> {
                            icon.background = context().getColorCompat(R.color.black_5).toBackgroundDrawable()
                            icon.setColorFilter(context().getColorCompat(R.color.rozetka_black))
                            AppCompatResources.getDrawable(context(), R.drawable.ic_delivery)
                        }
                        "icon-delivery-shop" -> {
                            icon.background = context().getColorCompat(R.color.black_5).toBackgroundDrawable()
                            icon.setColorFilter(context().getColorCompat(R.color.rozetka_black))
                            AppCompatResources.getDrawable(context(), R.drawable.ic_pickup_shop)
                        }
                        "icon-delivery-rozetka" -> {
                            // Holders are recycled from rows that set a tinted background, so this
                            // branch clears both to let this icon draw in its own colors.
                            icon.background = null
                            icon.colorFilter = null
                            AppCompatResources.getDrawable(context(), R.drawable.ic_pickup_rozetka)
                        }
                        else -> null
                    }
            )

            title.text = delivery.title
            subtitle.text = delivery.subtitle
            // An empty subtitle hides the view instead of leaving a blank line; time is handled
            // the same way.
            subtitle.isVisible = delivery.subtitle.isNotEmpty()
            time.isVisible = delivery.time.isNotEmpty()
            time.text = delivery.time

            // When the transport company sets the cost, no price is shown, only a tariffs note,
            // and the old price is hidden.
            if (delivery.isCostByTransportCompany) {
                oldCost.isVisible = false
                cost.text = context().getString(R.string.offer_delivery_by_tariffs)
            } else {
                // The crossed-out price shows only when a discount changes the price. For example,
                // with cost 100 and costWithDiscount 80, 100 is crossed out and 80 is shown. A
                // non-null maxCost only adds a "from" prefix; its own value is never displayed.
                oldCost.isVisible = delivery.costWithDiscount != delivery.cost
                oldCost.text = delivery.maxCost?.let {
                    context().getString(R.string.common_from, delivery.cost.formatPrice())
                } ?: delivery.cost.formatPrice()

                // The order of these checks matters. A discounted price of 0 shows as free even
                // when cost is 0 too. If there is no discount and maxCost is set, cost 50 shows as
                // "from" plus the formatted 50. Every other case shows the discounted price.
                cost.text = when {
                    delivery.costWithDiscount == 0 -> context().getString(R.string.checkout_free)
                    delivery.costWithDiscount == delivery.cost && delivery.maxCost != null ->
                        context().getString(R.string.common_from, delivery.cost.formatPrice())
                    else -> delivery.costWithDiscount.formatPrice()
                }
            }

            moreButton.isVisible = delivery.hasMap
            // Each bind sets the handler again, capturing this row's delivery. The flag is true
            // only for the one pickup name compared here.
            moreButton.onClick { listener.onPickupSelected(delivery.name == "pickup_rozetka") }
        }
    }

    interface OnPickupSelectedListener {
        fun onPickupSelected(isRozetka: Boolean)
    }
}
