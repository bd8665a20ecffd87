/*
 * Collects the detail groups of model.userInfo that still hold an unanswered record and passes
 * them to the view. Every record is checked by type, and its detail is added at most once. The
 * "no_bank_cards" checkbox is an exception: when unchecked it calls showNoBankCards instead of
 * listing its detail.
 */
package ua.com.eldera.shop.ui.personalinfo

import ua.com.eldera.shop.model.dto.UserInfo

internal suspend fun PersonalInfoPresenter.showDetails() {
    val list = arrayListOf<UserInfo.Detail>()
    executeDetails@ for (detail in model.userInfo?.details ?: emptyList()) {
        for (record in detail.records) {
            when (record.type) {
                UserInfo.Detail.Record.Type.COMBO_BOX, UserInfo.Detail.Record.Type.RADIO_BUTTON_GROUP -> {
                    // The contains check keeps a detail with several unanswered records from being
                    // listed twice.
                    if (record.selectedId == 0 && !list.contains(detail))
                        list.add(detail)
                }
                UserInfo.Detail.Record.Type.CHECK_BOX_GROUP -> {
                    // If values is empty, none is true but forEach runs zero times, so the detail
                    // is not added.
                    if (record.values.none { it.isSelected }) {
                        record.values.forEach {
                            if (!it.isSelected && !list.contains(detail)) list.add(detail)
                        }
                    }
                }
                UserInfo.Detail.Record.Type.DATE_WITHOUT_YEAR -> {
                    // Day 0 marks a date that was never set.
                    if (record.date.day == 0 && !list.contains(detail))
                        list.add(detail)
                }
                UserInfo.Detail.Record.Type.CHECK_BOX -> {
                    if (!record.isValue && !list.contains(detail)) {
                        if (record.name == "no_bank_cards") executeScoped { view?.showNoBankCards(record.isValue) }
                        else list.add(detail)
                    }
                }
                else -> {
                }
            }
        }
    }

    // Runs after every detail is checked, even when the list is empty.
    executeScoped { view?.showDetailsList(list) }
}
