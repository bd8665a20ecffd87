/*
 * Shows a list of strings in a RecyclerView as one text row per entry, each row filled through a
 * binding on the linear text layout. The list is set from outside with setItems, which swaps in
 * the new list and redraws all rows.
 */
package ua.com.eldera.shop.ui.offer.taball.delivery_payment_info

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LinearTextBinding
import app.ui.ext.inflateView
import ua.com.eldera.shop.R

class PaymentInfoAdapter : RecyclerView.Adapter<PaymentInfoAdapter.PaymentItemViewHolder>() {

    private var items = listOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentItemViewHolder {
        return PaymentItemViewHolder(inflateView(parent, R.layout.linear_text_binding))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PaymentItemViewHolder, position: Int) {
        holder.setTitle(items[position])
    }

    /**
     * Replaces the list reference as given and calls notifyDataSetChanged, so every visible row is
     * rebound; there is no diffing between the old and new lists.
     */
    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    class PaymentItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The binding is created once per holder and reused on each rebind.
         */
        private val binding = LinearTextBinding.bind(itemView)

        fun setTitle(title: String) {
            binding.textView.text = title
        }
    }

}
