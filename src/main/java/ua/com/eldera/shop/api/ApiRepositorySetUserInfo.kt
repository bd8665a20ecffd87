/*
 * Sends changes to the user's profile as request parameters, and the server replies with the
 * updated session detail records.
 */
package ua.com.eldera.shop.api

import ua.com.eldera.shop.api.request.personal_info.AddressesParam
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.api.request.personal_info.UserTitleParam
import ua.com.eldera.shop.api.response.BaseRetailResponse
import ua.com.eldera.shop.api.response.XlResponse
import ua.com.eldera.shop.model.dto.SessionData

/**
 * Title, email and addresses use fixed keys. For date, checkedId, checkedIds and isChecked, the
 * key comes from each NamedParam's name field, chosen by the caller. If an argument is null,
 * withParam receives null, and for the named ones a null key as well. ParamsBuilder decides how to
 * handle that.
 */
internal suspend fun ApiRepository.setUserInfo(
    userTitleParam: UserTitleParam?,
    email: String?,
    date: NamedParam<DateParam>?,
    checkedId: NamedParam<Int>?,
    checkedIds: NamedParam<List<Int>>?,
    isChecked: NamedParam<Boolean>?,
    addressesParam: AddressesParam?
): BaseRetailResponse<XlResponse<List<SessionData.Detail.Record>>> =
    ApiRepository.ParamsBuilder()
        .withParam("title", userTitleParam)
        .withParam("email", email)
        .withParam(date?.name, date?.value)
        .withParam(checkedId?.name, checkedId?.value)
        .withParam(checkedIds?.name, checkedIds?.value)
        .withParam(isChecked?.name, isChecked?.value)
        .withParam("addresses", addressesParam)
        .build()
        .let { apiService.setUserInfo(it) }
