/*
 * Returns one titled size conversion result made of several records.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponse

class GetSizeConversionResponse : RetailResponse<GetSizeConversionResponse.Result>() {

    data class Result(
        val title: String = "",
        val records: List<Record>
    ) {
        /**
         * Titles and data default to empty lists, and data holds nested string lists.
         */
        data class Record(
            val header: String = "",
            val titles: List<String> = emptyList(),
            val data: List<List<String>> = emptyList()
        )
    }
}
