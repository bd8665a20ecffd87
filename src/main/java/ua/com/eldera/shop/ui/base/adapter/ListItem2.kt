/*
 * Contract for list rows: their identity, equal content, and view type.
 */
package ua.com.eldera.shop.ui.base.adapter

interface ListItem2 {
	fun isSameItem(otherItem: ListItem2): Boolean
	fun hasSameContent(otherItem: ListItem2): Boolean
	val type: Int
}
