package ua.com.eldera.shop.ui.personalinfoedit

private suspend fun PersonalInfoEditPresenter.cancelUserMailChange() {
    // Progress is hidden and user info reloaded only on success.
    resolveRequest(
            query = { modelOf().cancelUserMailChange() },
            onSuccessListener = {
                view()?.hideMailChangeProgress()
                reloadUserInfo()
            }
    )
}
