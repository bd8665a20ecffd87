/*
 * A contact channel record; isLink and isPhone compare type exactly, so a null or any other type
 * makes both false.
 */
package ua.com.eldera.shop.model.dto

data class ContactChannel(
    val id: Int = 0,
    val title: String? = "",
    val type: String? = "",
    val content: String? = "",
    val logo: String? = ""
) {
    val isLink: Boolean
        get() = type == "link"
    val isPhone: Boolean
        get() = type == "phone"
}
