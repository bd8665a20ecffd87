/*
 * Extension helpers that turn a filter's selection into request parameters. getCheckedMap builds a
 * map keyed by the filter name. Sliders add a range string only when moved off their bounds, and
 * selects always add a JSON array of the checked values.
 */
@file:JvmName("CatalogFilterKt")

package ua.com.eldera.shop.model.dto

import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import ua.com.eldera.shop.utils.ActivityUtils

fun CatalogFilter.countHiddenFilters(): Int = values?.count { it.hidden } ?: 0

/**
 * Example: min 10, max 100, selected 12.5 gives "12.5-100". "#.##" rounds to two decimals and
 * drops trailing zeros, and '.' is forced as the separator whatever the locale.
 */
fun CatalogFilter.getDecimalRequestString(): String {
    val minValue = if (selectedMin != 0.toDouble()) selectedMin else min
    val maxValue = if (selectedMax != 0.toDouble()) selectedMax else max
    val symbols = DecimalFormatSymbols(ActivityUtils.getLocale())
    symbols.decimalSeparator = '.'
    val decimalFormat = DecimalFormat("#.##", symbols)
    return decimalFormat.format(minValue) + "-" + decimalFormat.format(maxValue)
}

/**
 * True when either end differs from its bound.
 */
fun CatalogFilter.isChangedSlider() = (if (selectedMax != 0.toDouble()) selectedMax else max) != max || (if (selectedMin != 0.toDouble()) selectedMin else min) != min

fun CatalogFilter.getCheckedMap() = HashMap<String, Any>().apply {
    when (innerType) {
        CatalogFilter.INTEGER, CatalogFilter.FLOAT -> {
            if (isChecked) put(name, getDecimalRequestString())
        }
        // Put even when nothing is checked, which gives an empty array.
        CatalogFilter.SELECT -> {
            put(name, JsonArray().apply {
                // the filter's own values, not the map's
                this@getCheckedMap.values?.forEach { value ->
                    if (value.isChecked) add(JsonPrimitive(value.value))
                }
            })
        }
    }
}
