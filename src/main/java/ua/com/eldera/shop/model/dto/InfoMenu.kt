/*
 * Models a named information menu with title and description, holding a list of items that
 * defaults to empty.
 */
package ua.com.eldera.shop.model.dto

data class InfoMenu(
    val id: Int = 0,
    val name: String = "",
    val title: String = "",
    val description: String = "",
    val items: List<InfoMenuItem> = listOf()
) {

    data class InfoMenuItem(
        val id: Int = 0,
        val title: String = "",
        val order: Int = 0,
        val type: String = "",
        val entity: String = ""
    )
}
