/*
 * Counts a list reply as successful only if base checks pass and records exist.
 */
package ua.com.eldera.shop.model.dto.response

open class BaseListResponse<T> : BaseResponse<BaseListResult<T>>() {
    override fun isSuccessResult() = super.isSuccessResult() && result?.records != null
}
