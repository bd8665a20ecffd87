package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.UserInfo

/**
 * showUserInfo calls this only with a non-empty list; empty lists go elsewhere.
 */
internal fun PersonalInfoEditPresenter.addressesBlock(addresses: List<Address>,
                                                      detail: UserInfo.Detail,
                                                      notFilledDetails: MutableList<UserInfo.Detail>) {
    view?.showAddresses(addresses)
}
