/*
 * Shows premium benefits in a RecyclerView, each row with an image, a title and a description with
 * HTML stripped. Assigning the benefits list replaces every row at once. Row clicks are debounced
 * and passed to the listener with the benefit at the row's current position.
 */
package ua.com.eldera.shop.ui.premium

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.PremiumLandingResult.Benefit
import ua.com.eldera.shop.databinding.ItemBenefitBinding
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.stripHtml

class BenefitsAdapter(
    private val listener: OnBenefitClickListener
) : RecyclerView.Adapter<BenefitsAdapter.ViewHolder>() {

    var benefits: List<Benefit> = emptyList()
        set(value) {
            field = value
            // Every row is redrawn because no diff is taken between the old and new lists.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_benefit))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = with(holder) {
        bind(benefits[position])
    }

    override fun getItemCount() = benefits.size

    inner class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemBenefitBinding.bind(itemView)

        init {
            // The listener is set once per holder and looks up the item at click time, so it stays
            // correct after the row is rebound to another benefit.
            itemView.setDebouncedClickListener { findBenefit()?.also(listener::onBenefitClick) }
        }

        private fun findBenefit(): Benefit? {
            val adapterPosition = absoluteAdapterPosition
            // A click on a row being removed gives NO_POSITION, so null is returned and the
            // listener is skipped.
            return if (adapterPosition == RecyclerView.NO_POSITION) null else benefits[adapterPosition]
        }

        fun bind(item: Benefit) = with(binding) {

            ivImage.loadImage(item.image)

            tvTitle.text = item.title

            tvDescription.text = item.description.stripHtml()
        }
    }

    interface OnBenefitClickListener {
        fun onBenefitClick(item: Benefit)
    }
}
