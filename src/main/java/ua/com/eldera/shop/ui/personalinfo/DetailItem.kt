package ua.com.eldera.shop.ui.personalinfo

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The rows of the filled profile details that PersonalInfoPresenter hands to PersonalInfoView.showDetails: a header
 * (a string resource) or a title (a record's own title) over its text or phone rows, and a separator after each block.
 */
sealed class DetailItem {

    data class Header(@StringRes val titleRes: Int) : DetailItem()

    data class Title(val title: String) : DetailItem()

    data class Text(val text: String) : DetailItem()

    /** A phone, with the icon of its status (0 for none). */
    data class Phone(val phone: String, @DrawableRes val iconRes: Int) : DetailItem()

    object Separator : DetailItem()
}
