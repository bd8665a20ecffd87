/*
 * Describes a titled size conversion chart made of records.
 */
package ua.com.eldera.shop.api.v2.model.results

data class GetSizeConversionResult(
    val title: String = "",
    val records: List<Record>
) {
    /**
     * data is a list of rows, each row a list of string cells.
     */
    data class Record(
        val header: String = "",
        val titles: List<String> = emptyList(),
        val data: List<List<String>> = emptyList()
    )
}
