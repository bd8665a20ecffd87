package ua.com.eldera.shop.ui.fit_profiles

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem

data class TitleItem(val resId: Int) : ListItem {

    /**
     * Used as the view type: the layout of ItemTextViewBinding, which FitProfilesAdapter binds it with.
     */
    override val type: Int = R.layout.item_text_view

    /**
     * Titles with the same text resource count as the same row.
     */
    override fun isSameItem(other: ListItem): Boolean = other is TitleItem && resId == other.resId

    override fun hasSameContent(other: ListItem): Boolean = other is TitleItem && resId == other.resId

    override fun toString(): String = "Title(resId=$resId)"

}
