/*
 * Holds a titled size-conversion table response, split into records, each with a header, column
 * titles and rows of cell strings.
 */
package ua.com.eldera.shop.api.response.result

data class GetSizeConversionResult(
    val title: String = "",
    val records: List<Record>
) {
    data class Record(
        val header: String = "",
        val titles: List<String> = emptyList(),
        val data: List<List<String>> = emptyList()
    )
}
