package ua.com.eldera.shop.api.response.result

/** The filters the order list can be narrowed by: each a checkbox or radio group of values. */
class OrdersFiltersResult(
    val filters: List<Filter> = emptyList()
) {
    class Filter(
        val name: String = "",
        val title: String = "",
        val type: String = "",
        val values: List<Value> = emptyList()
    )

    class Value(
        val name: String = "",
        val title: String = ""
    )
}
