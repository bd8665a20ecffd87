/*
 * Immutable data event carrying one YouTube link string, compared by value.
 */
package ua.com.eldera.shop.model.events

data class CommentYouTubeEvent(val youTubeHref: String )
