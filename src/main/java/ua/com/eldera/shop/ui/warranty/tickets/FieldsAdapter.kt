/*
 * Shows a fixed list of warranty ticket fields in a RecyclerView, one two-text row per field. The
 * list is passed in once and never changes here, so the item count and positions stay the same for
 * the adapter's lifetime.
 */
package ua.com.eldera.shop.ui.warranty.tickets

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PairTextBinding
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.WarrantyTicket

class FieldsAdapter(private val fields: List<WarrantyTicket.Field>) : RecyclerView.Adapter<FieldsAdapter.FieldViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        return FieldViewHolder(parent.inflateView(R.layout.pair_text))
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        holder.bind(fields[position])
    }

    override fun getItemCount(): Int = fields.size

    inner class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PairTextBinding.bind(itemView)

        /**
         * Each row is recycled, so both texts are set on every bind: the title goes on the left
         * and the value on the right.
         */
        fun bind(it: WarrantyTicket.Field) {
            binding.firstText.text = it.title
            binding.secondText.text = it.value
        }
    }
}
