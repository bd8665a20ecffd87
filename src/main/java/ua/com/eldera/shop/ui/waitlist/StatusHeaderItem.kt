package ua.com.eldera.shop.ui.waitlist

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * The header of a waitlist's part (goods awaited, prices watched): its icon and its text.
 */
class StatusHeaderItem(@DrawableRes val drawableId: Int, @StringRes val messageId: Int) : AdapterItem {
    override fun id(): Any = messageId

    override fun type() = ViewType.HEADER
}
