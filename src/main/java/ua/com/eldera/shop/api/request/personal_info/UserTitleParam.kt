/*
 * Carries optional first, last and second name fields, each null by default.
 */
package ua.com.eldera.shop.api.request.personal_info

data class UserTitleParam(
    val firstName: String? = null,
    val lastName: String? = null,
    val secondName: String? = null
)
