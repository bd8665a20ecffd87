/*
 * Plain holder of an advertised title, popup text, link and source.
 */
package ua.com.eldera.shop.model.dto

data class AdvertisedInfo(
    val title: String = "",
    val popupText: String = "",
    val popupLink: String = "",
    val source: String = ""
)
