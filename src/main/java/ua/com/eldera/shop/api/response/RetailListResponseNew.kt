/*
 * A list response succeeds only when the base check passes and records are non-null.
 */
package ua.com.eldera.shop.api.response

open class RetailListResponseNew<T> : RetailResponseNew<BaseListResult<T>>() {

  override fun isSuccessResult(): Boolean =
    super.isSuccessResult() && result?.records != null
}
