package ua.com.eldera.shop.ui.personalinfo

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * What PersonalInfoPresenter shows on the profile.
 */
interface PersonalInfoView {

    /** The filled details, as rows. */
    fun showDetails(items: List<DetailItem>)

    /** The details that are still to be filled in. */
    fun showDetailsList(details: List<UserInfo.Detail>)

    /** The user's choice not to keep bank cards. */
    fun showNoBankCards(isChecked: Boolean)
}
