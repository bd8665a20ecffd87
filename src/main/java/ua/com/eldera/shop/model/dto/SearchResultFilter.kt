/*
 * Describes one search filter from a result set, either a numeric range slider or a list of
 * selectable values, and carries the user's choices across reloads. getInnerType maps the raw type
 * string to one of three kinds, and both isChecked and updateSearchFilters branch on that kind.
 * Filters, values and slider data compare only on identifying fields, never on selection state, so
 * a freshly loaded filter finds its old counterpart. SliderData keeps the selected bounds inside
 * min..max and renders them as a dot-separated "min-max" request string.
 */
package ua.com.eldera.shop.model.dto

import ua.com.eldera.shop.utils.ActivityUtils
import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class SearchResultFilter(
    var name: String,
    var title: String,
    val type: String,
    var collapsed: Boolean,
    var count: String,
    var values: MutableList<Value>? = null,
    val sliderData: SliderData? = null,
    var isMoreShowed: Boolean = false
) : Serializable {

    /**
     * For numeric kinds this is true only when the slider moved; with null sliderData it falls
     * through to false. For SELECT it is true when any value is checked.
     */
    fun isChecked(): Boolean {
        when (getInnerType()) {
            INTEGER, FLOAT -> if (sliderData != null) {
                return sliderData.isChangedSlider()
            }
            SELECT -> if (values != null) {
                return values?.any { it.isChecked } ?: false
            }
        }
        return false
    }

    fun isHaveHidden() = values?.any { it.isHidden } ?: false

    fun countHidden() = values?.count { it.isHidden } ?: 0

    /**
     * Any type string other than the four numeric names yields SELECT.
     */
    fun getInnerType(): Int {
        return when (type) {
            "Decimal", "slider" -> FLOAT
            "Integer", "price" -> INTEGER
            "producer", "ComboBox", "list", "Producers", "CheckBoxGroup", "CheckBox" -> SELECT
            else -> SELECT
        }
    }

    companion object {
        const val INTEGER = 1
        const val FLOAT = 2
        const val SELECT = 3
    }

    class Value(
        var name: String,
        var title: String,
        var count: String,
        var isHidden: Boolean,
        var isChecked: Boolean = false
    ) : Serializable {

        /**
         * Count, isHidden and isChecked are left out, so a value still matches after its count
         * changes between loads.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Value) return false
            return name == other.name && title == other.title
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }
    }

    class SliderData(
        val unit: String,
        val decimals: Int = 0,
        val min: Double,
        val max: Double
    ) : Serializable {

        // A stored 0.0 means "nothing selected"; the getters then fall back to the slider bounds
        var selectedMin: Double = 0.0
            get() = if (field == 0.0) min else field
            set(value) {
                // A value outside the range, or exactly 0.0, stores min instead. With range
                // 10..100, setting 5 stores 10 and setting 50 stores 50.
                field = if (value in min..max && value != 0.0) value else min
            }
        var selectedMax: Double = 0.0
            get() = if (field == 0.0) max else field
            set(value) {
                field = if (value in min..max && value != 0.0) value else max
            }

        /**
         * This goes through the setters, so 0.0 is rejected and the fields end up at min and max.
         * They read the same as unset, and isChangedSlider becomes false.
         */
        fun resetSelection() {
            selectedMin = 0.0
            selectedMax = 0.0
        }

        /**
         * The separator is forced to '.' whatever the locale, and decimals overrides the pattern's
         * two fraction digits. With decimals 0, a selection of 10.4..99.6 gives "10-100".
         */
        fun getDecimalRequestString(): String {
            val symbols = DecimalFormatSymbols(ActivityUtils.locale()).apply {
                decimalSeparator = '.'
            }
            val format = DecimalFormat("#.##", symbols).apply {
                maximumFractionDigits = decimals
            }

            return "${format.format(selectedMin)}-${format.format(selectedMax)}"
        }

        /**
         * Bounds are part of the identity, so a slider whose range changed counts as a different
         * filter and its old selection is not copied.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SliderData) return false
            return unit == other.unit && min == other.min && max == other.max
        }

        override fun hashCode(): Int {
            var result = unit.hashCode()
            result = 31 * result + min.hashCode()
            result = 31 * result + max.hashCode()
            return result
        }
    }

    /**
     * For select filters both sliderData are null, so only name and type decide equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultFilter) return false
        return name == other.name && type == other.type && sliderData == other.sliderData
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (sliderData?.hashCode() ?: 0)
        return result
    }
}

fun SearchResultFilter.SliderData.isChangedSlider(): Boolean {
    // True when the selection differs from the full min..max range; an unset bound reads back as
    // min or max.
    return selectedMax != max || selectedMin != min
}

// Carries the UI state (collapsed, selections, "more" toggle) of matching old filters over to the new ones
fun List<SearchResultFilter>.updateSearchFilters(newFilters: List<SearchResultFilter>): List<SearchResultFilter> {
    for (filter in newFilters) {
        val oldFilter = find { it == filter }
        if (oldFilter != null) {
            when (filter.getInnerType()) {
                SearchResultFilter.INTEGER, SearchResultFilter.FLOAT -> {
                    filter.collapsed = oldFilter.collapsed
                    // isChecked is true only when sliderData is non-null, so the !! holds here.
                    // Matching needs equal bounds, so the copied values already lie inside the new
                    // range.
                    if (oldFilter.isChecked()) {
                        filter.sliderData?.selectedMin = oldFilter.sliderData!!.selectedMin
                        filter.sliderData?.selectedMax = oldFilter.sliderData!!.selectedMax
                    }
                }
                SearchResultFilter.SELECT -> {
                    // Values are matched by name and title. A new value with no old match keeps
                    // its own isChecked.
                    filter.values?.forEach { value ->
                        oldFilter.values?.find { value == it }?.let { oldValue ->
                            value.isChecked = oldValue.isChecked
                        }
                    }
                    filter.isMoreShowed = oldFilter.isMoreShowed
                }
            }
        }
    }
    // The new filters are updated in place and returned; the receiver list is only read.
    return newFilters
}
