/*
 * Plain value pairing a city's id and title with its mdmCityId string.
 */
package ua.com.eldera.shop.model.dto

data class ServiceCity(
        val id: Int = 0, val title: String = "",
        val mdmCityId: String = ""
)
