package ua.com.eldera.shop.ui.base.adapter

import ua.com.eldera.shop.R

/**
 * The loading row at the end of a paged list; ItemsListAdapter binds it to its loading holder.
 */
class LoadingItem : ListItem2 {
    override val type = R.layout.item_loading

    override fun isSameItem(other: ListItem2): Boolean {
        return other is LoadingItem
    }

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is LoadingItem
    }
}
