package ua.com.eldera.shop.ui.personalinfoedit

internal suspend fun PersonalInfoEditPresenter.deleteUserInfo(addressId: Int?, phoneId: Int?) {
    if (isLoadInFlight()) return
    // On result, the cached info is cleared and editing disabled before the reload.
    resolveRequest(
        requestModel = { modelOf(this).deleteUserInfo(addressId, phoneId) },
        onResult = {
            modelOf(this).setUserInfo(null)
            setEditEnabled(false)
            reloadUserInfo()
        }
    )
}
