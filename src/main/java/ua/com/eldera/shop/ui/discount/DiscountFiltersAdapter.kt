/*
 * RecyclerView adapter that shows promo filter sections as icon-and-text rows and reports the id
 * of a tapped section to the listener. Each label is the section title followed by its count in
 * parentheses, with only the count part colored. updateItems replaces the whole backing list, and
 * the click handler looks the section up in that same list by adapter position.
 */
package ua.com.eldera.shop.ui.discount

import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.IconTextRowBinding
import app.ui.ext.getContext2
import app.ui.ext.inflateView
import app.ui.ext.loadUrlWithCallback
import app.ui.views.SpannedTextBuilder

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult

class DiscountFiltersAdapter(val listener: OnSectionClickListener) :
    RecyclerView.Adapter<DiscountFiltersAdapter.SectionViewHolder>() {
    
    /**
     * Owned by the adapter and changed only in updateItems, so positions reported by holders index
     * into it directly.
     */
    private val items = ArrayList<GetPromoFiltersResult.Section>()

    interface OnSectionClickListener {
        fun onSectionClick(sectionId: String)
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = IconTextRowBinding.bind(itemView)

        init {
            itemView.setOnClickListener {
                // NO_POSITION comes back while a holder is being removed or a layout is pending;
                // returning early avoids indexing the list with -1.
                val position = absoluteAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Read at click time rather than captured in bind, so a tap always uses the
                // current list contents.
                val section = items[position]
                listener.onSectionClick(section.sectionId)
            }
        }

        // Title followed by the highlighted item count, e.g. "Title (12)"
        fun bind(section: GetPromoFiltersResult.Section) = with(binding) {
            icon.loadUrlWithCallback(section.icon)

            // pushSpan and popSpan bracket only the " (count)" text, e.g. "Shoes (12)" colors just
            // " (12)" with text4.
            label.text = SpannedTextBuilder()
                .appendString(section.title)
                .pushSpan(ForegroundColorSpan(ContextCompat.getColor(getContext2(), R.color.text4)))
                .appendString(" (${section.count})")
                .popSpan()
                .build()
        }
    }

    fun updateItems(newItems: List<GetPromoFiltersResult.Section>) {
        items.clear()
        items.addAll(newItems)
        // Rebinds every row without item animations, because no per-item change is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The inflated section_item layout has to provide the views IconTextRowBinding binds to, or
     * bind fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SectionViewHolder(parent.inflateView(R.layout.section_item))

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) = holder.bind(items[position])
}
