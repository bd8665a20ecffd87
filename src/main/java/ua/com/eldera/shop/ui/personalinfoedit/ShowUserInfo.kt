package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.UserInfo.Detail.Record.Type
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.notContains

/**
 * Renders every record of the user's details, then the details still to be filled. With no
 * userInfo or no details, that list stays empty.
 */
internal suspend fun PersonalInfoEditPresenter.showUserInfo() =
    mutableListOf<UserInfo.Detail>().let { notFilledDetails ->
        val info = model.userInfo
        info?.details?.forEach { detail ->
            (detail.records.forEach { record ->
                when (record.type) {
                    Type.TITLE -> record.userTitle.let { title -> runOnBackgroundContext { titleBlock(title) } }
                    Type.EMAIL -> {
                        val userEmail = record.userEmail
                        when {
                            userEmail.isEmpty() -> runOnBackgroundContext { emptyEmailBlock(detail, notFilledDetails) }
                            else -> runOnBackgroundContext { emailBlock(userEmail, detail, notFilledDetails) }
                        }
                        // A pending email is shown after the current one. Its expiry is formatted
                        // with model.locale, so month names follow that locale.
                        record.pendingEmail?.let { pendingEmail ->
                            val expire =
                                formatDate(pendingEmail.expire,
                                    "dd MMMM yyyy HH:mm", model.locale)
                            runOnBackgroundContext { pendingEmailBlock(pendingEmail, expire, detail, notFilledDetails) }
                        }
                    }
                    Type.PHONES -> when {
                        record.phones.isNotEmpty() -> record.phones.let { phones ->
                            runOnBackgroundContext { phonesBlock(phones, detail, notFilledDetails) }
                        }
                        else -> runOnBackgroundContext { emptyPhonesBlock(detail, notFilledDetails) }
                    }
                    Type.ADDRESSES -> when {
                        record.addresses.isNotEmpty() -> record.addresses.let { addresses ->
                            runOnBackgroundContext { addressesBlock(addresses, detail, notFilledDetails) }
                        }
                        else -> runOnBackgroundContext { emptyAddressesBlock(detail, notFilledDetails) }
                    }
                    Type.RADIO_BUTTON_GROUP,
                    Type.COMBO_BOX,
                    Type.CHECK_BOX_GROUP,
                    Type.DATE_WITHOUT_YEAR,
                    Type.CHECK_BOX -> when {
                        // Choice-type records add their detail as not filled at most once. A
                        // record named no_bank_cards never adds it.
                        record.name == "no_bank_cards" || !notFilledDetails.notContains(detail) -> {
                        }
                        else -> {
                            notFilledDetails += detail
                        }
                    }
                    else -> Unit
                }
            })
        }
        // Runs after every record is handled, so it receives the complete list.
        runOnBackgroundContext { notFilledDetailsBlock(notFilledDetails) }
    }
