package ua.com.eldera.shop.utils

import ua.com.eldera.shop.App
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResult
import ua.com.eldera.shop.model.dto.Filter
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.parseLowerBound
import ua.com.eldera.shop.util.ext.parseUpperBound

/**
 * The text of a chosen slider value ("min-max") as the filter chips show it: "from min to max unit". The price's bounds
 * are whole numbers with the currency sign; other bounds drop a trailing ".0" and take the filter's unit.
 */
object FilterFormatter {

    fun format(filter: GetPromoFiltersResult.Filter, value: String): String =
        formatRange(filter.name, filter.sliderData?.unit, value)

    fun format(filter: ua.com.eldera.shop.api.v2.model.results.GetPromoFiltersResult.Filter, value: String): String =
        formatRange(filter.name, filter.sliderData?.unit, value)

    fun formatValue(filter: GetPromoFiltersResult.Filter, value: String): String = format(filter, value)

    private fun formatRange(name: String, unit: String?, value: String): String {
        val isPrice = name == Filter.PRICE
        val min = value.parseLowerBound()
        val max = value.parseUpperBound()
        val minText = if (isPrice) (min?.toInt()).formatInteger() else min?.toString()?.replace(".0", "")
        val maxText = if (isPrice) (max?.toInt()).formatInteger() else max?.toString()?.replace(".0", "")
        val context = App.instance
        val text = "${context.getString(R.string.filter_from, minText)} ${context.getString(R.string.filter_to, maxText)}"
        val shownUnit = if (isPrice) "₴" else unit
        return if (shownUnit.isNullOrEmpty()) text else "$text $shownUnit"
    }

    /** The goods lists' display types (see [DisplayTypeIcons]) and the one the user picked. */
    object DisplayTypes {

        /** The display type a list opens with: the one the user picked last. */
        val default: Int
            get() = loadDisplayType()

        fun loadDisplayType(): Int = AppPreferences.DisplayTypeIcons.load()

        fun saveDisplayType(type: Int) = AppPreferences.DisplayTypeIcons.save(type)

        fun iconRes(type: Int): Int = DisplayTypeIcons.iconFor(type)

        fun format(filter: Filter, value: String): String = formatRange(filter.name, filter.unit, value)
    }
}
