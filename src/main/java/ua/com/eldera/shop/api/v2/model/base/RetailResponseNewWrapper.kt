/*
 * Binds the base response wrapper to RetailResponseNew of type T.
 */
package ua.com.eldera.shop.api.v2.model.base

import ua.com.eldera.shop.api.response.RetailResponseNew

open class RetailResponseNewWrapper<T> : BaseRetailResponseWrapper<RetailResponseNew<T>>()
