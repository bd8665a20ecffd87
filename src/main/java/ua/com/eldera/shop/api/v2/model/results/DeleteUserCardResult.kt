/*
 * Holds one read-only deleted flag, which is false unless the constructor receives true.
 */
package ua.com.eldera.shop.api.v2.model.results

class DeleteUserCardResult(val deleted: Boolean = false)
