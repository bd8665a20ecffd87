/*
 * Specializes the retail response to carry list results.
 */
package ua.com.eldera.shop.model.dto

import ua.com.eldera.shop.model.dto.result.BaseListResult

open class RetailListResponse<T> : RetailResponse<BaseListResult<T>>() {

    /**
     * Success also requires that records is non-null.
     */
    override fun isSuccessResult(): Boolean =
        super.isSuccessResult() && result.records != null

}
