/*
 * Holds unread counts for tracking, messages and personal offers, each defaulting to zero.
 */
package ua.com.eldera.shop.api.response.result

data class UserCounters(val trackingUnread: Int = 0, val messagesUnread: Int = 0, val personalOffersUnread: Int = 0)
