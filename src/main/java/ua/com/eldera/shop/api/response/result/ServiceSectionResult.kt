/*
 * Carries a description plus service sections, each with an id, title and name.
 */
package ua.com.eldera.shop.api.response.result

data class ServiceSectionResult(
        val description: String = "",
        val records: List<ServiceSection> = listOf()
) {
    data class ServiceSection(
            val id: Int = 0,
            val title: String = "",
            val name: String = ""
    )
}
