/*
 * BaseListResult of PremiumHistory entries plus an officialRules string that defaults to empty.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.PremiumHistory

class PremiumHistoryResult(val officialRules: String = "") : BaseListResult<PremiumHistory>()
