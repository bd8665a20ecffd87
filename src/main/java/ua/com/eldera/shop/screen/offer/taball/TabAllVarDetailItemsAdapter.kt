/*
 * Shows variant details as rows, each with a title and one chip per value. setItems replaces the
 * whole list, and tapping a chip that carries an offer passes that offer and its detail to the
 * listener given at construction.
 */
package ua.com.eldera.shop.screen.offer.taball

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.GroupsInfo
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.widget.VarDetailChip
import app.ui.ext.context
import app.ui.ext.setOnDebouncedClickListener

class TabAllVarDetailItemsAdapter(
    var listener: VarDetailClickListener
) : RecyclerView.Adapter<TabAllVarDetailItemsAdapter.ViewHolder>() {
    private val items = mutableListOf<VarDetailItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_var_detail, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the given list into the adapter's own list, then redraws every row. An empty list
     * leaves no rows.
     */
    fun setItems(varDetailItems: List<VarDetailItem>) {
        items.clear()
        items.addAll(varDetailItems)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val vTitle = view.findViewById<TextView>(ViewIds.varDetailTitle)
        private val chipGroup = view.findViewById<ChipGroup>(ViewIds.varDetailValues)

        fun bindData(varDetailItem: VarDetailItem) {
            vTitle.text = varDetailItem.varDetail.title
            // Holders are reused, so the chips from the previously bound item are removed before
            // the new values are added. Otherwise chips would pile up across rebinds.
            chipGroup.removeAllViews()
            varDetailItem.values.forEach { value ->
                val chip = VarDetailChip(context).also { view ->
                    view.setOnDebouncedClickListener {
                        // Values without an offer still get a chip, but tapping that chip does
                        // nothing.
                        val selectedOffer = value.offer
                        if (selectedOffer != null) {
                            listener.onOfferSelected(selectedOffer, varDetailItem.varDetail)
                        }
                    }
                }
                chip.bind(value)
                chipGroup.addView(chip)
            }
        }
    }

    interface VarDetailClickListener {
        fun onOfferSelected(offer: Offer, varDetail: GroupsInfo.VarDetail)
    }
}
