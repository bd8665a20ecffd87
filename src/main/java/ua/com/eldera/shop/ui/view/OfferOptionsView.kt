/*
 * Shows one offer option as a title line plus a chip group of value views, one for each value that
 * has offers or an alternative with values. bind stores the option and rebuilds the title. It then
 * reuses the chips whose tag matches a value id, removes value views whose id is gone, and adds
 * views for new values. In expandable mode the group is capped at three lines unless the option is
 * selected, and a "more" card shows once the chips wrap past three lines. Clicking that card
 * reports the stored option to the listener, and updateSelection rebinds the existing chips
 * without rebuilding them.
 */
package ua.com.eldera.shop.ui.view

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.children
import androidx.core.view.isVisible
import app.ui.binding.ChipGroupCardBinding
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult
import ua.com.eldera.shop.util.ext.notContains

class OfferOptionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    interface OnExpandClickListener {
        fun onOptionExpandClick(option: OfferOptionsResult.Option)
    }

    private val binding = ChipGroupCardBinding.inflate(LayoutInflater.from(context), this)

    private var expandableClickListener: OnExpandClickListener? = null
    /**
     * Must be set before bind, which reads it to choose the line cap and whether the "more" card
     * can show.
     */
    var expandable: Boolean = false

    private var option: OfferOptionsResult.Option? = null
    private var selected = false

    init {
        orientation = VERTICAL

        binding.chipGroup.layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        binding.card.setOnClickListener { onExpandClick(it) }
    }

    fun setExpandableClickListener(listener: OnExpandClickListener) {
        expandableClickListener = listener
    }

    @Suppress("UnsafeCallOnNullableType")
    fun bind(
        option: OfferOptionsResult.Option,
        selectedId: String? = null,
        anotherId: String? = null,
        selected: Boolean = false,
        highlighted: Boolean = false,
        onValueClick: (OfferOptionsResult.Option.Value) -> Unit
    ) {
        this.option = option
        this.selected = selected
        with(binding) {
            // With a selected value the title reads "Option title: Value title" with the value
            // part bold; with none selected it is the bare option title. The !! relies on
            // this.option having been assigned just above.
            textOne.text = (option
                .values.find { it.selected }
                ?.title
                ?.let {
                    SpannedTextBuilder()
                        .appendString(this@OfferOptionsView.option!!.title)
                        .appendColon()
                        .appendSpace()
                        .pushSpan(StyleSpan(Typeface.BOLD))
                        .appendString(it).popSpan()
                }
                ?: SpannedTextBuilder()
                    .appendString(option.title))
                .build()
            val values = option.values
                .sortedBy { it.order }
                .filter { !it.offers.isNullOrEmpty() || it.alternative != null && it.alternative?.values.orEmpty().isNotEmpty() }
            if (expandable) {
                // A selected option passes -1, as the non-expandable branch does, instead of the
                // cap of 3 that updateMoreButton tests against.
                chipGroup.setMaxLines(if (selected) -1 else 3)
                // Runs once before the next draw, when childLines reflects the new chips, and
                // again after 400 ms, which is longer than the 300 ms chip animation set below.
                OneShotPreDrawListener.add(chipGroup) { updateMoreButton(values) }
                chipGroup.postDelayed({ updateMoreButton(values) }, 400)
            } else {
                chipGroup.setMaxLines(-1)
                card.isVisible = false
            }
            val valueIds = values.map { it.id }
            // Copied first, since removing views while walking the children would skip some of them
            chipGroup.children.filter { isNotInValueIds(valueIds, it) }.toList().forEach { chipGroup.removeView(it) }
            // A chip is highlighted only when highlighting is on, both ids are given and differ,
            // and the value id equals one of them. For example, selectedId "5" and anotherId "7"
            // highlight values 5 and 7; if both are "5", nothing is highlighted.
            values.forEach { value ->
                val highlighted = highlighted &&
                    selectedId != null && anotherId != null &&
                    (selectedId == value.id.toString() || anotherId == value.id.toString()) &&
                    selectedId != anotherId
                (chipGroup.findViewWithTag<OfferOptionValueView>(value.id) ?: OfferOptionValueView(context).apply { chipGroup.addView(this) })
                    .run {
                        setOnDebouncedClickListener { onValueViewClick(it, value, onValueClick) }
                        // The Int value id tag is the key used by findViewWithTag, isNotInValueIds
                        // and updateSelection.
                        tag = value.id
                        animationDuration = 300
                        bindValue(value, value.selected, highlighted)
                    }
            }
        }
    }

    fun updateSelection(option: OfferOptionsResult.Option, selectedValue: OfferOptionsResult.Option.Value) {
        binding.chipGroup.children
            .mapNotNull { it.asOptionValueView() }
            .forEach {
                // The chosen chip gets the plain binding. Every other chip is rebound as
                // unselected and unhighlighted, and chips whose id is not in option.values are
                // left untouched.
                if (it.tag == selectedValue.id) {
                    it.bindPlainValue(selectedValue)
                } else {
                    option.values.find { v -> v.id == it.tag }?.let { value -> it.bindValue(value, false, false) }
                }
            }
    }

    private fun onExpandClick(view: View) {
        option?.let { expandableClickListener?.onOptionExpandClick(it) }
    }

    private fun updateMoreButton(values: List<OfferOptionsResult.Option.Value>) = with(binding) {
        // Uses the same three-line threshold as the cap in bind.
        card.isVisible = chipGroup.childLines > 3
        // The count is the number of filtered values, so 12 shown values give the more-label
        // followed by "(12)".
        textTwo.text = String.format("%s (%d)", context.getString(R.string.product_more), values.size)
    }

    // Values without offers and without an alternative are not clickable
    private fun onValueViewClick(
        view: View,
        value: OfferOptionsResult.Option.Value,
        onValueClick: (OfferOptionsResult.Option.Value) -> Unit
    ) {
        if (!value.offers.isNullOrEmpty() || value.alternative != null) onValueClick(value)
    }

    /**
     * Only value views are candidates, so other children of the chip group are never removed.
     */
    private fun isNotInValueIds(valueIds: List<Int>, view: View) = view is OfferOptionValueView && valueIds.notContains(view.tag)

    private fun View.asOptionValueView() = this as? OfferOptionValueView
}
