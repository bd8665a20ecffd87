/*
 * Shows a warranty return form in a RecyclerView as a mix of product rows and reason rows. Callers
 * pass the whole list to submitItems, which replaces the stored items and redraws every row. The
 * view type chosen for each position decides which layout and holder are created, and the bind
 * step then casts the holder to match. Tapping a reason row's edit icon reports that reason's
 * title through the ReasonClickListener given at construction.
 */
package ua.com.eldera.shop.screen.warranty.create

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.setOnThrottledClickListener

class FormItemsAdapter(private val listener: ReasonClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<FormItem>()

    /**
     * Replaces the contents rather than merging them, so an equal list still triggers a full
     * redraw and an empty list clears the form.
     */
    fun submitItems(list: List<FormItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Any item that is not a ProductFormItem gets TYPE_REASON and so the reason layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is FormItem.ProductFormItem -> TYPE_PRODUCT
            else -> TYPE_REASON
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on getItemViewType having picked the matching holder for this position.
        // An item of neither subtype gets no bind call.
        if (item is FormItem.ProductFormItem) {
            (holder as ItemViewHolder).bind(item)
        } else if (item is FormItem.ReasonFormItem) {
            (holder as ReasonViewHolder).bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_PRODUCT -> ItemViewHolder(parent.inflate(R.layout.item_warranty_return_form_product))
        else -> ReasonViewHolder(parent.inflate(R.layout.item_warranty_return_form_reason))
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.formProductTitle)

        fun bind(item: FormItem.ProductFormItem) {
            titleView.text = item.product.title
        }
    }

    inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(ViewIds.formReasonTitle)
        private val descriptionView: TextView = itemView.findViewById(ViewIds.formReasonDescription)
        private val noteView: TextView = itemView.findViewById(ViewIds.formReasonNote)
        private val editView: ImageView = itemView.findViewById<ImageView>(ViewIds.formReasonEdit)

        fun bind(item: FormItem.ReasonFormItem) {
            titleView.text = item.title
            descriptionView.text = item.description
            noteView.text = item.note

            // The listener is set again on each bind, so a recycled row reports the title of the
            // item it now shows rather than the one it first displayed.
            editView.setOnThrottledClickListener { listener.onReasonSelected(item.title) }
        }
    }

    companion object {
        private const val TYPE_PRODUCT = 0
        private const val TYPE_REASON = 1
    }

    /**
     * The host implements this to react when the user asks to edit a reason. It receives the
     * reason's title, not its position.
     */
    interface ReasonClickListener {
        fun onReasonSelected(reason: String)
    }
}
