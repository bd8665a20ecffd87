/*
 * Adds a check that the list's records are present to the parent's code-and-result check.
 */
package ua.com.eldera.shop.api.response

open class XlListResponse<T> : XlResponse<BaseListResult<T>>() {

    override fun isSuccessResult(): Boolean {
        return super.isSuccessResult() && result?.records != null
    }
}
