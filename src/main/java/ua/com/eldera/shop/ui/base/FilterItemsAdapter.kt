/*
 * Feeds a RecyclerView with filter rows: expandable headers, checkboxes with counts, min–max range
 * inputs with a slider, chips for applied values, "more" toggles, section links, a search field
 * and a locality picker. Rows arrive as FilterItem lists through submitItems, or as ListItem lists
 * mapped by toFilterItem. Each new list is either diffed against the current one or, when large,
 * swapped in whole, and each row is drawn by the holder created for its viewType. The items list
 * is the state the inner holders share with the adapter: they read it at their adapterPosition
 * when a click or text event fires. Every user action leaves through Listener, and rows change
 * only when a new list is submitted.
 */
package ua.com.eldera.shop.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ua.com.eldera.shop.R
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.ui.widget.ChooseLocalityView
import ua.com.eldera.shop.ui.widget.RangeSeekBar
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.utils.exts.normalizeNumber
import ua.com.eldera.shop.utils.exts.rangeEnd
import ua.com.eldera.shop.utils.exts.rangeStart
import ua.com.eldera.shop.utils.exts.view.applyDefaults
import app.ui.ext.hideKeyboard
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.onDebouncedClick

/**
 * The context is read only at construction, to resolve highlightColor. All row events go to
 * listener, which the inner holders reach as an inner-class reference.
 */
