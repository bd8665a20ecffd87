package ua.com.eldera.shop.ui.section.filter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.CatalogFilter
import ua.com.eldera.shop.ui.base.BaseItem
import ua.com.eldera.shop.ui.widget.RangeSeekBar
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the section filter drawer's rows ([SectionFilterTitleItem], [SectionFilterValueItem], [SectionFilterRangeItem])
 * and hands their taps to [actions]: a title opens its filter or removes its choice, a value is ticked or unticked,
 * and a range is changed on the slider or typed into its fields.
 */
class SectionFilterAdapter(private val actions: SectionRightMenuView.Actions) : RecyclerView.Adapter<ViewHolder>() {

    var items: List<BaseItem> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_TITLE -> TitleViewHolder(parent.inflate(R.layout.item_section_filter_title))
        TYPE_VALUE -> FilterCheckViewHolder(parent.inflate(R.layout.item_section_filter_value))
        TYPE_RANGE -> RangeViewHolder(parent.inflate(R.layout.item_section_filter_range))
        else -> throw IllegalStateException("Unknown filter row type $viewType")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is SectionFilterTitleItem -> (holder as TitleViewHolder).bind(item.filter)
            is SectionFilterValueItem -> item.value.let { value ->
                (holder as FilterCheckViewHolder).bind(FilterCheckViewHolder.countedTitle(value.title, value.isChecked, value.offersCount), value.isChecked) {
                    actions.onFilterValueToggled(item.filter, value)
                }
            }
            is SectionFilterRangeItem -> (holder as RangeViewHolder).bind(item.filter)
        }
    }

    inner class TitleViewHolder(itemView: View) : ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_section_filter_title)
        private val arrow: ImageView = itemView.findViewById(R.id.item_section_filter_arrow)
        private val removeView: View = itemView.findViewById(R.id.item_section_filter_remove)

        fun bind(filter: CatalogFilter) {
            titleView.text = filter.title ?: filter.name
            arrow.rotation = if (filter.collapsed) 0f else 180f
            // The choice can be removed only when something of the filter is chosen.
            removeView.isVisible = filter.isChecked
            itemView.setOnClickListener { actions.onFilterOpened(filter) }
            removeView.setOnClickListener { actions.onFilterRemoved(filter) }
        }
    }

    inner class RangeViewHolder(itemView: View) : ViewHolder(itemView) {
        private val fromEdit: TextInputEditText = itemView.findViewById(R.id.item_section_filter_min)
        private val toEdit: TextInputEditText = itemView.findViewById(R.id.item_section_filter_max)
        private val rangeBar: RangeSeekBar<Double> = itemView.findViewById(R.id.item_section_filter_range)

        fun bind(filter: CatalogFilter) {
            // Whole numbers for an INTEGER filter, two decimals for a FLOAT one.
            val format = DecimalFormat("#.##").apply {
                maximumFractionDigits = if (filter.innerType == CatalogFilter.INTEGER) 0 else 2
            }
            fromEdit.setText(format.format(filter.selectedMin))
            toEdit.setText(format.format(filter.selectedMax))
            rangeBar.setOnRangeSeekBarChangeListener(null)
            rangeBar.setAbsoluteMinValue(filter.min)
            rangeBar.setAbsoluteMaxValue(filter.max)
            rangeBar.setSelectedMinValue(filter.selectedMin)
            rangeBar.setSelectedMaxValue(filter.selectedMax)
            rangeBar.setNotifyWhileDragging(true)
            rangeBar.setOnRangeSeekBarChangeListener { _, minValue, maxValue, finished ->
                fromEdit.setText(format.format(minValue))
                toEdit.setText(format.format(maxValue))
                // The range is changed once the thumb is let go.
                if (finished) {
                    filter.selectedMin = minValue
                    filter.selectedMax = maxValue
                    actions.onCatalogFilterChanged(bindingAdapterPosition, SYNC_FROM_SLIDER, filter)
                }
            }
            // A typed bound is taken when the keyboard's action is pressed; the filter keeps it
            // within its min and max.
            val onInput = TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    fromEdit.text?.toString()?.replace(',', '.')?.toDoubleOrNull()?.let { filter.selectedMin = it }
                    toEdit.text?.toString()?.replace(',', '.')?.toDoubleOrNull()?.let { filter.selectedMax = it }
                    actions.onCatalogFilterChanged(bindingAdapterPosition, SYNC_FROM_INPUT, filter)
                }
                false
            }
            fromEdit.setOnEditorActionListener(onInput)
            toEdit.setOnEditorActionListener(onInput)
        }
    }

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_VALUE = 2
        const val TYPE_RANGE = 3

        /** Where a range change comes from: the slider, or the typed min and max. */
        const val SYNC_FROM_SLIDER = "slider"
        const val SYNC_FROM_INPUT = "input"
    }
}
