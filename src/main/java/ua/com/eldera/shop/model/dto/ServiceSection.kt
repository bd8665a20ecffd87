/*
 * Plain value holding a section's numeric id, display title and name.
 */
package ua.com.eldera.shop.model.dto

data class ServiceSection(
        val id: Int = 0,
        val title: String = "",
        val name: String = ""
)
