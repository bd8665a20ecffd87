/*
 * Describes a header banner: title, optional url or linked entity, an image and an optional
 * desktop image.
 */
package ua.com.eldera.shop.model.dto

data class HeaderBanner(
    val id: Int = 0,
    val title: String = "",
    val url: String? = "",
    val entity: String? = null,
    val entityId: Int = 0,
    val entityName: String? = null,
    val image: String = "",
    val imageDesktop: String? = ""
)
