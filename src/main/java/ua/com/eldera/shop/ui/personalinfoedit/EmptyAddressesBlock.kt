package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Does nothing without an attached view. It is used when the address list is empty.
 */
internal fun PersonalInfoEditPresenter.emptyAddressesBlock(detail: UserInfo.Detail,
                                                           notFilledDetails: MutableList<UserInfo.Detail>) =
    view?.showNoAddresses()
