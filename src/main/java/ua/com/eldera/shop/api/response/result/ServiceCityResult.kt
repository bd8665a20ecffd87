/*
 * Carries a description plus service cities, each with an id, title and mdmCityId.
 */
package ua.com.eldera.shop.api.response.result

data class ServiceCityResult(
        val description: String = "",
        val records: List<ServiceCity> = listOf()
) {
    data class ServiceCity(
            val id: Int = 0,
            val title: String = "",
            val mdmCityId: String = ""
    )
}
