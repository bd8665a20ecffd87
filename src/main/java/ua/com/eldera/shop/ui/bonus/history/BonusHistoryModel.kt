/*
 * Caches the activity records already shown on the history screen and fetches new ones from the
 * loyalty activity endpoint of ApiRepository. The presenter appends each successful fetch to
 * records and treats a non-empty list as already loaded.
 */
package ua.com.eldera.shop.ui.bonus.history

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.GetUserPLActivityDataRecord
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.ui.base.BaseModel

class BonusHistoryModel : BaseModel() {
    val records: MutableList<GetUserPLActivityDataRecord> = mutableListOf()

    suspend fun fetchActivityRecords(): ApiResult<BaseListResult<GetUserPLActivityDataRecord>> =
            ApiRepository.getInstance().getUserPLActivityData()
}
