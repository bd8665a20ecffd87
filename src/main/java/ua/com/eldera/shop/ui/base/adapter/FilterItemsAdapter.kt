/*
 * Turns a list of filter items into RecyclerView rows (accordion headers, checkboxes, chip groups,
 * a numeric range slider with min and max fields, a search field, section titles and buttons) and
 * reports user actions to one FilterListener. onCreateViewHolder uses the layout id as the view
 * type to pick a holder class. onBindViewHolder casts the holder by the item's subtype, so item
 * types and view types must agree or the cast throws. When a click or text event fires, holders
 * read their current item through the inherited `item` property, and some mutate it (checked,
 * search) before notifying the listener. The accent color is resolved once and shared by every
 * holder that colors counts.
 */
package ua.com.eldera.shop.ui.base.adapter

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.slider.RangeSlider
import com.google.android.material.textfield.TextInputEditText
import databinding.FilterShowMoreLayoutBinding
import app.ui.binding.FilterButtonLayoutBinding
import app.ui.binding.FilterCardLayoutBinding
import app.ui.binding.FilterCheckboxLayoutBinding
import app.ui.binding.FilterAccordionLayoutBinding
import app.ui.binding.PriceRangeBinding
import app.ui.binding.TextItemBinding
import app.ui.ext.applyCustomFont
import app.ui.ext.context
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.inflateView
import app.ui.ext.makeBold
import app.ui.ext.removeBold
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.view.ChooseLocalityView
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound
import ua.com.eldera.shop.util.ext.removeWhitespace
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FilterItemsAdapter(val listener: FilterListener) : ItemsListAdapter() {

    /**
     * Zero means not resolved yet; it is filled lazily in onCreateViewHolder because no Context
     * exists before the first parent is seen.
     */
    private var selectedColor: Int = 0

    /**
     * onGroupToggled, onLocalityClicked and onCardClicked have empty default bodies, so
     * implementers may skip them; the other callbacks must be implemented.
     */
    interface FilterListener {
        fun onGroupExpanded(filterName: String)
        fun onSearchQueryChanged(filterName: String, query: String)
        fun onSectionClicked(sectionId: String)
        fun onFilterValueSelected(filterName: String, value: String)
        fun onChipRemoved(filterName: String, value: String)
        fun onGroupToggled(name: String) {}
        fun onOptionSelected(filterName: String)
        fun onLocalityClicked() {}
        fun onCardClicked() {}
    }

    /**
     * parentType is itself a layout resource id: the same id is inflated and selects the holder
     * class, and any id not listed throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, parentType: Int): ItemViewHolder {
        if (selectedColor == 0) {
            selectedColor = ContextCompat.getColor(parent.context, R.color.scarlet)
        }
        val view = parent.inflateView(parentType)
        return when (parentType) {
            R.layout.filter_accordion_layout -> GroupViewHolder(view)
            R.layout.filter_checkbox_layout -> CheckBoxViewHolder(view)
            R.layout.filter_chip_group_layout -> ChipGroupViewHolder(view)
            R.layout.filter_placeholder_layout -> PlaceholderViewHolder(view)
            R.layout.filter_slider_layout -> SliderDataHolder(view)
            R.layout.filter_search_layout -> SearchViewHolder(view)
            R.layout.filter_text_item -> TitleViewHolder(view)
            R.layout.filter_locality_view -> LocalityViewHolder(view)
            R.layout.filter_card_layout -> CardViewHolder(view)
            R.layout.filter_button_layout -> ButtonViewHolder(view)
            R.layout.filter_show_more_layout -> ShowMoreViewHolder(view)
            R.layout.empty_row_layout -> EmptyViewHolder(view)
            else -> throw IllegalStateException("Unknown viewType: $parentType")
        }
    }

    /**
     * Each branch casts the holder with `as`, so an item whose view type maps to a different
     * layout raises ClassCastException; item subtypes not listed fall into the empty else and bind
     * nothing.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is FilterListItem.ChipsItem -> (holder as ChipGroupViewHolder).setChips(item.chips)
            is FilterListItem.HeaderItem -> (holder as LocalityViewHolder).setTitle(item.title)
            is FilterListItem.ToggleItem -> (holder as ButtonViewHolder).setSelectedState(item.checked)
            is FilterListItem.SliderItem -> (holder as ShowMoreViewHolder).setState(item.selected, item.position)
            is FilterListItem.RangeSliderItem -> (holder as SliderDataHolder).bindSlider(item)
            is FilterListItem.FilterItem -> (holder as CheckBoxViewHolder).bindItem(item)
            is FilterListItem.SectionItem -> (holder as TitleViewHolder).bindTitle(item)
            is FilterListItem.TextItem -> (holder as CardViewHolder).setCardTitle(item.title)
            is FilterListItem.TitleItem -> (holder as GroupViewHolder).bindGroup(item)
            is FilterListItem.SearchItem -> (holder as SearchViewHolder).setSearchText(item.search)
            else -> {
            }
        }
    }

    /**
     * Colors from the opening parenthesis to the end. Example: text "Size", count "12" gives "Size
     * (12)", spanOffset 4 + 1 = 5, so "(12)" (indices 5 to 9) takes the color.
     */
    private fun buildCountTitle(text: String, count: String, color: Int): Spannable {
        val title = "$text ($count)"
        return SpannableString(title).apply {
            val spanOffset = text.length + 1
            setSpan(ForegroundColorSpan(color), spanOffset, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Arrow taps always toggle. A tap on the background toggles only while item.loading is true
     * and otherwise asks the listener to expand the group.
     */
    inner class GroupViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: FilterAccordionLayoutBinding = FilterAccordionLayoutBinding.bind(itemView)

        init {
            binding.ivArrow.setOnDebouncedClickListener { onArrowClick(it) }
            binding.llBackground.setOnDebouncedClickListener { onGroupClick(it) }
        }

        private fun onGroupClick(view: View) {
            val item = item as FilterListItem.TitleItem?
            if (item != null) {
                if (item.loading) {
                    toggleGroup(item.name)
                } else {
                    this@FilterItemsAdapter.listener.onGroupExpanded(item.name)
                }
            }
        }

        private fun onArrowClick(view: View) {
            val item = item as FilterListItem.TitleItem?
            if (item != null) {
                toggleGroup(item.name)
            }
        }

        /**
         * bindGroup only sets 90 or 270 degrees, and a 180 degree turn flips between them; at any
         * other angle, such as mid-animation, the arrow stays as it is but the listener is still
         * notified.
         */
        private fun toggleGroup(filterName: String) {
            if (binding.ivArrow.rotation == 90f) {
                binding.ivArrow.animate().rotationBy(180f)
            } else if (binding.ivArrow.rotation == 270f) {
                binding.ivArrow.animate().rotationBy(-180f)
            }
            listener.onGroupToggled(filterName)
        }

        /**
         * Start padding is badgeCount converted from dp to px, or 0 when null; collapsible maps to
         * 270 degrees and otherwise to 90, the two states toggleGroup recognises.
         */
        fun bindGroup(item: FilterListItem.TitleItem) {
            binding.ivBackArrow.isVisible = item.expanded
            binding.textView.text = item.title
            val start = item.badgeCount?.dpToPx() ?: 0
            binding.textView.setPadding(start, 0, 0, 0)

            binding.ivArrow.isVisible = item.visible
            binding.ivArrow.rotation = if (item.collapsible) 270f else 90f
        }
    }

    inner class ButtonViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: FilterButtonLayoutBinding = FilterButtonLayoutBinding.bind(itemView)

        init {
            binding.button.setOnDebouncedClickListener { onToggleClick(it) }
        }

        /**
         * Uses the negation of the current checked value, so the label shows what setSelectedState
         * would show after a flip; item.checked itself is left for the listener to change.
         */
        private fun onToggleClick(view: View) {
            (item as FilterListItem.ToggleItem?)?.let { item ->
                binding.button.text = context.getString(if (!item.checked) R.string.button_show_all else R.string.button_hide)
                this@FilterItemsAdapter.listener.onOptionSelected(item.name)
            }
        }

        fun setSelectedState(selected: Boolean) {
            binding.button.text = context.getString(if (selected) R.string.button_show_all else R.string.button_hide)
        }
    }

    inner class CardViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: FilterCardLayoutBinding = FilterCardLayoutBinding.bind(itemView)

        init {
            binding.cvBackground.setOnDebouncedClickListener { onCardClick(it) }
        }

        /**
         * Forwards only when an item is bound; none of the item's data is passed on.
         */
        private fun onCardClick(view: View) {
            (item as FilterListItem.TextItem?)?.let {
                this@FilterItemsAdapter.listener.onCardClicked()
            }
        }

        fun setCardTitle(title: String) {
            binding.secondText.text = title
        }
    }

    inner class SearchViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val searchField: TextInputEditText = itemView.findViewById(R.id.search_edit)

        private val textWatcher = object : TextWatcher {
            // The trimmed text is stored in item.search before notifying, so a later rebind
            // restores what the user typed; clearing the field also hides the keyboard.
            override fun afterTextChanged(editable: Editable?) {
                (item as FilterListItem.SearchItem?)?.let { item ->
                    val search = editable?.trim()?.toString() ?: ""
                    item.search = search
                    listener.onSearchQueryChanged(item.name, search)
                    if (search.isEmpty()) {
                        searchField.hideKeyboard()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        init {
            searchField.addTextChangedListener(textWatcher)
            // Any editor action clears focus and hides the keyboard; returning true marks the
            // action consumed.
            searchField.setOnEditorActionListener { view, actionId, event ->
                searchField.clearFocus()
                searchField.hideKeyboard()
                true
            }
        }

        /**
         * The watcher is detached around each programmatic setText so binding neither writes back
         * into the item nor reports a query. An empty value is set via a single space, a focus
         * request and clear, then "", which leaves the field empty and unfocused. A non-empty
         * value puts the caret at the end and focuses the field.
         */
        fun setSearchText(search: String) {
            if (search.isEmpty()) {
                searchField.removeTextChangedListener(textWatcher)
                searchField.setText(" ")
                searchField.requestFocus()
                searchField.clearFocus()
                searchField.setText("")
                searchField.addTextChangedListener(textWatcher)
            } else {
                searchField.removeTextChangedListener(textWatcher)
                searchField.setText(search)
                searchField.addTextChangedListener(textWatcher)
                searchField.setSelection(search.length)
                searchField.requestFocus()
            }
        }
    }

    inner class TitleViewHolder(view: View) : InnerItemViewHolder(view) {
        private val binding: TextItemBinding = TextItemBinding.bind(view)

        init {
            binding.textView.setOnDebouncedClickListener { onTitleClick(it) }
        }

        /**
         * Only the section id goes to the listener; title and counts stay local.
         */
        private fun onTitleClick(view: View) {
            (item as FilterListItem.SectionItem?)?.let { item ->
                this@FilterItemsAdapter.listener.onSectionClicked(item.sectionId)
            }
        }

        /**
         * An empty or null subtitle shows the plain title; otherwise the subtitle is shown as a
         * colored count. Start padding comes from item.count in dp while the other paddings are
         * kept, and expanded sections are bold.
         */
        fun bindTitle(item: FilterListItem.SectionItem) {
            binding.textView.text = if (item.subtitle.isNullOrEmpty()) {
                item.title
            } else {
                buildCountTitle(item.title, item.subtitle, selectedColor)
            }
            binding.textView.setPadding(item.count.dpToPx(), binding.textView.paddingTop, binding.textView.paddingRight, binding.textView.paddingBottom)

            if (item.expanded) {
                binding.textView.makeBold()
            } else {
                binding.textView.removeBold()
            }
        }
    }

    inner class EmptyViewHolder(view: View) : InnerItemViewHolder(view)

    inner class ShowMoreViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: FilterShowMoreLayoutBinding = FilterShowMoreLayoutBinding.bind(itemView)

        init {
            binding.bButton.setOnDebouncedClickListener { onButtonClick(it) }
        }

        /**
         * The label is computed from the negated selected flag, matching setState after a flip;
         * item.position is the number shown in the show-more text.
         */
        private fun onButtonClick(view: View) {
            (item as FilterListItem.SliderItem?)?.let { item ->
                updateText(!item.selected, item.position)
                this@FilterItemsAdapter.listener.onOptionSelected(item.name)
            }
        }

        /**
         * selected shows the show-all string; otherwise the show-more string formatted with count.
         */
        private fun updateText(selected: Boolean, count: Int) {
            binding.bButton.text = if (selected) {
                context.getString(R.string.button_show_all)
            } else {
                context.getString(R.string.button_show_more_with_count, count)
            }
        }

        fun setState(selected: Boolean, count: Int) {
            updateText(selected, count)
        }
    }

    private inner class LocalityViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val chooseLocalityView: ChooseLocalityView = itemView.findViewById(R.id.chooseLocalityView)

        init {
            chooseLocalityView.setOnDebouncedClickListener { onLocalityClick(it) }
        }

        /**
         * Ignores the bound item; the click carries no data.
         */
        private fun onLocalityClick(view: View) {
            listener.onLocalityClicked()
        }

        fun setTitle(title: String) {
            chooseLocalityView.showTitle(title)
        }
    }

    inner class CheckBoxViewHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: FilterCheckboxLayoutBinding = FilterCheckboxLayoutBinding.bind(itemView)

        /**
         * The new state is written into the item before notifying, so a rebind shows the same
         * check state.
         */
        private fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            (item as FilterListItem.FilterItem?)?.let { item ->
                item.checked = isChecked
                listener.onFilterValueSelected(item.name, item.value)
            }
        }

        fun bindItem(item: FilterListItem.FilterItem) {
            // A row is disabled only when all three hold: unchecked, count exactly "0", and
            // enabled false. The whole label "title (0)" then takes the accent color.
            if (!item.checked && item.count == "0" && !item.enabled) {
                binding.checkBox.isEnabled = false
                val title = "${item.title} (${item.count})"
                binding.checkBox.text = SpannableString(title).apply {
                    setSpan(ForegroundColorSpan(selectedColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                binding.checkBox.isEnabled = true
                // The count is appended only for unchecked rows with a non-null count other than
                // "0". Example: title "Red", count "5", unchecked gives "Red (5)" with "(5)"
                // colored; checked gives "Red".
                val title = when {
                    item.checked || item.count == null || item.count == "0" -> item.title
                    else -> buildCountTitle(item.title, item.count, selectedColor)
                }
                binding.checkBox.text = title
            }

            // Detaching first keeps the bind-time isChecked assignment from firing
            // onCheckedChanged and reporting a selection the user did not make.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = item.checked
            binding.checkBox.setOnCheckedChangeListener(::onCheckedChanged)
            binding.checkBox.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Indents nested values by their level, converted from dp to px.
                marginStart = item.level.dpToPx()
            }
        }
    }

    inner class PlaceholderViewHolder(itemView: View) : InnerItemViewHolder(itemView)

    inner class ChipGroupViewHolder(view: View) : InnerItemViewHolder(view) {
        /**
         * The holder's root view is the ChipGroup itself.
         */
        private val chipGroup: ChipGroup = view as ChipGroup

        /**
         * The chip view is removed at once, before the listener reacts, and the value is reported
         * with every space removed, e.g. "10 - 20" becomes "10-20".
         */
        private fun onChipClosed(chip: FilterListItem.ChipsItem.Chip, view: View) {
            chipGroup.removeView(view)
            listener.onChipRemoved(chip.name, chip.value.replace(" ", ""))
        }

        /**
         * A chip is matched to an existing view by its tag, which is the chip data object, so
         * repeated binds reuse views instead of adding duplicates. A new Chip is built and added
         * only when no view carries that tag.
         */
        fun setChips(chips: List<FilterListItem.ChipsItem.Chip>) {
            chips.forEach { value ->
                val chip = chipGroup.findViewWithTag<View>(value) ?: Chip(context).apply {
                    tag = value
                    isCloseIconVisible = true
                    isClickable = false
                    closeIconTint = ContextCompat.getColorStateList(context, R.color.scarlet)
                    chipBackgroundColor = ContextCompat.getColorStateList(context, R.color.whiteSmoke)
                    setEnsureMinTouchTargetSize(false) // Remove empty space around chip
                    applyCustomFont()
                    ellipsize = TextUtils.TruncateAt.END // Add "..." in case of long text
                    setTextColor(ContextCompat.getColorStateList(context, R.color.storm))
                    setOnCloseIconClickListener { onChipClosed(value, this) }
                    chipGroup.addView(this)
                }
                // Slider chips show a parsed range instead of the title: price bounds are
                // formatted as integers, other bounds use the number's text with ".0" removed,
                // e.g. 15.0 shows as "15".
                if (value.isSlider) {
                    val isPrice = value.name == "price"
                    val minNumber = value.value.parseLowerBound()
                    val maxNumber = value.value.parseUpperBound()

                    val minValue = if (isPrice) (minNumber?.toInt()).formatInteger() else minNumber?.toString()?.replace(".0", "")
                    val maxValue = if (isPrice) (maxNumber?.toInt()).formatInteger() else maxNumber?.toString()?.replace(".0", "")
                    val unit = if (isPrice) "₴" else value.unit

                    val fromPrefix = context.getString(R.string.filter_from, minValue)
                    val toPrefix = context.getString(R.string.filter_to, maxValue)
                    // Joins the from text, the to text and the unit with single spaces.
                    val valueText = String.format("%s %s %s", fromPrefix, toPrefix, unit)

                    (chip as Chip).text = valueText
                } else {
                    (chip as Chip).text = value.title
                }
            }
            // Collects the chips whose tag no longer appears in the list, then removes them after
            // the scan so indices do not shift while it runs.
            val removable = mutableListOf<View>()
            for (i in 0..chipGroup.childCount) {
                val child = chipGroup.getChildAt(i)
                if (child is Chip) {
                    if (chips.none { it == child.tag }) {
                        removable.add(child)
                    }
                }
            }
            removable.forEach { chipGroup.removeView(it) }
        }
    }

    inner class SliderDataHolder(itemView: View) : InnerItemViewHolder(itemView) {
        private val binding: PriceRangeBinding = PriceRangeBinding.bind(itemView)

        /** Used to identify if user actually changes the starting value to skip redundant events */
        private var fromText: String = ""

        /** Used to identify if user actually changes the end value to skip redundant events */
        private var toText: String = ""

        private val symbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }  // Always use "."
        /**
         * Shared by the watchers, the label formatter and applySliderRange; bindSlider
         * reconfigures grouping and fraction digits for each item.
         */
        private val format = DecimalFormat("#.##", symbols)

        init {
            // Typing in the min field clamps the lower thumb at once and, through a delayed check,
            // applies the range once the text stops changing.
            binding.minInput.addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val fromValue = s.toString().removeWhitespace()
                    // Text already recorded in fromText, including text written by onSliderChange
                    // or bindSlider, is ignored, so programmatic updates cause no delayed apply
                    // and no re-clamping.
                    if (fromValue == fromText) return
                    fromText = fromValue
                    // After 2000 ms the range is applied only if fromText still equals this value,
                    // so only the last edit in a burst of typing reaches the listener.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000L)
                        fromValue.takeIf { it == fromText }?.let { applySliderRange() }
                    }
                    // The watcher is removed while it rewrites the field so its own setText does
                    // not re-enter it. A trailing "." is kept so the user can go on typing
                    // decimals, e.g. "12." stays "12.".
                    binding.minInput.removeTextChangedListener(this)
                    // Empty or unparsable text falls back to the slider's lower bound for clamping
                    // but leaves the field text untouched.
                    val number = fromValue.toFloatOrNull() ?: binding.priceSlider.valueFrom
                    if (fromValue.isNotEmpty()) {
                        binding.minInput.setText("${format.format(number)}${if (!fromValue.contains(".")) "" else "."}")
                    }
                    binding.minInput.setSelection(binding.minInput.length())

                    // The lower thumb is clamped: below valueFrom it goes to valueFrom, above the
                    // upper thumb both thumbs meet at the upper value, otherwise it takes the
                    // typed number.
                    binding.priceSlider.apply {
                        if (number < valueFrom) {
                            setValues(valueFrom, values.last())
                        } else if (number > values.last()) {
                            setValues(values.last(), values.last())
                        } else {
                            setValues(number, values.last())
                        }
                    }
                    binding.minInput.addTextChangedListener(this)
                }
            })
            binding.maxInput.addTextChangedListener(object : TextWatcherCallbacks {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val toValue = s.toString().removeWhitespace()
                    // Mirrors the min watcher, but also returns while the holder has no adapter
                    // position.
                    if (toValue == toText || absoluteAdapterPosition == RecyclerView.NO_POSITION) return
                    toText = toValue
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(2000L)
                        toValue.takeIf { it == toText }?.let { applySliderRange() }
                    }
                    binding.maxInput.removeTextChangedListener(this)
                    val number = toValue.toFloatOrNull() ?: binding.priceSlider.valueTo
                    if (toValue.isNotEmpty()) {
                        binding.maxInput.setText("${format.format(number)}${if (!toValue.contains(".")) "" else "."}")
                    }
                    binding.maxInput.setSelection(binding.maxInput.length())

                    // The upper thumb is clamped: below the lower thumb both meet at the lower
                    // value, above valueTo it goes to valueTo, otherwise it takes the typed
                    // number.
                    binding.priceSlider.apply {
                        if (number < values.first()) {
                            setValues(values.first(), values.first())
                        } else if (number > valueTo) {
                            setValues(values.first(), valueTo)
                        } else {
                            setValues(values.first(), number)
                        }
                    }
                    binding.maxInput.addTextChangedListener(this)
                }
            })
            binding.priceSlider.setLabelFormatter(::formatLabel)
            // Existing listeners are cleared before adding, so only this holder's change and touch
            // handlers stay registered; releasing a thumb applies the range without the 2000 ms
            // wait.
            binding.priceSlider.clearOnChangeListeners()
            binding.priceSlider.addOnChangeListener(::onSliderChange)
            binding.priceSlider.clearOnSliderTouchListeners()
            binding.priceSlider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
                override fun onStartTrackingTouch(slider: RangeSlider) = Unit

                override fun onStopTrackingTouch(slider: RangeSlider) {
                    applySliderRange()
                }
            })
        }

        /**
         * Price labels use formatPrice; other labels use the shared format followed by the item's
         * unit, or an empty unit when no item is bound.
         */
        private fun formatLabel(value: Float): String {
            return when ((item as FilterListItem.RangeSliderItem?)?.name) {
                "price" -> value.toDouble().formatPrice()
                else -> "${format.format(value)} ${(item as FilterListItem.RangeSliderItem?)?.unit ?: ""}"
            }
        }

        /**
         * Reacts only to user drags. fromText and toText are set before setText so both watchers
         * find matching text and return early; the fields are then filled, focus is cleared and
         * the keyboard is hidden.
         */
        private fun onSliderChange(slider: RangeSlider, value: Float, fromUser: Boolean) {
            if (fromUser) {
                val values = slider.values
                fromText = format.format(values.first()).removeWhitespace()
                toText = format.format(values.last()).removeWhitespace()
                val fromValue = format.format(values.first())
                val toValue = format.format(values.last())
                binding.minInput.setText(fromValue)
                binding.maxInput.setText(toValue)
                binding.minInput.clearFocus()
                binding.maxInput.clearFocus()
                binding.minInput.hideKeyboard()
            }
        }

        /**
         * Each field is stripped of whitespace and parsed as Double. Text that does not parse, or
         * lies outside item.min to item.max, falls back to that bound. The range is reported only
         * when min does not exceed max. Example: bounds 50.0 to 500.0, fields "abc" and "300" give
         * "50.0-300.0".
         */
        private fun applySliderRange() {
            val item = item as FilterListItem.RangeSliderItem?
            item?.let {
                val minText = binding.minInput.text?.removeWhitespace()
                val minInput = minText?.toDoubleOrNull()?.takeIf { it >= item.min } ?: item.min
                val maxText = binding.maxInput.text?.removeWhitespace()
                val maxInput = maxText?.toDoubleOrNull()?.takeIf { it <= item.max } ?: item.max

                if (minInput <= maxInput) {
                    val range = "$minInput-$maxInput"
                    this@FilterItemsAdapter.listener.onFilterValueSelected(item.name, range)
                }
            }
        }

        fun bindSlider(item: FilterListItem.RangeSliderItem) {
            val isPrice = item.name == "price"
            val unit = if (isPrice) "₴" else item.unit
            binding.minLayout.suffixText = unit
            binding.maxLayout.suffixText = unit
            // The decimal separator is reset to '.' before formatting; grouping in threes is
            // enabled for price only, and item.decimals caps fraction digits.
            format.decimalFormatSymbols = DecimalFormatSymbols().apply { decimalSeparator = '.' }
            if (isPrice) {
                format.groupingSize = 3
                format.isGroupingUsed = true
            } else {
                format.isGroupingUsed = false
            }
            format.maximumFractionDigits = item.decimals
            // Recording the formatted values first makes the setText calls below invisible to the
            // watchers.
            fromText = format.format(item.selectedMin).removeWhitespace()
            toText = format.format(item.selectedMax).removeWhitespace()
            val minValue = format.format(item.selectedMin)
            val maxValue = format.format(item.selectedMax)
            // The min field is rewritten only when its text differs, so a rebind does not move the
            // caret while the user is typing there; the max field is always rewritten.
            if (binding.minInput.getTextOrEmpty() != minValue) {
                binding.minInput.setText(minValue)
                binding.minInput.setSelection(binding.minInput.length())
            }
            binding.maxInput.setText(maxValue)
            binding.maxInput.setSelection(binding.maxInput.length())
            // The bounds are set before setValues, and the thumbs are clamped into them. Example:
            // min 0, max 100, selected 20 to 150 places the thumbs at 20 and 100.
            binding.priceSlider.valueFrom = item.min.toFloat()
            binding.priceSlider.valueTo = item.max.toFloat()
            val minSliderValue = maxOf(item.min.toFloat(), item.selectedMin.toFloat())
            val maxSliderValue = minOf(item.max.toFloat(), item.selectedMax.toFloat())
            binding.priceSlider.setValues(minSliderValue, maxSliderValue)
        }
    }
}
