package ua.com.eldera.shop.ui.personalinfoedit

internal suspend fun PersonalInfoEditPresenter.finishAddNewPhoneClick() {
    // Same steps as after a delete, but with no request or in-flight check.
    modelOf(this).setUserInfo(null)
    setEditEnabled(false)
    reloadUserInfo()
    view?.onPhoneAdded()
}
