/*
 * Carries one integer, the count of unread messages.
 */
package ua.com.eldera.shop.api.v2.model.results

data class GetUnreadMessagesCountResult(val count: Int)
