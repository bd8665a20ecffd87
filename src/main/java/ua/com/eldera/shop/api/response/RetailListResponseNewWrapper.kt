/*
 * Specializes the keyed response wrapper for list responses of element type T.
 */
package ua.com.eldera.shop.api.response

open class RetailListResponseNewWrapper<T> : BaseRetailResponseWrapper<RetailListResponseNew<T>>()
