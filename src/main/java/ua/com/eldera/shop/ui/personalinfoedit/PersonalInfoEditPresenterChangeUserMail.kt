package ua.com.eldera.shop.ui.personalinfoedit

/**
 * Returns the model result as is; callers handle success themselves.
 */
private suspend fun PersonalInfoEditPresenter.changeUserMailRequest(password: String, email: String) =
        modelOf().changeUserMail(password, email)
