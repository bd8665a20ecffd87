/*
 * Plain data holder pairing a name with a title, both empty by default.
 */
package ua.com.eldera.shop.model.dto

data class ServiceProducer(
    val name: String = "",
    val title: String = "",
)
