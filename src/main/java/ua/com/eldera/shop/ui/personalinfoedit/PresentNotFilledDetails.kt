package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Evaluates to null and shows nothing while no view is attached.
 */
private fun PersonalInfoEditPresenter.presentNotFilledDetails(
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showNotFilledDetails(notFilledDetails)
