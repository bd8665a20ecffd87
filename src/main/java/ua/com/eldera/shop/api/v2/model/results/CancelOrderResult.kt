/*
 * Holds one read-only isCanceled flag, which is false unless the constructor receives true.
 */
package ua.com.eldera.shop.api.v2.model.results

class CancelOrderResult(val isCanceled: Boolean = false)
