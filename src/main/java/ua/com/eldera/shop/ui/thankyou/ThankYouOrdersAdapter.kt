/*
 * Shows orders as cards in a RecyclerView: each Order fills a title, price, status, commission,
 * credit and payment section, and card and button taps go to an OrderActionListener. setOrders
 * replaces the whole backing list and redraws every card. Each ViewHolder attaches its four click
 * handlers once, when it is created. On a tap, the handler looks up the order at the holder's
 * current position instead of keeping the one it was bound with, so a reused holder reports the
 * order it now shows.
 */
package ua.com.eldera.shop.ui.thankyou

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ThankYouScreenOrderItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.capitalizeFirst
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatId
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.parseHtml

class ThankYouOrdersAdapter(private val listener: OrderActionListener) : RecyclerView.Adapter<ThankYouOrdersAdapter.ViewHolder>() {

    private val orders = mutableListOf<Order>()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * show only after another call; an empty list removes every card.
     */
    fun setOrders(orders: List<Order>) {
        this.orders.clear()
        this.orders.addAll(orders)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.thank_you_screen_order_item))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bindOrder(orders[position])

    interface OrderActionListener {
        fun onOrderClick(order: Order)
        fun onCreditFormClick(order: Order)
        fun onPayClick(order: Order)
        fun onGooglePayClick(order: Order)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ThankYouScreenOrderItemBinding.bind(itemView)

        init {
            // order card click
            binding.cvBackground.setDebouncedClickListener {
                currentOrder?.let { listener.onOrderClick(it) }
            }

            // credit broker form button
            binding.bCreditBrokerForm.setDebouncedClickListener {
                currentOrder?.let { listener.onCreditFormClick(it) }
            }

            // pay
            binding.layoutPayment.tvPay.setDebouncedClickListener {
                currentOrder?.let { listener.onPayClick(it) }
            }

            // pay by Google Pay
            binding.layoutPayment.cvGooglePay.setDebouncedClickListener {
                currentOrder?.let { listener.onGooglePayClick(it) }
            }
        }

        /**
         * The position indexes orders directly; NO_POSITION, as for a holder whose item is being
         * removed, yields null and the tap is dropped.
         */
        private val currentOrder: Order?
            get() = absoluteAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION }?.let { orders[it] }

        fun bindOrder(order: Order) {
            // formatting title
            val orderId = itemView.context.getString(R.string.moc_order_number, order.id.formatId())
            val date = itemView.context.getString(R.string.order_date, order.created.formatDate("dd.MM.yyy"))
            binding.tvTitle.text = "$orderId $date"

            // formatting price
            binding.tvPrice.text = order.discountCost.formatPrice()
            // A discountCost of zero or less hides the price, though its text is still set.
            binding.tvPrice.isVisible = order.discountCost > 0

            // status
            binding.tvStatus.text = if (order.invoice?.status == "unpaid") {
                // An invoice status of "unpaid" or "paid" replaces the order's own statusTitle;
                // any other status, or no invoice, falls back to statusTitle.
                itemView.context.getString(R.string.order_not_paid)
            } else if (order.invoice?.status == "paid") {
                itemView.context.getString(R.string.order_paid)
            } else {
                order.statusTitle
            }

            // commission
            binding.llCommission.isVisible = order.commission != null
            binding.tvCommissionTitle.text = order.commission?.title
            binding.tvCommissionValue.text = order.commission?.total.formatPrice()

            // credit warning
            order.credit.let { credit ->
                if (credit != null) {
                    credit.warningText.also {
                        // A null or empty warning hides the message view.
                        binding.tvCreditBrokerMessage.isVisible = it.isNullOrEmpty().not()
                        binding.tvCreditBrokerMessage.text = it
                    }
                    // The form button appears only while the credit has no formId and one is
                    // required.
                    binding.bCreditBrokerForm.isVisible = credit.formId == null && credit.formIdIsRequired
                } else {
                    // Both views are hidden explicitly because a reused holder may still show them
                    // from an earlier order.
                    binding.tvCreditBrokerMessage.isGone = true
                    binding.bCreditBrokerForm.isGone = true
                }
            }

            // invoice
            order.invoice.let { invoice ->
                if (invoice != null) {
                    // Cleared first because holders are reused; without it an invoice with no
                    // expire date would keep the previous order's text.
                    binding.layoutPayment.tvExpires.text = null
                    invoice.expire?.let {
                        binding.layoutPayment.tvExpires.text = itemView.context.getString(
                            R.string.billing_thanks_message_expires,
                            it.formatDate("HH:mm"),
                            it.formatDate().capitalizeFirst()
                        )
                    }
                    // Type "google_pay" shows only the Google Pay card; any other type, or no
                    // payment at all, shows only the regular pay text.
                    order.payment?.type.let { type ->
                        binding.layoutPayment.tvPay.isGone = type == "google_pay"
                        binding.layoutPayment.cvGooglePay.isVisible = type == "google_pay"
                    }
                    // The warning and the whole payment block depend only on showRepayButton,
                    // whatever the expiry and button settings above.
                    binding.tvPaymentWarning.isVisible = invoice.showRepayButton
                    binding.layoutPayment.root.isVisible = invoice.showRepayButton
                } else {
                    binding.tvPaymentWarning.isGone = true
                    binding.layoutPayment.root.isGone = true
                }
            }

            // info
            binding.tvCreditMessage.text = order.credit?.info?.message?.parseHtml()
            // Visible only when a credit info message exists; text and visibility are both reset
            // on each bind.
            binding.tvCreditMessage.isVisible = order.credit?.info?.message != null

            // With no info the view is already hidden by the line above, so its old background
            // never shows.
            order.credit?.info?.let { info ->
                binding.tvCreditMessage.setBackgroundResource(info.backgroundResource)
            }
        }
    }
}
