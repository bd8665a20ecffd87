/*
 * Holds one information-menu entry, a menu id and a title, shown with the information button
 * layout. isSameItem needs both fields to match, while hasSameContent checks only the menu id.
 * equals and hashCode both use the two fields, so they agree with each other.
 */
package ua.com.eldera.shop.ui.information

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

class InformationItem(private val menuId: Int, private val title: String) : ListItem2 {
    private val itemType = R.layout.view_information_button

    override fun isSameItem(other: ListItem2) =
            other is InformationItem
                    && menuId == other.menuId
                    && title == other.title

    override fun hasSameContent(other: ListItem2) =
            other is InformationItem
                    && menuId == other.menuId

    fun getMenuId() = menuId
    fun getTitle() = title
    /**
     * The adapter gets this layout id as its viewType.
     */
    override val type: Int get() = itemType

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InformationItem) return false

        if (menuId != other.menuId) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = menuId
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString() = "Menu(id=$menuId, title=$title)"
}
