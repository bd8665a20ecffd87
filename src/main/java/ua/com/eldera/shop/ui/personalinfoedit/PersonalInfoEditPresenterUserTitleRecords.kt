package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

private fun updateUserTitleRecords(userTitle: Pair<String, String>, model: PersonalInfoEditModel) {
    val firstName = userTitle.first
    val lastName = userTitle.second
    model.userFirstName = firstName
    model.userLastName = lastName
    // Names are kept even when userInfo or details is null; only TITLE records are then left
    // unchanged.
    val details = model.userInfo?.details ?: return
    val records: MutableList<UserInfo.Detail.Record> = mutableListOf()
    details.forEach { records.addAll(it.records) }
    records.filter { it.type == UserInfo.Detail.Record.Type.TITLE }
        .forEach { it.userTitle = UserInfo.Detail.Record.UserTitle(firstName, lastName) }
}
