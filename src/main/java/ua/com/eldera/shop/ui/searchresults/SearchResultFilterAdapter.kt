/*
 * Each FilterItem subclass maps to one of five view types, and each type has its own holder and
 * layout. setItems swaps in a whole new list of rows. collapseAll works differently: it sets the
 * collapsed flag on the filter and section objects that the title rows share with the caller, so
 * the change lives in that shared data. Every holder passes the row's own data to actions when
 * tapped. The checkbox and slider holders detach their listeners before setting state, so binding
 * a recycled holder sends nothing. The slider writes the chosen range into the filter's slider
 * data before it calls selectFilter.
 */
package ua.com.eldera.shop.ui.searchresults

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.SearchResultFilter
import ua.com.eldera.shop.ui.searchresults.items.FilterItem
import ua.com.eldera.shop.ui.widget.RangeSeekBar
import ua.com.eldera.shop.utils.exts.view.inflate

/**
 * Lists the search results' filter rows ([FilterItem]) and hands their taps to [actions]: a title collapses or
 * expands its filter or section, a value is chosen or cleared, more shows a filter's hidden values, and a range is
 * chosen on the slider.
 */
open class SearchResultFilterAdapter(private val actions: SearchResultRightMenuView.Actions) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The list belongs to the adapter, but its FilterItem objects are the caller's, so flags
     * changed here are seen by whoever built the rows.
     */
    private val rows = ArrayList<FilterItem<*>>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<FilterItem<*>>) {
        // The old rows are dropped rather than diffed; notifyDataSetChanged then rebinds every
        // row, so scroll-dependent state comes only from the new data.
        rows.clear()
        rows.addAll(items)
        notifyDataSetChanged()
    }

    /** Collapses every filter and section listed. */
    @SuppressLint("NotifyDataSetChanged")
    fun collapseAll() {
        // Only the flags and the arrows change; value rows already in rows stay listed until
        // setItems gets a new list.
        rows.forEach {
            when (it) {
                is FilterItem.FilterTitle -> it.data.collapsed = true
                is FilterItem.SectionTitle -> it.data.collapsed = true
                else -> Unit
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The when covers the sealed class fully, so a new FilterItem subclass fails to compile here
     * until it gets a type. Filter and section titles share one type, so their holders are reused
     * for each other.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is FilterItem.FilterTitle, is FilterItem.SectionTitle -> TYPE_TITLE
        is FilterItem.FilterValue -> TYPE_CHECKBOX
        is FilterItem.SectionValue -> TYPE_SECTION
        is FilterItem.FilterSlider -> TYPE_SLIDER
        is FilterItem.FilterMore -> TYPE_MORE
    }

    /**
     * The else branch is reached only by a view type other than the five returned above.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_TITLE -> TitleViewHolder(parent.inflate(R.layout.item_filter_title_expanded))
        TYPE_CHECKBOX -> CheckBoxViewHolder(parent.inflate(R.layout.item_filter_checkbox))
        TYPE_SECTION -> SectionViewHolder(parent.inflate(R.layout.item_filter_section))
        TYPE_SLIDER -> SliderViewHolder(parent.inflate(R.layout.item_filter_slider_data))
        TYPE_MORE -> MoreViewHolder(parent.inflate(R.layout.item_filter_more))
        else -> throw IllegalStateException("Unknown filter row type $viewType")
    }

    /**
     * The casts hold because the type mapping pairs each row class with one holder, e.g.
     * SectionValue to TYPE_SECTION to SectionViewHolder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = rows[position]) {
            is FilterItem.FilterTitle -> (holder as TitleViewHolder).bind(item.data.title, item.data.collapsed) {
                actions.selectFilter(item.data)
            }
            is FilterItem.SectionTitle -> (holder as TitleViewHolder).bind(item.data.title, item.data.collapsed) {
                actions.selectSection(item.data)
            }
            is FilterItem.FilterValue -> (holder as CheckBoxViewHolder).bind(item)
            is FilterItem.SectionValue -> (holder as SectionViewHolder).bind(item)
            is FilterItem.FilterSlider -> (holder as SliderViewHolder).bind(item.data)
            is FilterItem.FilterMore -> (holder as MoreViewHolder).bind(item.data)
        }
    }

    inner class TitleViewHolder(itemView: View) : ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.holder_expandable_title_container)
        private val titleView: TextView = itemView.findViewById(R.id.holder_expandable_title_tv_title)
        private val arrow: ImageView = itemView.findViewById(R.id.holder_expandable_title_iv_arrow)

        fun bind(title: String, collapsed: Boolean, onClick: () -> Unit) {
            titleView.text = title
            // The arrow points one way (0°) while collapsed and is turned over (180°) while
            // expanded.
            arrow.rotation = if (collapsed) 0f else 180f
            container.setOnClickListener { onClick() }
        }
    }

    inner class CheckBoxViewHolder(itemView: View) : ViewHolder(itemView) {
        private val checkBox: MaterialCheckBox = itemView.findViewById(R.id.item_filter_checkbox_content)

        fun bind(item: FilterItem.FilterValue) {
            val value = item.data
            // Detached first: a recycled holder's previous listener would otherwise fire when
            // isChecked is set below and select or clear the value it showed before.
            checkBox.setOnCheckedChangeListener(null)
            // The count shows only on unchecked values that have one, e.g. title "Red" with count
            // "12" reads "Red (12)", while checked it reads "Red".
            checkBox.text = if (value.isChecked || value.count.isEmpty()) value.title else "${value.title} (${value.count})"
            checkBox.isChecked = value.isChecked
            // A value is chosen when checked and cleared when unchecked.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    actions.selectFilterValue(item.filter, value)
                } else {
                    actions.clearFilterValue(item.filter, value)
                }
            }
        }
    }

    inner class SectionViewHolder(itemView: View) : ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.item_filter_section_tv_title)

        fun bind(item: FilterItem.SectionValue) {
            val value = item.data
            titleView.text = if (value.count.isEmpty()) value.title else "${value.title} (${value.count})"
            itemView.setOnClickListener {
                val section = item.section
                // A value with no section stands as a section of its own; otherwise the section
                // and the value go together.
                if (section == null) {
                    actions.selectSectionValue(value)
                } else {
                    actions.selectSectionWithValue(section, value)
                }
            }
        }
    }

    inner class SliderViewHolder(itemView: View) : ViewHolder(itemView) {
        private val fromEdit = itemView.findViewById<TextInputEditText>(R.id.item_filter_min_edit)
        private val toEdit = itemView.findViewById<TextInputEditText>(R.id.item_filter_max_edit)
        private val rangeBar = itemView.findViewById<RangeSeekBar<Double>>(R.id.item_filter_slider_bar)

        fun bind(filter: SearchResultFilter) {
            val slider = filter.sliderData ?: return
            // The pattern's two decimals are overridden by the slider's own, e.g. with decimals 1,
            // 12.75 shows as "12.8".
            val format = DecimalFormat("#.##").apply { maximumFractionDigits = slider.decimals }
            fromEdit.setText(format.format(slider.selectedMin))
            toEdit.setText(format.format(slider.selectedMax))
            // Detached first so the setters below can't report a change through the listener of an
            // earlier bind.
            rangeBar.setOnRangeSeekBarChangeListener(null)
            rangeBar.setAbsoluteMinValue(slider.min)
            rangeBar.setAbsoluteMaxValue(slider.max)
            rangeBar.setSelectedMinValue(slider.selectedMin)
            rangeBar.setSelectedMaxValue(slider.selectedMax)
            // Notifying while dragging lets the two fields follow the thumbs live; finished tells
            // the release apart.
            rangeBar.setNotifyWhileDragging(true)
            rangeBar.setOnRangeSeekBarChangeListener { _, minValue, maxValue, finished ->
                fromEdit.setText(format.format(minValue))
                toEdit.setText(format.format(maxValue))
                // The range is chosen once the thumb is let go.
                if (finished) {
                    // The range is kept in the shared slider data, so later binds and the filter
                    // passed to selectFilter both carry it.
                    slider.selectedMin = minValue
                    slider.selectedMax = maxValue
                    actions.selectFilter(filter)
                }
            }
        }
    }

    inner class MoreViewHolder(itemView: View) : ViewHolder(itemView) {
        private val button = itemView.findViewById<Button>(R.id.item_filter_more_tv_title)

        fun bind(filter: SearchResultFilter) {
            // The label depends only on isMoreShowed, e.g. with 7 hidden values it uses
            // filter_more_count with 7; either label leads to expandFilter.
            button.text = if (filter.isMoreShowed) {
                itemView.context.getString(R.string.filter_collapse)
            } else {
                itemView.context.getString(R.string.filter_more_count, filter.countHidden())
            }
            button.setOnClickListener { actions.expandFilter(filter) }
        }
    }

    companion object {
        /**
         * These numbers are used only inside this adapter; they just need to differ from one
         * another.
         */
        private const val TYPE_TITLE = 1
        private const val TYPE_CHECKBOX = 2
        private const val TYPE_SECTION = 3
        private const val TYPE_SLIDER = 4
        private const val TYPE_MORE = 5
    }
}
