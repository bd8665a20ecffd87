/*
 * Collects optional user fields into a ParamsBuilder, turns them into a query string and runs
 * setUserInfoInnerBlock with it inside TaskChannel.actAndReply.
 */
package ua.com.eldera.shop.api.v2.retail

import ua.com.eldera.shop.api.v2.TaskChannel
import ua.com.eldera.shop.api.v2.model.params.DateParam
import ua.com.eldera.shop.api.v2.model.params.NamedParam
import ua.com.eldera.shop.api.v2.model.params.UserTitleParam

internal suspend fun RetailApiRepository.setUserInfoBlock(
    userTitleParam: UserTitleParam?,
    email: String?,
    date: NamedParam<DateParam?>?,
    checkedId: NamedParam<Int?>?,
    checkedIds: NamedParam<MutableList<Int>?>?,
    isChecked: NamedParam<Boolean?>?
) =
    RetailApiRepository.ParamsBuilder().apply {
        // Title and email go under fixed keys chosen here.
        put("title", userTitleParam)
        put("email", email)
        // For NamedParam arguments the key comes from the wrapper itself, so a null wrapper gives
        // put both a null name and a null value.
        put(date?.name, date?.value)
        put(checkedId?.name, checkedId?.value)
        put(checkedIds?.name, checkedIds?.value)
        put(isChecked?.name, isChecked?.value)
    }.toQuery()
        .let { query -> TaskChannel.actAndReply { setUserInfoInnerBlock(query = query) } }
