/*
 * Specializes the keyed response wrapper for single-result responses carrying T.
 */
package ua.com.eldera.shop.api.response

open class RetailResponseNewWrapper<T> : BaseRetailResponseWrapper<RetailResponseNew<T>>()
