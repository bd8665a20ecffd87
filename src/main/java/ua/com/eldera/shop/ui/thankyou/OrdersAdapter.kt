/*
 * Shows a list of orders as cards, each bound to the product_details layout: the order number and
 * date, the price, the status, the commission, the credit broker controls, the invoice payment
 * section and the credit message. setOrders replaces the whole list and rebinds every row. Each
 * holder registers its click handlers once, and each handler looks up its order by the holder's
 * current adapter position when clicked. It then passes that order to OrderActionListener.
 */
package ua.com.eldera.shop.ui.thankyou

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import databinding.ProductDetailsBinding
import app.ui.ext.context
import app.ui.ext.inflateView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp

class OrdersAdapter(private val listener: OrderActionListener) :
    RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>() {
    /**
     * The adapter's own copy of the data. Holders index into it by adapter position, so it must
     * match what the adapter last reported.
     */
    private val orders = mutableListOf<Order>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OrderViewHolder(parent.inflateView(R.layout.product_details))

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.bind(orders[position])
    }

    override fun getItemCount(): Int = orders.size

    /**
     * Copies the given elements into the adapter's own list, so later structural changes to the
     * caller's list do not reach the adapter.
     */
    fun setOrders(orders: List<Order>) {
        this.orders.clear()
        this.orders.addAll(orders)
        notifyDataSetChanged()
    }

    inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = ProductDetailsBinding.bind(itemView)

        /**
         * The order is resolved at click time, not captured in bind, so a recycled holder reports
         * the row it shows now. A position of -1 (no position, such as during removal) gives null,
         * and the click is then ignored.
         */
        private val order: Order? get() = if (absoluteAdapterPosition == -1) null else orders[absoluteAdapterPosition]

        /**
         * Registered once per holder at creation rather than in bind, so rebinding never stacks
         * extra listeners.
         */
        init {
            binding.cvBackground.setOnDebouncedClickListener {
                order?.apply { listener.onCardClick(this) }
            }
            binding.bCreditBrokerForm.setOnDebouncedClickListener {
                order?.apply { listener.onCreditFormClick(this) }
            }
            binding.sectionBinding.tvPay.setOnDebouncedClickListener {
                order?.apply { listener.onPay(this) }
            }

            binding.sectionBinding.cvGooglePay.setOnDebouncedClickListener {
                order?.apply { listener.onGooglePay(this) }
            }
        }

        fun bind(order: Order) {
            binding.ratingView.text = String.format(
                "%s %s",
                context.getString(R.string.order_number, order.id.formatInteger()),
                context.getString(
                    R.string.form_created,
                    formatDate(order.created, pattern = "dd.MM.yyy")
                )
            )
            binding.tvPrice.text = formatPrice(order.discountCost)
            // The price is hidden when discountCost is zero or negative; the text is still set.
            binding.tvPrice.isVisible = order.discountCost > 0
            // The invoice statuses "unpaid" and "paid" replace the order's statusTitle with fixed
            // strings. Any other status, or no invoice at all, shows statusTitle.
            when {
                order.invoice?.status == "unpaid" -> {
                    binding.brandView.text = context.getString(R.string.order_check_status)
                }
                order.invoice?.status == "paid" -> {
                    binding.brandView.text = context.getString(R.string.order_status_received)
                }
                else -> {
                    binding.brandView.text = order.statusTitle
                }
            }

            with(binding) {
                llCommission.isVisible = order.commission != null

                titleView.text = order.commission?.title
                priceView.text = formatPrice(order.commission?.total)

                // Inside apply, this is the nullable credit. No credit hides both broker views, so
                // a recycled row never keeps them.
                order.credit.apply {
                    if (this == null) {
                        bCreditBrokerForm.isVisible = false
                        tvCreditBrokerMessage.isVisible = false
                    } else {
                        val messageText = warningText
                        tvCreditBrokerMessage.isVisible = !messageText.isNullOrEmpty()
                        tvCreditBrokerMessage.text = messageText
                        // The button shows only when a form is required and none is attached. For
                        // example, formIdIsRequired true with formId null shows it, and any
                        // non-null formId hides it.
                        bCreditBrokerForm.isVisible = formId == null && formIdIsRequired
                    }
                }
            }

            val invoice = order.invoice
            // Every branch sets visibility explicitly, because a recycled holder still carries the
            // previous row's state.
            if (invoice == null) {
                binding.tvPaymentWarning.isVisible = false
                binding.sectionBinding.root.isVisible = false
            } else {
                val expire = invoice.expire
                if (expire != null) {
                    binding.sectionBinding.expireView.text = context.getString(
                        R.string.fragment_profile_header_date_pay_one_click,
                        formatDate(expire, "HH:mm"),
                        formatDate(expire).replaceSpacesWithNbsp()
                    )
                } else {
                    binding.sectionBinding.expireView.text = null
                }
                // Exactly one pay control is shown: "google_pay" shows the Google Pay card, and
                // any other type, including a null payment, shows the generic pay action.
                val type = order.payment?.type
                binding.sectionBinding.tvPay.isVisible = (type != "google_pay")
                binding.sectionBinding.cvGooglePay.isVisible =
                    (type == "google_pay")
                // showRepayButton gates the warning and the whole payment section, so the button
                // choice above only takes effect when it is true.
                binding.tvPaymentWarning.isVisible = invoice.showRepayButton
                binding.sectionBinding.root.isVisible = invoice.showRepayButton
            }

            with(binding.tvCreditMessage) {
                text = order.credit?.info?.message?.parseHtml()
                isVisible = order.credit?.info?.message != null
                order.credit?.info?.apply {
                    setBackgroundResource(backgroundResource)
                }
            }
        }
    }

    /**
     * Callbacks for card, credit form and payment clicks, each receiving the clicked row's order.
     */
    interface OrderActionListener {
        fun onCardClick(order: Order)
        fun onCreditFormClick(order: Order)
        fun onPay(order: Order)
        fun onGooglePay(order: Order)
    }
}
