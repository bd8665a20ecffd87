/*
 * A campaign list entry holding its name, active value, light and dark image strings and
 * expiration numbers, drawn with the expiring layout.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class Campaign(
    val name: String,
    val active: Int,
    val imageLight: String,
    val imageDark: String,
    val imageBackgroundLight: String,
    val imageBackgroundDark: String,
    val expirationDays: Int,
    val expirationThreshold: Int
) : ListItem2 {

    override val type: Int = R.layout.view_expiring

    /**
     * Compares every field except name, so two campaigns that differ only in name still match
     * here.
     */
    override fun isSameItem(other: ListItem2): Boolean =
        if (other is Campaign) {
            active == other.active && imageLight == other.imageLight && imageDark == other.imageDark &&
                    imageBackgroundLight == other.imageBackgroundLight &&
                    imageBackgroundDark == other.imageBackgroundDark && expirationDays == other.expirationDays &&
                    expirationThreshold == other.expirationThreshold
        } else false

    /**
     * Checks name alone, the one field that isSameItem skips.
     */
    override fun hasSameContent(other: ListItem2): Boolean = other is Campaign && name == other.name
}
