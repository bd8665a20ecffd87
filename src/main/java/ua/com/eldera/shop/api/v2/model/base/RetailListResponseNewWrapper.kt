/*
 * Binds the base response wrapper to RetailListResponseNew, so unwrap returns list responses.
 */
package ua.com.eldera.shop.api.v2.model.base

import ua.com.eldera.shop.api.response.RetailListResponseNew

open class RetailListResponseNewWrapper<T> : BaseRetailResponseWrapper<RetailListResponseNew<T>>()
