/*
 * Plain text fields for an advertised title and its popup.
 */
package ua.com.eldera.shop.api.model

data class AdvertisedInfo(
    val title: String = "",
    val popupTitle: String = "",
    val popupText: String = "",
    val popupLink: String = ""
)
