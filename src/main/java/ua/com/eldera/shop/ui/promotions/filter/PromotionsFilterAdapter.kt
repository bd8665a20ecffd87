package ua.com.eldera.shop.ui.promotions.filter

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.promotions.PromotionsRightMenuView
import ua.com.eldera.shop.ui.section.filter.FilterCheckViewHolder
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the promotions' filter drawer rows ([PromotionSection], [PromotionFilter]) and hands their taps to [listener]:
 * a section or a filter is ticked or unticked by whoever listens, which sets the rows again. While an action of the
 * drawer is under way (isActionLoading) the rows can't be tapped.
 */
class PromotionsFilterAdapter(private val listener: PromotionsRightMenuView.Listener) : RecyclerView.Adapter<ViewHolder>() {

    private var items: List<BaseItem> = emptyList()
    private var isActionLoading = false

    @SuppressLint("NotifyDataSetChanged")
    fun setData(items: List<BaseItem>, isActionLoading: Boolean) {
        this.items = items
        this.isActionLoading = isActionLoading
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_SECTION, TYPE_FILTER -> FilterCheckViewHolder(parent.inflate(R.layout.item_section_filter_value))
        else -> throw IllegalStateException("Unknown promotions filter row type $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PromotionSection -> (holder as FilterCheckViewHolder).bind(item.section.title, item.section.isChecked, !isActionLoading) {
                listener.onPromotionSectionClick(item)
            }
            is PromotionFilter -> (holder as FilterCheckViewHolder).bind(item.filter.title, item.filter.isChecked, !isActionLoading) {
                listener.onPromotionFilterClick(item)
            }
        }
    }

    companion object {
        const val TYPE_SECTION = 1
        const val TYPE_FILTER = 2
    }
}
