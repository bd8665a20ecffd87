/*
 * Adds a maxRecords count to the list result that BaseListResult types with FitProfile.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.fit_size.FitProfile

data class FitProfilesResult(
    val maxRecords: Int
) : BaseListResult<FitProfile>()
