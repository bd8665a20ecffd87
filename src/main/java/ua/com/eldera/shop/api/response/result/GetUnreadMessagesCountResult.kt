/*
 * Immutable result wrapping a single integer count.
 */
package ua.com.eldera.shop.api.response.result

data class GetUnreadMessagesCountResult(val count: Int)
