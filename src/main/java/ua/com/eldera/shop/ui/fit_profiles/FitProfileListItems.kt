package ua.com.eldera.shop.ui.fit_profiles

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

/**
 * Rows of the fit-profiles list as FitProfileItemsAdapter shows them: a line of text, an outlined
 * button and a profile card. The layout id is the view type; as ItemDiffCallback reads them,
 * hasSameContent tells the same row and isSameItem the same content.
 */
sealed class FitProfileListItems : ListItem2

class TextListItem(val text: CharSequence) : FitProfileListItems() {
    override val type: Int get() = R.layout.item_value
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is TextListItem && text == otherItem.text
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is TextListItem && text == otherItem.text
}

/**
 * The button's text resource id is all that tells buttons apart.
 */
class ButtonListItem(val textResId: Int) : FitProfileListItems() {
    override val type: Int get() = R.layout.button_outlined_item
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is ButtonListItem && textResId == otherItem.textResId
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is ButtonListItem && textResId == otherItem.textResId
}

/**
 * A profile card: its name, height and weight, and whether it is the default profile.
 */
class FitProfileListItem(
    val id: Int,
    val name: String,
    val height: Int,
    val weight: Int,
    val isDefault: Boolean,
) : FitProfileListItems() {
    override val type: Int get() = R.layout.fit_profile_item
    override fun hasSameContent(otherItem: ListItem2): Boolean = otherItem is FitProfileListItem && id == otherItem.id
    override fun isSameItem(otherItem: ListItem2): Boolean = otherItem is FitProfileListItem &&
        name == otherItem.name && height == otherItem.height && weight == otherItem.weight && isDefault == otherItem.isDefault
}
