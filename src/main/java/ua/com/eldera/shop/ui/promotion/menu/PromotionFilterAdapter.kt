package ua.com.eldera.shop.ui.promotion.menu

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.section.filter.FilterCheckViewHolder
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the promotion's filter drawer rows ([PromotionSection], [PromotionFilter], [PromotionFilterValue]) and hands
 * their taps to [actions]: a section or a filter's value is ticked or unticked, and a filter's title opens it or folds
 * it up, by whoever listens, which sets the rows again. The drawer keeps one of these for its sections and one for its
 * filters.
 */
class PromotionFilterAdapter(private val actions: PromotionRightMenuView.Actions) : RecyclerView.Adapter<ViewHolder>() {

    private var items: List<BaseItem> = emptyList()

    /** The rows of the drawer's section list. */
    fun setSections(sections: List<BaseItem>) = setItems(sections)

    /** The rows of the drawer's filter list: filters' titles, each followed by its values while it is open. */
    fun setFilters(filters: List<BaseItem>) = setItems(filters)

    @SuppressLint("NotifyDataSetChanged")
    private fun setItems(items: List<BaseItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_SECTION, TYPE_FILTER_VALUE -> FilterCheckViewHolder(parent.inflate(R.layout.item_section_filter_value))
        TYPE_FILTER -> TitleViewHolder(parent.inflate(R.layout.item_promotion_filter_title))
        else -> throw IllegalStateException("Unknown promotion filter row type $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PromotionSection -> (holder as FilterCheckViewHolder).bind(item.section.title, item.section.isChecked) {
                actions.onSectionSelected(item)
            }
            is PromotionFilterValue -> {
                val value = item.value
                val title = FilterCheckViewHolder.countedTitle(value.title, value.isChosen, value.offersCount)
                (holder as FilterCheckViewHolder).bind(title, value.isChosen) { actions.onFilterValueSelected(item) }
            }
            is PromotionFilter -> (holder as TitleViewHolder).bind(item)
        }
    }

    inner class TitleViewHolder(itemView: View) : ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_promotion_filter_title)
        private val arrow: ImageView = itemView.findViewById(R.id.item_promotion_filter_arrow)

        fun bind(item: PromotionFilter) {
            val filter: Filter = item.filter
            titleView.text = filter.title.ifEmpty { filter.name }
            arrow.rotation = if (filter.collapsed) 0f else 180f
            itemView.setOnClickListener { actions.onFilterSelected(item) }
        }
    }

    companion object {
        const val TYPE_SECTION = 1
        const val TYPE_FILTER = 2
        const val TYPE_FILTER_VALUE = 3
    }
}
