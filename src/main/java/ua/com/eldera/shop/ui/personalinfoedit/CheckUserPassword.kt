package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.api.response.result.CheckUserPasswordResult

internal suspend fun PersonalInfoEditPresenter.checkUserPassword(password: String) {
    // While isLoadInFlight() is true, this check is skipped, not queued, and the view hears
    // nothing.
    if (isLoadInFlight()) return
    resolveRequest(
        requestModel = { modelOf(this).checkUserPassword(password) },
        onResult = { result: CheckUserPasswordResult ->
            if (result.valid) {
                view?.onPasswordValid()
            } else {
                view?.onPasswordInvalid()
            }
        }
    )
}
