/*
 * Renders one offer option as a title and a group of value views, reusing existing value views
 * found by their tag. bind stores the option, appends the selected value's title in bold, filters
 * and orders the values, and removes views whose ids are gone. It then creates or rebinds one view
 * per value. When expandable, the group is capped at three lines, and a more card is updated
 * before the next draw and again 400 ms later; clicking it reports the stored option to the expand
 * listener. rebindSelected later restyles existing views without adding or removing any.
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
import databinding.OfferOptionBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.OfferOptionsResult.Option
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.util.ext.notContains

class OfferOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: OfferOptionBinding

    /**
     * Read by bind, so set it before calling bind; it decides the line cap and whether the more
     * card can appear.
     */
    var expandable = false
    private var expandListener: OnExpandClickListener? = null
    private var option: Option? = null
    private var expanded = false

    init {
        binding = OfferOptionBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        binding.cgValues.layoutTransition = LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        }
        binding.cvMore.setOnClickListener {
            notifyExpandClick()
        }
    }

    private fun notifyExpandClick() {
        option?.let {
            expandListener?.onExpandClick(it)
        }
    }

    fun bind(
        option: Option,
        fromId: String? = null,
        toId: String? = null,
        expanded: Boolean = false,
        isRange: Boolean = false,
        onClick: (Option.Value) -> Unit
    ) {
        this.option = option
        this.expanded = expanded
        binding.apply {
            // Only the first selected value is shown; with none selected the title is just the
            // option title.
            val text = option.values.find { it.selected }?.title
            val title = SpannableBuilder().append(option.title).apply {
                if (text != null) {
                    appendSeparator().pushSpan(StyleSpan(Typeface.BOLD)).append(text).popSpan()
                }
            }.build()
            tvTitle.text = title
            val values = option.values.sortedWith(OrderComparator()).mapNotNull {
                val offers = it.offers
                // A value is kept if it has offers or an alternative with values; a value with no
                // offers and no alternative values is dropped.
                if (offers.isNullOrEmpty() && it.alternative?.values.isNullOrEmpty()) null else it
            }
            if (expandable) {
                // Collapsed groups show three lines, the same threshold the more card checks.
                cgValues.setMaxLines(if (expanded) -1 else 3)
                // update the "more" button before the next draw and once more after a delay
                OneShotPreDrawListener.add(cgValues, MoreLabelUpdater(cgValues, binding, this@OfferOptionView, values))
                // Repeats the updater's check 400 ms later, after the 300 ms value animation set
                // below.
                cgValues.postDelayed({
                    cvMore.visibility = if (cgValues.childLines > 3) View.VISIBLE else View.GONE
                    tvMore.text = "%s (%d)".format(context.getString(R.string.all), values.size)
                }, 400)
            } else {
                cgValues.setMaxLines(-1)
                cvMore.visibility = View.GONE
            }
            // remove views of values that are no longer shown
            val ids = values.map { it.id }
            // Collected into a list first, so children are not removed while the sequence is still
            // being walked.
            cgValues.children.filter { it is OfferOptionValueView && ids.notContains(it.getTag()) }.toList().forEach { cgValues.removeView(it) }

            values.forEach { value ->
                val isRangeValue = isRange && fromId != null && toId != null && (fromId == value.id.toString() || toId == value.id.toString()) && fromId != toId
                // Tags hold the value id, so a matching view is reused and a missing one is
                // appended at the end.
                val valueView = cgValues.findViewWithTag<OfferOptionValueView>(value.id) ?: let {
                    val view = OfferOptionValueView(context)
                    cgValues.addView(view)
                    view
                }
                valueView.apply {
                    setDebouncedClickListener {
                        // Clicks on values with neither offers nor an alternative are ignored.
                        value.takeIf { !it.offers.isNullOrEmpty() || it.alternative != null }?.also(onClick)
                    }
                    setTag(value.id)
                    animationDuration = 300
                    bindValue(value, value.selected, isRangeValue)
                }
            }
        }
    }

    fun rebindSelected(option: Option, selectedValue: Option.Value) {
        binding.cgValues.children.mapNotNull { it as? OfferOptionValueView }.forEach {
            if (it.getTag() == selectedValue.id) {
                it.bindPlainValue(selectedValue)
            } else {
                // Other views revert to the unselected, non-range style; views with no matching
                // value in option are left unchanged.
                option.values.find { gridValue -> gridValue.id == it.getTag() }?.let { value ->
                    it.bindValue(value, false, false)
                }
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    fun setExpandableClickListener(listener: OnExpandClickListener) {
        expandListener = listener
    }

    interface OnExpandClickListener {
        fun onExpandClick(option: Option)
    }
}
