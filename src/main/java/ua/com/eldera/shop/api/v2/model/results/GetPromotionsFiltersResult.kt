/*
 * Lists the promotion filter choices, which are types, sections and producers, each list empty by
 * default.
 */
package ua.com.eldera.shop.api.v2.model.results

import androidx.annotation.Keep

data class GetPromotionsFiltersResult(
    val types: ArrayList<Type> = ArrayList(),
    val sections: ArrayList<Section> = ArrayList(),
    val producers: ArrayList<Producer> = ArrayList()

) {
    @Keep
    data class Type(
        val name: String,
        val title: String
    )

    @Keep
    data class Section(
        val id: Int,
        val name: String,
        val title: String
    )

    @Keep
    data class Producer(
        val id: String,
        val title: String
    )
}
