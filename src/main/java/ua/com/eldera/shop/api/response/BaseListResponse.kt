/*
 * Counts a list response as successful only when its records list is also present.
 */
package ua.com.eldera.shop.api.response

open class BaseListResponse<T> : BaseResponse<BaseListResult<T>>() {

    override fun isSuccessResult(): Boolean {
        return super.isSuccessResult() && result?.records != null
    }
}
