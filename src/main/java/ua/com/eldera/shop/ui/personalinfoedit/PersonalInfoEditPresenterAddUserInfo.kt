package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.api.model.params.AddressParam
import ua.com.eldera.shop.api.model.params.PhoneParam

private suspend fun PersonalInfoEditPresenter.addUserInfo(phone: PhoneParam, address: AddressParam,
                                                  onSuccessListener: suspend () -> Unit) {
    // Dropped, not queued, while a load is in flight; onSuccessListener then never runs.
    if (isLoadInFlight) return
    resolveRequest(
            query = { modelOf().addUserInfo(phone, address) },
            onSuccessListener = { onSuccessListener() }
    )
}
