/*
 * Plain data model of a city with a numeric id and a title.
 */
package ua.com.eldera.shop.api.model

data class ServiceCity(
    val id: Int = 0,
    val title: String = ""
)
