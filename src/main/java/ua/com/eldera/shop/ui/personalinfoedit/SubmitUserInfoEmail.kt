package ua.com.eldera.shop.ui.personalinfoedit

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.submitUserInfoEmail(presenter: PersonalInfoEditPresenter, email: String) {
    // Drop repeat submits while a load is in flight.
    if (presenter.isLoadInFlight) return

    presenter.resolveRequest(
        { emailRequest(email) },
        {
            presenter.model.onAddEmailClick(null)
            presenter.setEditEnabled(false)

            // Reload only after clearing the add-email state and locking editing.
            presenter.reloadAfterEmailChange()
        }
    )
}
