/*
 * Shows complaint reasons as a list of checkboxes, each row built from a pair of its checked flag
 * and its reason. setItems replaces the whole list and redraws every row. Toggling a box reports
 * only the reason id to the listener. The adapter keeps no selection of its own, so a row shows a
 * new checked state on rebind only once the owner supplies a new list.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.complaint

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.inflateView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.CommentComplaintReason

class ComplaintReasonsAdapter(private val listener: OnReasonToggledListener) :
    RecyclerView.Adapter<ComplaintReasonsAdapter.ReasonViewHolder>() {

    private var items: List<Pair<Boolean, CommentComplaintReason>> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<Pair<Boolean, CommentComplaintReason>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        return ReasonViewHolder(parent.inflateView(R.layout.item_complaint_reason))
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        // The pair's first value is the checked flag and its second is the reason shown in the
        // row.
        items[position].apply { holder.bind(first, second) }
    }

    inner class ReasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

        fun bind(checked: Boolean, reason: CommentComplaintReason) {
            with(checkBox) {
                text = reason.title
                // The old listener is detached before isChecked is set, so restoring the state of
                // a recycled row does not fire a toggle callback and flip that reason's selection
                // again.
                setOnCheckedChangeListener(null)
                isChecked = checked
                // The listener gets the reason id, not the new checked value, so the receiver must
                // decide on its own whether this adds or removes the reason.
                setOnCheckedChangeListener { _, _ -> listener.onReasonToggled(reason.id) }
            }
        }
    }

    fun interface OnReasonToggledListener {
        fun onReasonToggled(reasonId: Int)
    }
}
