/*
 * Holds the filter choices for promotions: types, sections and producers, with each list empty by
 * default.
 */
package ua.com.eldera.shop.api.response.result

data class GetPromotionsFiltersResult(
    val types: ArrayList<Type> = arrayListOf(),
    val sections: ArrayList<Section> = arrayListOf(),
    val producers: ArrayList<Producer> = arrayListOf()
) {
    data class Type(val name: String, val title: String)
    data class Section(val id: Int, val name: String, val title: String)
    /**
     * Producer ids are strings, unlike Section ids, which are integers.
     */
    data class Producer(val id: String, val title: String)
}