class FilterItemsAdapter(context: Context, val listener: Listener) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * For the first app's filter drawers, which list the presenters' ListItem rows (updateItems) and hear of them
     * through a FilterListener: a header's tap is onFilterHeaderClick, a "more" toggle or a removed chip
     * onFilterClick, a checked value or a moved slider onFilterValueChange, a search onFilterQuery and a section
     * onSubsectionClick.
     */
    constructor(context: Context, filterListener: FilterListener) : this(context, object : Listener {
        override fun onTitleClick(name: String) = filterListener.onFilterHeaderClick(name)
        override fun onMoreClick(name: String) = filterListener.onFilterClick(name)
        override fun onChipRemoved(name: String) = filterListener.onFilterClick(name)
        override fun onSectionClick(sectionId: String) = filterListener.onSubsectionClick(sectionId)
        override fun onFilterChecked(name: String, value: String) = filterListener.onFilterValueChange(name, value)
        override fun onSearchChanged(name: String, query: String) = filterListener.onFilterQuery(name, query)
    })

    /**
     * The only copy of the rows. submitItems and clearItems replace it, and the holders index it
     * by adapterPosition, so it must stay in step with what the RecyclerView was last told.
     */
    private val items = ArrayList<FilterItem>()
    /**
     * Size above which diffing is skipped. For example, 8 cores give 8 * 256 = 2048 rows.
     */
    private val maxDiffItems = Runtime.getRuntime().availableProcessors() * 256

    private val highlightColor = ContextCompat.getColor(context, R.color.black_60)

    /**
     * Greys out only the bracketed count. For "Red" and "12" the text is "Red (12)", and the span
     * starts at title.length + 1 = 4, covering "(12)" up to the end.
     */
    private fun createCountSpannable(title: String, count: String, color: Int): Spannable {
        return SpannableString("$title ($count)")
            .apply {
                setSpan(ForegroundColorSpan(color), title.length + 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        // Large lists are dropped with one full refresh instead of a range removal.
        if (items.size > maxDiffItems) {
            items.clear()
            notifyDataSetChanged()
        } else {
            // The size is captured before clear(), because notifyItemRangeRemoved needs the old
            // count.
            val count = items.size
            items.clear()
            notifyItemRangeRemoved(0, count)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(newItems: List<FilterItem>) {
        // The larger of the two sizes decides, so shrinking from 3000 rows to 10 still takes the
        // full-refresh path when the threshold is 2048.
        val maxItems = max(items.size, newItems.size)
        if (maxItems > maxDiffItems) {
            // heavy filter list
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        } else {
            // default case with DiffUtil
            val result = DiffUtil.calculateDiff(ItemsDiffCallback(items, newItems))
            items.clear()
            items.addAll(newItems)
            // Dispatch comes after items holds the new rows, so binds triggered by the updates
            // read the new list.
            result.dispatchUpdatesTo(this)
        }
    }

    /** Shows the first app's filter rows, each as the row of this adapter that draws it. */
    fun updateItems(newItems: List<ListItem>) = submitItems(newItems.map { it.toFilterItem() })

    /** Empties the list, as clearItems does. */
    fun reset() = clearItems()

    /**
     * Maps each ListItem case to the FilterItem its holder expects. Because this when is an
     * expression over ListItem, a new ListItem subtype must get a branch here before the code
     * compiles.
     */
    private fun ListItem.toFilterItem(): FilterItem = when (this) {
        is ListItem.FilterGroupItem -> FilterItem.FilterGroup(
            options.map { FilterItem.FilterGroup.FilterOption(it.name, it.name, it.title, it.isSlider) }
        )
        // A header with no title shows its title resource, which SectionHeader takes in place of an icon.
        is ListItem.FilterHeaderItem -> FilterItem.SectionHeader(
            name,
            title,
            expanded,
            if (title == null && titleRes != 0) titleRes else icon,
            marginHorizontal.takeIf { it != 0 }
        )
        is ListItem.CheckableOption -> FilterItem.FilterValueItem(name, value, title, count, checked)
        is ListItem.SliderItem -> FilterItem.SliderItem(name, selectedMin, selectedMax, min, max, unit, decimals)
        is ListItem.HiddenValuesItem -> FilterItem.ShowMoreItem(name, expanded, hiddenCount)
        is ListItem.ProducerSearchItem -> FilterItem.ProducerSearch(name, query)
        is ListItem.DividerItem -> FilterItem.Divider(index)
        is ListItem.ClearAction -> FilterItem.ProducerSearchResultItem(name)
        is ListItem.ChildSectionItem -> FilterItem.SubsectionItem(id, title, null, marginStart)
        is ListItem.SubsectionTitleItem -> FilterItem.SubsectionTitle(title)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The value returned here must be one of the numbers handled in onCreateViewHolder, or
     * creation fails with "Unknown viewType".
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * Each branch casts the holder to the type onCreateViewHolder built for that viewType. An item
     * whose viewType disagrees with its class throws ClassCastException. Items matching no branch,
     * such as dividers, are left as created.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        when {
            item is FilterItem.FilterGroup -> (holder as ChipsViewHolder).bind(item.chips)
            item is FilterItem.SectionHeader -> (holder as ExpandableTitleViewHolder).bind(
                item.name,
                item.title,
                item.expanded,
                item.icon,
                item.padding,
                item.expandable
            )
            item is FilterItem.SubsectionItem -> (holder as SectionViewHolder).bind(
                item.sectionId,
                item.title,
                item.count,
                item.padding
            )
            item is FilterItem.FilterValueItem -> (holder as CheckBoxViewHolder).bind(
                item.name,
                item.value,
                item.title,
                item.count,
                item.checked
            )
            item is FilterItem.SliderItem -> (holder as SliderDataHolder).bind(item)
            item is FilterItem.ShowMoreItem -> (holder as MoreViewHolder).bind(item.name, item.expanded, item.count)
            item is FilterItem.SubsectionTitle -> (holder as ToSectionViewHolder).bind(item)
            item is FilterItem.ProducerSearch -> (holder as SearchViewHolder).bind(item.name, item.search)
            item is FilterItem.FilterTitle -> (holder as CityViewHolder).bind(item.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        1 -> SectionViewHolder(parent.inflate(R.layout.item_filter_section))
        2 -> ExpandableTitleViewHolder(parent.inflate(R.layout.item_filter_title_expanded))
        3 -> CheckBoxViewHolder(parent.inflate(R.layout.item_filter_checkbox))
        4 -> SliderDataHolder(parent.inflate(R.layout.item_filter_slider_data))
        5 -> MoreViewHolder(parent.inflate(R.layout.item_filter_more))
        // The spacer has no layout file; SpacerViewHolder styles a bare View.
        6 -> {
            val view = View(parent.context)
            SpacerViewHolder(view)
        }
        7 -> ChipsViewHolder(parent.inflate(R.layout.item_filter_chips))
        9 -> ToSectionViewHolder(parent.inflate(R.layout.item_filter_to_section))
        10 -> SearchViewHolder(parent.inflate(R.layout.item_filter_search))
        11 -> EmptySearchViewHolder(parent.inflate(R.layout.item_filter_search_empty))
        12 -> CityViewHolder(parent.inflate(R.layout.item_filter_city))
        else -> error("Unknown viewType: $viewType")
    }

    /**
     * Draws a 1 dp line in black_10, with dp_8 margins above and below, across the full width.
     */
    inner class SpacerViewHolder(view: View) : ViewHolder(view) {
        init {
            val params: ViewGroup.MarginLayoutParams =
                ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPx())
            params.setMargins(0, itemView.context.resources.getDimensionPixelSize(R.dimen.dp_8), 0, itemView.context.resources.getDimensionPixelSize(R.dimen.dp_8))
            itemView.layoutParams = params
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.black_10))
        }
    }

    inner class SectionViewHolder(view: View) : ViewHolder(view) {
        private val titleView: TextView = view.findViewById(R.id.item_filter_section_tv_title)
        /**
         * Rebinds the click listener on every bind so it reports the sectionId of the current row.
         * A null or empty count shows the plain title.
         */
        fun bind(sectionId: String, title: String, count: String?, padding: Int) {
            itemView.setOnClickListener { listener.onSectionClick(sectionId) }
            val text = if (count.isNullOrEmpty()) {
                title
            } else {
                createCountSpannable(title, count, highlightColor)
            }
            titleView.text = text
            // Only the left padding is set, from padding in dp; the other sides keep their layout
            // values.
            titleView.setPadding(padding.dpToPx(), titleView.paddingTop, titleView.paddingRight, titleView.paddingBottom)
        }
    }

    inner class ExpandableTitleViewHolder(itemView: View) : ViewHolder(itemView) {
        private val container: RelativeLayout = itemView.findViewById(R.id.holder_expandable_title_container)
        private val icon: ImageView = itemView.findViewById(R.id.holder_expandable_icon_iv_icon)
        private val titleView: TextView = itemView.findViewById(R.id.holder_expandable_title_tv_title)
        private val arrow: ImageView = itemView.findViewById(R.id.holder_expandable_title_iv_arrow)
        /**
         * With no title, the icon is hidden and iconResource is read as a string resource for the
         * title text; toFilterItem passes a title resource in that slot. With a title,
         * iconResource is an optional drawable.
         */
        fun bind(name: String, title: String?, expanded: Boolean, iconResource: Int?, padding: Int?, expandable: Boolean) {
            when {
                title == null -> {
                    icon.visibility = View.GONE
                    if (iconResource != null) {
                        titleView.text = itemView.context.getString(iconResource)
                    }
                }
                else -> {
                    titleView.text = title
                    if (iconResource != null) {
                        icon.setImageResource(iconResource)
                        icon.visibility = View.VISIBLE
                    } else {
                        icon.visibility = View.GONE
                    }
                }
            }
            // Padding is reset in both branches because recycled views keep whatever the previous
            // row set.
            if (padding != null) {
                titleView.setPadding(padding.dpToPx(), 0, 0, 0)
            } else {
                titleView.setPadding(0, 0, 0, 0)
            }
            if (expandable) {
                arrow.visibility = View.VISIBLE
                // The arrow's rest angle comes from expanded on each bind: 180° when open, 0° when
                // closed.
                arrow.rotation = if (expanded) 180f else 0f
                // The click animates the arrow itself before the caller resubmits the list. Which
                // way it turns is read from the current rotation. If a tap lands while an
                // animation is running, the rotation is neither 0 nor 180, so the arrow stays put,
                // but onTitleClick is still reported.
                container.setOnClickListener {
                    when {
                        arrow.rotation == 0f -> arrow.animate().rotationBy(180f)
                        arrow.rotation == 180f -> arrow.animate().rotationBy(-180f)
                    }
                    listener.onTitleClick(name)
                }
            } else {
                arrow.visibility = View.GONE
                container.setOnClickListener { listener.onTitleClick(name) }
            }
        }
    }

    inner class CheckBoxViewHolder(itemView: View) : ViewHolder(itemView) {
        private val checkBox: MaterialCheckBox = itemView.findViewById(R.id.item_filter_checkbox_content)
        fun bind(name: String, value: String, title: String, count: String?, isChecked: Boolean) {
            checkBox.apply {
                // An unchecked value with count "0" is disabled and greyed across its whole label,
                // for example "Blue (0)". A checked value stays enabled even at zero, so it can be
                // unchecked.
                if (!isChecked && count == "0") {
                    isEnabled = false
                    text = SpannableString("$title ($count)")
                        .apply {
                            setSpan(
                                ForegroundColorSpan(highlightColor),
                                0,
                                length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                } else {
                    isEnabled = true
                    // The count is shown only on unchecked values with a count; checked values
                    // show the bare title.
                    text = if (!isChecked && count != null) {
                        createCountSpannable(title, count, highlightColor)
                    } else {
                        title
                    }
                }
                // The listener is detached before isChecked is set, so rebinding a recycled
                // checkbox does not report a change. It is reattached afterwards.
                setOnCheckedChangeListener(null)
                this.isChecked = isChecked
                // The new checked state is ignored; the event reports name and value, and the
                // caller toggles.
                setOnCheckedChangeListener { _, _ -> listener.onFilterChecked(name, value) }
            }
        }
    }

    inner class SliderDataHolder(itemView: View) : ViewHolder(itemView) {

        private val minLayout = itemView.findViewById<TextInputLayout>(R.id.item_filter_min_layout)
        private val fromEdit = itemView.findViewById<TextInputEditText>(R.id.item_filter_min_edit)
        private val maxLayout = itemView.findViewById<TextInputLayout>(R.id.item_filter_max_layout)
        private val toEdit = itemView.findViewById<TextInputEditText>(R.id.item_filter_max_edit)
        private val rangeBar = itemView.findViewById<RangeSeekBar<Double>>(R.id.item_filter_slider_bar)

        private val format = DecimalFormat("#.##")

        /**
         * Returns null when the holder is detached from a position, so the delayed report after
         * typing can be dropped.
         */
        private fun currentItem(): FilterItem.SliderItem? =
            if (adapterPosition == RecyclerView.NO_POSITION) null else items[adapterPosition] as? FilterItem.SliderItem

        private fun currentName(): String =
            (items[adapterPosition] as FilterItem.SliderItem).name

        fun bind(item: FilterItem.SliderItem) {
            // The "price" slider takes the currency string as its suffix and groups digits; other
            // sliders use the item's suffix.
            val isPrice = item.name == "price"
            val suffix = if (isPrice) itemView.context.getString(R.string.currency) else item.suffix
            minLayout.suffixText = suffix
            maxLayout.suffixText = suffix

            // Symbols are reset to the default locale on each bind. Grouping by 3 makes 12500
            // print with a thousands separator. maximumFractionDigits then overrides the two
            // places in the "#.##" pattern.
            format.decimalFormatSymbols = DecimalFormatSymbols()
            if (isPrice) {
                format.groupingSize = 3
                format.isGroupingUsed = true
            } else {
                format.isGroupingUsed = false
            }
            format.maximumFractionDigits = item.fractionDigits

            // fromText and toText are set before the fields are rewritten. The watchers then see
            // text equal to their stored value and return early, so a bind neither reports the
            // filter nor schedules a report.
            fromText = format.format(item.currentMin).normalizeNumber()
            toText = format.format(item.currentMax).normalizeNumber()

            // The min field is rewritten only when it differs, so a rebind while the user types
            // leaves the caret alone. The max field is always rewritten.
            if (fromEdit.text.toString() != format.format(item.currentMin)) {
                fromEdit.setText(format.format(item.currentMin))
                fromEdit.setSelection(fromEdit.length())
            }

            toEdit.setText(format.format(item.currentMax))
            toEdit.setSelection(toEdit.length())

            rangeBar.setAbsoluteMinValue(item.absoluteMin)
            rangeBar.setAbsoluteMaxValue(item.absoluteMax)
            rangeBar.setSelectedMinValue(item.currentMin)
            rangeBar.setSelectedMaxValue(item.currentMax)
        }

        /**
         * Last normalized text of each field, shared by the watchers, bind and the slider listener
         * to tell user edits from the adapter's own writes.
         */
        private var fromText = ""
        private var toText = ""

        init {

            // Each edit starts a coroutine that waits 2 s and reports only if fromText still holds
            // the text it captured. Typing "1" then "12" within 2 s lets only the "12" run report.
            // The value sent is the slider's selection, as "min-max".
            fromEdit.addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val newText = s.toString().normalizeNumber()
                    if (newText == fromText) return
                    fromText = newText
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000)
                        if (newText == fromText) {
                            currentItem()?.also {
                                val min = format.format(rangeBar.selectedMinValue)
                                val max = format.format(rangeBar.selectedMaxValue)
                                listener.onFilterChecked(it.name, "$min-$max")
                            }
                        }
                    }
                    // The watcher removes itself while it rewrites the field, because setText
                    // would otherwise call it again.
                    fromEdit.removeTextChangedListener(this)
                    // Empty or unparsable text falls back to the absolute minimum, but an empty
                    // field is left empty. A trailing "." is appended again so a decimal can still
                    // be typed.
                    var min = newText.toDoubleOrNull() ?: rangeBar.absoluteMinValue
                    if (newText.isNotEmpty()) fromEdit.setText(format.format(min) + if (newText.endsWith(".")) "." else "")
                    fromEdit.setSelection(fromEdit.length())

                    // The slider is clamped, while the field shows what was typed. With bounds
                    // 0–1000 and a selected max of 500, typing 800 leaves "800" in the field and
                    // moves the slider's min to 500.
                    when {
                        min < rangeBar.absoluteMinValue -> min = rangeBar.absoluteMinValue
                        min > rangeBar.selectedMaxValue -> min = rangeBar.selectedMaxValue
                    }

                    rangeBar.setSelectedMinValue(min)
                    fromEdit.addTextChangedListener(this)
                }
            })

            toEdit.addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // Unlike the min watcher, this one ignores text changes while the holder has
                    // no adapter position.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val newText = s.toString().normalizeNumber()
                    if (newText == toText) return
                    toText = newText
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000)
                        if (newText == toText) {
                            currentItem()?.also {
                                val min = format.format(rangeBar.selectedMinValue)
                                val max = format.format(rangeBar.selectedMaxValue)
                                listener.onFilterChecked(it.name, "$min-$max")
                            }
                        }
                    }
                    toEdit.removeTextChangedListener(this)
                    var max = newText.toDoubleOrNull() ?: rangeBar.absoluteMaxValue
                    if (newText.isNotEmpty()) toEdit.setText(format.format(max) + if (newText.endsWith(".")) "." else "")
                    toEdit.setSelection(toEdit.length())

                    // The max is clamped to run from the selected min up to the absolute max. For
                    // example, 50 with a selected min of 100 moves the slider's max to 100.
                    when {
                        max < rangeBar.selectedMinValue -> max = rangeBar.selectedMinValue
                        max > rangeBar.absoluteMaxValue -> max = rangeBar.absoluteMaxValue
                    }

                    rangeBar.setSelectedMaxValue(max)
                    toEdit.addTextChangedListener(this)
                }
            })

            // Drag updates arrive continuously, but the listener is told only when finished is
            // true. Intermediate positions update the fields alone.
            rangeBar.setNotifyWhileDragging(true)
            rangeBar.setOnRangeSeekBarChangeListener { _, minVal, maxVal, finished ->
                fromText = format.format(minVal).normalizeNumber()
                toText = format.format(maxVal).normalizeNumber()

                fromEdit.setText(format.format(minVal))
                toEdit.setText(format.format(maxVal))

                fromEdit.clearFocus()
                toEdit.clearFocus()

                hideKeyboard(fromEdit)
                if (finished) {
                    listener.onFilterChecked(currentName(), "${format.format(minVal)}-${format.format(maxVal)}")
                }
            }
        }
    }

    inner class MoreViewHolder(itemView: View) : ViewHolder(itemView) {
        private val button = itemView.findViewById<Button>(R.id.item_filter_more_tv_title)
        private fun updateLabel(textView: TextView, expanded: Boolean, count: Int) {
            textView.text = if (expanded) {
                itemView.context.getString(R.string.filter_collapse)
            } else {
                itemView.context.getString(R.string.filter_more_count, count)
            }
        }

        fun bind(name: String, expanded: Boolean, count: Int) {
            updateLabel(button, expanded, count)
            button.setOnClickListener {
                updateLabel(button, !expanded, count)
                listener.onMoreClick(name)
            }
        }
    }

    inner class ChipsViewHolder(view: View) : ViewHolder(view) {
        /**
         * The inflated layout's root is used as the ChipGroup itself.
         */
        private val chipGroup = view as ChipGroup

        fun bind(chips: List<FilterItem.FilterGroup.FilterOption>) {
            // Chips are matched to options by tag equality, so an existing chip is reused for an
            // equal option. A new option gets a chip appended at the end of the group.
            chips.forEach { option ->
                val chip = (chipGroup.findViewWithTag<View>(option) ?: Chip(itemView.context).apply {
                    tag = option
                    isCloseIconVisible = true
                    isClickable = false
                    closeIconTint = ContextCompat.getColorStateList(itemView.context, R.color.black_60)
                    chipBackgroundColor = ContextCompat.getColorStateList(itemView.context, R.color.black_5)
                    setEnsureMinTouchTargetSize(false)
                    applyDefaults()
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.rozetka_black))
                    // The close icon removes the chip at once, before the list is resubmitted, and
                    // reports the option's name.
                    setOnCloseIconClickListener {
                        chipGroup.removeView(this)
                        listener.onChipRemoved(option.name)
                    }
                    chipGroup.addView(this)
                }) as Chip

                // Range values are split by rangeStart and rangeEnd and shown as whole numbers;
                // toInt drops any fraction. A missing end becomes an empty string in the from–to
                // text.
                if (option.isRange) {
                    val min: Int? = rangeStart(option.value)?.toInt()
                    val max: Int? = rangeEnd(option.value)?.toInt()
                    val suffixString: String = if (option.name == "price") {
                        itemView.context.getString(R.string.currency)
                    } else {
                        option.title
                    }
                    val fromString = min?.formatNumber().orEmpty()
                    val toString = max?.formatNumber().orEmpty()
                    chip.text = itemView.context.getString(R.string.search_result_from_to, fromString, toString, suffixString)
                } else {
                    chip.text = option.value
                }
            }
            // Chips whose tag matches no current option are collected first and removed
            // afterwards, since removing while iterating would shift child indexes. Non-chip
            // children are kept.
            val toRemove = ArrayList<View>()
            for (i in 0..chipGroup.childCount) {
                val view = chipGroup.getChildAt(i)
                if (view is Chip && chips.none { it == view.tag }) {
                    toRemove.add(view)
                }
            }
            toRemove.forEach {
                chipGroup.removeView(it)
            }
        }
    }

    inner class ToSectionViewHolder(view: View) : ViewHolder(view) {
        private val titleView = view.findViewById<TextView>(R.id.item_filter_to_section_tv_title)

        /**
         * The title is looked up at click time, not taken from the bound item, so the click
         * reports whatever row occupies this position. A detached holder reports nothing.
         */
        protected fun currentItem(): FilterItem.SubsectionTitle? =
            if (adapterPosition == RecyclerView.NO_POSITION) null else items[adapterPosition] as? FilterItem.SubsectionTitle

        fun bind(item: FilterItem.SubsectionTitle) {
            itemView.setOnClickListener {
                currentItem()?.also {
                    listener.onToSectionClick(it.title)
                }
            }
            titleView.text = item.title
        }
    }

    inner class SearchViewHolder(itemView: View) : ViewHolder(itemView) {
        private val searchField = itemView.findViewById<TextInputEditText>(R.id.item_filter_search_et_field)

        /**
         * Added once in init. The watcher reads the row at the current adapterPosition, so the
         * same watcher serves whichever search row the holder is bound to.
         */
        inner class SearchTextWatcher : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val filterItem = items[adapterPosition] as FilterItem.ProducerSearch
                // The query is sent trimmed. Clearing the field also hides the keyboard.
                listener.onSearchChanged(filterItem.name, s.trim().toString())
                if (s.isEmpty()) {
                    hideKeyboard(searchField)
                }
            }
        }

        init {
            searchField.addTextChangedListener(SearchTextWatcher())
            // Any editor action is consumed: focus is dropped and the keyboard hidden, and the
            // query is not sent again.
            searchField.setOnEditorActionListener { _, _, _ ->
                searchField.clearFocus()
                hideKeyboard(searchField)
                true
            }
        }

        /**
         * setText here goes through SearchTextWatcher, so each bind reports the bound query
         * through onSearchChanged. Focus is requested only when there is text, which keeps an
         * active search focused after the list refreshes.
         */
        fun bind(name: String, search: String) {
            searchField.apply {
                setText(search)
                setSelection(search.length)
                if (search.isNotEmpty()) requestFocus()
            }
        }
    }

    /** What the first app's filter drawers hear of their rows (see the constructor that takes it). */
    interface FilterListener {
        fun onFilterClick(name: String)
        fun onFilterHeaderClick(name: String)
        fun onFilterValueChange(name: String, value: String)
        fun onFilterQuery(name: String, query: String) {}
        fun onSubsectionClick(subsectionId: String)
    }

    /**
     * Events every row raises. The last three have empty defaults, so implementers supply only the
     * five required callbacks.
     */
    interface Listener {
        fun onTitleClick(name: String)
        fun onMoreClick(name: String)
        fun onChipRemoved(name: String)
        fun onSectionClick(sectionId: String)
        fun onFilterChecked(name: String, value: String)
        fun onSearchChanged(name: String, query: String) {}
        fun onToSectionClick(title: String) {}
        fun onCityClick() {}
    }

    inner class EmptySearchViewHolder(itemView: View) : ViewHolder(itemView)

    private inner class CityViewHolder(itemView: View) : ViewHolder(itemView) {
        private val localityView: ChooseLocalityView = itemView.findViewById(R.id.item_filter_city)

        init {
            // Set once in init; the click carries no row data.
            localityView.onDebouncedClick { listener.onCityClick() }
        }

        fun bind(name: String) {
            localityView.showLocalityName(name)
        }
    }

    /**
     * Compares the old rows, which are the adapter's live list, with the new ones. Rows are the
     * same item when their ids are equal.
     */
    class ItemsDiffCallback(
        private val items: ArrayList<FilterItem>,
        private val newItems: List<FilterItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = items.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            items[oldItemPosition].id == newItems[newItemPosition].id

        /**
         * Only the fields listed here count as content. A FilterValueItem whose title alone
         * changed, or a SliderItem whose unit changed, is treated as unchanged and not rebound.
         * Pairs of any other types, or of mixed types with the same id, fall through to true.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = items[oldItemPosition]
            val newItem = newItems[newItemPosition]
            if (oldItem is FilterItem.FilterValueItem && newItem is FilterItem.FilterValueItem) {
                if (oldItem.checked != newItem.checked || oldItem.count != newItem.count) return false
            } else if (oldItem is FilterItem.SliderItem && newItem is FilterItem.SliderItem) {
                if (oldItem.absoluteMin != newItem.absoluteMin ||
                    oldItem.absoluteMax != newItem.absoluteMax ||
                    oldItem.currentMin != newItem.currentMin ||
                    oldItem.currentMax != newItem.currentMax
                ) {
                    return false
                }
            } else if (oldItem is FilterItem.FilterGroup && newItem is FilterItem.FilterGroup) {
                // Chips, search text, the result value, and the whole "more" and header items are
                // compared by equality. A header whose expanded flag flips is therefore rebound,
                // which resets its arrow.
                return oldItem.chips == newItem.chips
            } else if (oldItem is FilterItem.ProducerSearch && newItem is FilterItem.ProducerSearch) {
                return oldItem.search == newItem.search
            } else if (oldItem is FilterItem.ProducerSearchResultItem && newItem is FilterItem.ProducerSearchResultItem) {
                return oldItem.value == newItem.value
            } else if (oldItem is FilterItem.ShowMoreItem && newItem is FilterItem.ShowMoreItem) {
                return oldItem == newItem
            } else if (oldItem is FilterItem.SectionHeader && newItem is FilterItem.SectionHeader) {
                return oldItem == newItem
            }
            return true
        }
    }
}
