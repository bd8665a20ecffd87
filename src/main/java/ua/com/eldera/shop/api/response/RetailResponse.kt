/*
 * Binds the map wrapper to single-result responses of type T.
 */
package ua.com.eldera.shop.api.response

open class RetailResponse<T> : BaseRetailResponse<XlResponse<T>>()
