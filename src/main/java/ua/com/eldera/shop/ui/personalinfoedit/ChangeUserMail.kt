package ua.com.eldera.shop.ui.personalinfoedit

/**
 * In onResult the view gets the new email before reloadUserInfo runs.
 */
internal suspend fun PersonalInfoEditPresenter.changeUserMail(password: String, email: String) =
    resolveRequest(
        requestModel = { modelOf(this).changeUserMailRequest(password, email) },
        onResult = {
            view?.onEmailChanged(email)
            reloadUserInfo()
        }
    )
