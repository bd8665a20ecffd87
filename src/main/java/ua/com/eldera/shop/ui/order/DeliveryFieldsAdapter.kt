/*
 * Shows a list of title and value delivery fields in a RecyclerView. setFields copies the given
 * list into the adapter's own storage and redraws it, and each row fills the title and value
 * TextViews of its layout from one field.
 */
package ua.com.eldera.shop.ui.order

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.orders.Order

class DeliveryFieldsAdapter : RecyclerView.Adapter<DeliveryFieldsAdapter.FieldViewHolder>() {

    private val fields = ArrayList<Order.DeliveryField>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        return FieldViewHolder(parent.inflateView(R.layout.list_order_delivery_field))
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        holder.bind(fields[position])
    }

    override fun getItemCount(): Int {
        return fields.size
    }

    /**
     * Replaces the whole list and refreshes every row. Because the entries are copied, later
     * changes to the caller's list do not show until setFields runs again.
     */
    fun setFields(fields: List<Order.DeliveryField>) {
        this.fields.clear()
        this.fields.addAll(fields)
        notifyDataSetChanged()
    }

    inner class FieldViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleView = view.findViewById<TextView>(R.id.title)
        private val valueView = view.findViewById<TextView>(R.id.value)

        fun bind(field: Order.DeliveryField) {
            titleView.text = field.title
            valueView.text = field.value
        }
    }
}
