/*
 * Holds a size chart: a title, column titles, and rows that each pair a size label with its
 * values, plus optional measuring notes.
 */
package ua.com.eldera.shop.api.response.result

data class SizeChartResult(
    val title: String = "",
    val titles: List<String> = ArrayList(),
    val rows: List<Row> = ArrayList(),
    val measureInfo: MeasureInfo? = null
) {

    data class MeasureInfo(val title: String = "", val content: String = "")
    data class Row(val id: Int = 0, val size: String = "", val values: List<String> = ArrayList())
}
