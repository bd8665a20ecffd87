package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo

/**
 * The phone list is handed over as given; no view means no-op.
 */
private fun PersonalInfoEditPresenter.presentPhones(
    phones: List<Phone>,
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showPhones(phones)
