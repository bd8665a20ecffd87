package ua.com.eldera.shop.utils.exts

import android.content.Context
import ua.com.eldera.shop.util.ext.getGridColumnCount
import ua.com.eldera.shop.util.ext.getGridColumns
import ua.com.eldera.shop.util.ext.getMaxColumns
import ua.com.eldera.shop.util.ext.getScreenWidth
import ua.com.eldera.shop.util.ext.getSpanCount
import ua.com.eldera.shop.util.ext.isTablet

/**
 * The span counts under the names the screens use. With a display type it is [getSpanCount];
 * without one it is the grid's [getGridColumns], or [getGridColumnCount] for the column counts.
 */
fun Context.spanCount(displayType: Int): Int = getSpanCount(displayType)

@JvmName("spanCountOf")
fun spanCount(context: Context, displayType: Int): Int = context.getSpanCount(displayType)

fun Context.spanCount(): Int = getGridColumns()

val Context.spanCount: Int
    @JvmName("spanCountValue")
    get() = getGridColumns()

@JvmName("spanCountOfContext")
fun spanCount(context: Context): Int = context.getGridColumns()

fun Context.columnsCount(displayType: Int): Int = getSpanCount(displayType)

fun Context.columnsFor(displayType: Int): Int = getSpanCount(displayType)

fun Context.gridSpanCount(): Int = getGridColumns()

val Context.gridSpanCount: Int
    @JvmName("gridSpanCountValue")
    get() = getGridColumns()

@JvmName("gridSpanCountOf")
fun gridSpanCount(context: Context): Int = context.getGridColumns()

fun Context.getGridSpanCount(): Int = getGridColumns()

fun Context.getGridNumColumns(): Int = getGridColumns()

fun Context.calcSpanCount(): Int = getGridColumns()

fun Context.gridColumns(pageSize: Int): Int = getGridColumns()

fun Context.columnCount(): Int = getGridColumnCount()

val Context.columnCount: Int
    @JvmName("columnCountValue")
    get() = getGridColumnCount()

@JvmName("columnCountOf")
fun columnCount(context: Context): Int = context.getGridColumnCount()

fun Context.columnsCount(): Int = getGridColumnCount()

fun Context.getColumnsCount(): Int = getGridColumnCount()

fun Context.getColumnCount(count: Int): Int = minOf(count, getGridColumns())

fun Context.maxColumns(): Int = getMaxColumns()

/**
 * The screen width in pixels; see [getScreenWidth].
 */
fun Context.screenWidth(): Int = getScreenWidth()

val Context.screenWidth: Int
    @JvmName("screenWidthValue")
    get() = getScreenWidth()

@JvmName("screenWidthOf")
fun screenWidth(context: Context): Int = context.getScreenWidth()

fun Context.getDevicePxX(): Int = getScreenWidth()

val Context.isScreenSizeLarge: Boolean
    get() = isTablet

/**
 * How many columns of itemMaxWidth, itemSpacing apart, fit the screen width less padding (at
 * least one).
 */
fun Context.calculateSpanCount(itemSpacing: Int, padding: Int, itemMaxWidth: Int): Int =
    maxOf(1, (getScreenWidth() - padding + itemSpacing) / (itemMaxWidth + itemSpacing))
