/*
 * Reports whether a user card was deleted; false unless set.
 */
package ua.com.eldera.shop.api.response.result

class DeleteUserCardResult(
	val deleted: Boolean = false
)
